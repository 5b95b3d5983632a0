// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package state;

public class WorkStateManager {

    private static final WorkStateManager INSTANCE = new WorkStateManager();
    private boolean working;

    public static WorkStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isWorking() {
        return working;
    }

    public void reset() {
        working = false;
    }
}
