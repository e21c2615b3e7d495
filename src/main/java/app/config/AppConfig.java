package app.config;

/**
 * 项目配置
 */
public final class AppConfig {

    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 应用id
     */
    public static final String APPLICATION_ID = "com.testemotionreclib";

    /**
     * 编译类型，debug或者release
     */
    public static final String BUILD_TYPE = "release";
}
