/*
 * Build-time constants for this module: debug flag, package name, build type.
 */
package abtest2;

public final class AbTestConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.sora.sdk.abtest";
  public static final String BUILD_TYPE = "release";
}
