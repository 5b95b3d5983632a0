// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package util;

/** Each check returns the missing class names, empty when none is missing. */
public class ProguardChecker {

    public static String checkInitClasses() {
        return "";
    }

    public static String checkVerifyClasses() {
        return "";
    }

    public static String checkOcrClasses() {
        return "";
    }

    public static String checkWishClasses() {
        return "";
    }

    public static String checkNfcClasses() {
        return "";
    }

    public static String checkFaceClasses() {
        return "";
    }
}
