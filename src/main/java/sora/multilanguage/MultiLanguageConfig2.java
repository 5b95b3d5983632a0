/*
 * Build-time constants for the multi-language module: debug flag, package name, build type.
 */
package sora.multilanguage;

public final class MultiLanguageConfig2 {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.framework.sora.multilanguage.manager";
  public static final String BUILD_TYPE = "release";
}
