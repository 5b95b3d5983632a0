/*
 * Maps a build type name to one of four integer environment codes, kept in a static field read
 * through getCurrent.
 */
package hotfix.patch;

public class BuildEnvironment {
    public static int current;

    public static final int DEV = 0;
    public static final int PRE = 1;
    public static final int RELEASE = 2;
    public static final int SANDBOX = 3;

    public static int getCurrent() {
        return current;
    }

    public static void setEnvironment(String buildTypeName) {
        // A null name throws here, and a name that matches nothing leaves current unchanged, which
        // stays 0 (DEV) if it was never set.
        if (buildTypeName.equals("release")) {
            current = RELEASE;
        } else if (buildTypeName.equals("dev")) {
            current = DEV;
        } else if (buildTypeName.equals("pre")) {
            current = PRE;
        } else if (buildTypeName.endsWith("sandbox")) {
            // Suffix match, so a name such as "qasandbox" also maps here.
            current = SANDBOX;
        }
    }
}
