package valdelia;

/**
 * 构建生成的参数类.
 */
public final class ScannerBuildConfig {
    /** 是否Debug模式. */
    public static final boolean DEBUG = false;
    /** 程序的包名. */
    public static final String APPLICATION_ID = "com.yzq.zxinglibrary";
    /** 构建类型 {@code release}. */
    public static final String BUILD_TYPE = "release";
}
