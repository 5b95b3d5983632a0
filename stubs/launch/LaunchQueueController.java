// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package launch;

/** Loads the SDK's native log library; not available here, so nothing is loaded. */
public class LaunchQueueController {

    public static void load() {
    }
}
