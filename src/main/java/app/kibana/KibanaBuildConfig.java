package app.kibana;

public final class KibanaBuildConfig {
  // Fields from build type: release
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landaren.sora.kibana";
  public static final String BUILD_TYPE = "release";
}
