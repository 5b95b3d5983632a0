/*
 * Abstract base that holds the patch manager and patch store a host hands it, and acts as both a
 * patch callback and an event reporter. Setting the store also fires the onPatchStoreSet hook.
 */
package hotfix.patch;

import patch.PatchCallback;
import patch.PatchManager;
import patch.report.ElektoEventReporter;
import patch.store.PatchStore;

public abstract class BasePatchSupervisor implements PatchCallback, ElektoEventReporter {
    public PatchManager patchManager;
    public PatchStore patchStore;

    public PatchManager getPatchManager() {
        return patchManager;
    }

    public PatchStore getPatchStore() {
        return patchStore;
    }

    public void setPatchManager(PatchManager patchManager) {
        this.patchManager = patchManager;
    }

    public void setPatchStore(PatchStore patchStore) {
        this.patchStore = patchStore;
        // Runs after the field is assigned, so an override already sees the new store through
        // getPatchStore.
        onPatchStoreSet();
    }

    /**
     * 当成功获取到 PatchStore 后回调
     * @see BasePatchSupervisor#getPatchStore()
     * */
    public void onPatchStoreSet() {
    }
}
