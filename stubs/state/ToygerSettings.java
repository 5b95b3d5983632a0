// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package state;

public class ToygerSettings {

    public static String ocrBottomButtonColor;
    public static String faceProgressColor;
    public static String topTipText = "";
    public static boolean openWebViewRender;
    public static boolean needPermissionToast;
    public static long permissionToastDuration = 2000L;
    public static boolean needFaceNotice;
}
