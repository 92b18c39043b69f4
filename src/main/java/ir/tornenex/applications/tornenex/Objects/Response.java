/*
 * Pairs the Request that was sent with the raw body text that came back, both fixed at
 * construction.
 */
package ir.tornenex.applications.tornenex.Objects;

public class Response {
    private Request request;
    private String responseBody;
    public Response(Request request, String responseBody){
        this.request = request;
        this.responseBody = responseBody;
    }

    public Request getRequest() {
        return request;
    }
    public String getResponseBody() {
        return responseBody;
    }
}
