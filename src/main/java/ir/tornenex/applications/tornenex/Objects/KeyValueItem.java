/*
 * Holds a labelled value with a numeric ID and an icon, and only the key can be changed after
 * construction.
 */
package ir.tornenex.applications.tornenex.Objects;

public class KeyValueItem {

    /**
     * The codes are spaced by ten and kept public for callers, while this class stores whatever
     * int it is given as ID.
     */
    public static final int TELEGRAM_CHAT = 10;
    public static final int TELEGRAM_CHANNEL = 20;
    public static final int INSTAGRAM = 30;
    public static final int WHATSAPP = 40;
    public static final int WEBSITE = 50;
    public static final int PHONE_NUMBER = 60;
    public static final int ADDRESS = 70;


    private int ID;
    private String key, value;
    /**
     * The default of 0 never survives, since the only constructor assigns icon.
     */
    private int icon = 0;
    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
    public int getID() {
        return ID;
    }

    public KeyValueItem(int ID, String key, String value, int icon) {
        this.ID = ID;
        this.key = key;
        this.value = value;
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }
    public int getIcon() {
        return icon;
    }
}
