// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package zim;

public class ZimResourceReleaser {

    public static void release() {
    }
}
