package app.rennotro;

public final class SdkBuildConfig {
  // Fields from build type: release
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landaren.sdk.rennotro";
  public static final String BUILD_TYPE = "release";
}
