/*
 * Build-time constants for the upload module: debug flag, package name, build type.
 */
package caldelio.upload;

public final class UploadConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.caldelio.upload";
  public static final String BUILD_TYPE = "release";
}
