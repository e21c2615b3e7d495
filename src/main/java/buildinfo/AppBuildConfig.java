package buildinfo;

/**
 * 构建生成的参数类.
 */
public final class AppBuildConfig {
    /** 是否Debug模式. */
    public static final boolean DEBUG = false;
    /** 程序的包名. */
    public static final String APPLICATION_ID = "com.espressif.iot.evvidex2";
    /** 构建类型 {@code release}. */
    public static final String BUILD_TYPE = "release";
    /** 程序版本名字. */
    public static final String VERSION_NAME = "2.0.0";
}
