package app.res;

/**
 * 用来为component提供编译配置数据
 */

public final class CommonConfig {

    /**
     * 当前组件包名
     */
    public static final String PACKAGE_NAME = "com.example.zennorio.commonlib";

    /**
     * build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * debug model
     */
    public static final boolean DEBUG = false;

}
