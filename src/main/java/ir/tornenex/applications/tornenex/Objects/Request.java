/*
 * Immutable description of one network call: a receiver code, a type code and the URL. All three
 * are set in the constructor and only read afterwards.
 */
package ir.tornenex.applications.tornenex.Objects;

public class Request {

    //Request Types
    public static final int REQUEST_FOR_NEW_VERSION_FLAG = 0;
    /**
     * Type codes step by 50, and the receiver codes below step by 5.
     */
    public static final int REQUEST_FOR_STATS = 50;
    public static final int REQUEST_FOR_HOT_POSTS = 100;
    public static final int REQUEST_FOR_TOP_2_POSTS = 150;
    public static final int REQUEST_FOR_CATEGORY_POSTS = 200;
    public static final int REQUEST_FOR_SEARCH_RESULTS = 250;
    public static final int REQUEST_FOR_FAVORITE_POSTS = 300;
    public static final int REQUEST_FOR_RECENTLY_VIEWED_POSTS = 350;
    public static final int REQUEST_FOR_MARKED_POSTS = 400;
    public static final int REQUEST_FOR_SEARCH_DISTRICTS = 450;
    public static final int REQUEST_FOR_ALL_POSTS_BY_AUTHOR = 500;

    public static final int SELECT_CATEGORY = 5;
    public static final int SALONS_LIST = 10;
    public static final int SALON_DETAILS = 15;
    public static final int SALON_SAMPLES = 20;

    /**
     * Results are 1 and 0. Because 0 is also REQUEST_FOR_NEW_VERSION_FLAG, compare a value only
     * with constants from its own group.
     */
    public static final int RESULT_SUCCEEDED = 1;
    public static final int RESULT_FAILED = 0;

    private String requestURL;
    private int requestReceiver;
    private int requestType;

    /**
     * The argument order is receiver, type, URL, and swapping the two ints still compiles without
     * any error.
     */
    public Request(int requestReceiver, int requestType, String requestURL) {
        this.requestReceiver = requestReceiver;
        this.requestType = requestType;
        this.requestURL =requestURL;
    }

    public int getRequestReceiver() {
        return requestReceiver;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRequestURL() {
        return requestURL;
    }
}
