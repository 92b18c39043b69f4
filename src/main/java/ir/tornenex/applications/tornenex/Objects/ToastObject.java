/*
 * Holds a message with an id and a mode, all fixed at construction, and the constructor takes
 * message before mode.
 */
package ir.tornenex.applications.tornenex.Objects;

public class ToastObject {
    private int id, mode;
    private String message;

    public ToastObject(int id, String message ,int mode) {
        this.id = id;
        this.mode = mode;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }
}
