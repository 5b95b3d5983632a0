// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package t3;

public class ToygerConfig {

    public static String customTipsText;
    public static boolean rareCharUi;
    public static String retryProgressColor;
    public static boolean showVerifyNotice;
}
