/*
 * Holds fixed build settings as compile-time constants: release build, debugging off, and a
 * library name.
 */
package app.config5;

public final class CrashLibConfig {
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String libraryName = "xcrash.lib";
}
