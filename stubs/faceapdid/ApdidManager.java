// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package faceapdid;

public class ApdidManager {

    public static String generateToken() {
        return "";
    }

    public static String getToken() {
        return "";
    }
}
