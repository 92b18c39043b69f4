package ir.tornenex.applications.tornenex;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ir.tornenex.applications.tornenex";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "14";
}
