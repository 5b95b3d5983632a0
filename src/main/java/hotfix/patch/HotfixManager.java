/*
 * Process-wide entry point for hotfix patches. init takes a config, sets up event reporting and a
 * crash handler, builds a patch store and a PatchManager, hands both to the supervisor, and then
 * installs any cached patch. Later calls install, uninstall, roll back or reset patches through
 * that manager and report patch events. init must run first: installPatch and delegateInstallPatch
 * check for it, and the other patch calls use mPatchManager, which only init sets.
 */
package hotfix.patch;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import java.io.File;

import patch.PatchInstaller;
import patch.PatchManager;
import patch.crash.CrashHandler;
import patch.report.ElektoEvents;
import common.Logger;
import patch.store.PatchStore;

public class HotfixManager {
    private static HotfixManager sInstance;
    /**
     * Static and set by init; nothing here resets it.
     */
    private static boolean sInit = false;
    private HotfixConfig mConfig;
    private PatchManager mPatchManager;

    private HotfixManager() {
    }

    private void checkInit() {
        if (!sInit) {
            throw new RuntimeException("please call Selronex.instance().init() first.");
        }
    }

    public static HotfixManager instance() {
        if (sInstance == null) {
            synchronized (HotfixManager.class) {
                if (sInstance == null) {
                    sInstance = new HotfixManager();
                }
            }
        }

        return sInstance;
    }

    public PatchInstaller currentPatch() {
        return mPatchManager.getInstalled();
    }

    /**
     * 委托补丁检测和更新逻辑，提供一种能手动触发补丁安装更新的方式
     */
    public void delegateInstallPatch(InstallCallback callback) {
        // Nothing is installed now. A version provider is registered on the supervisor, and each
        // time it asks for a file's version the file is reported as downloaded, installed, and the
        // install code goes to callback and back as the "version".
        checkInit();
        BasePatchSupervisor supervisor = mConfig.supervisor;
        if (supervisor == null) {
            Logger.warn("No patch supervisor set in config. Delegate did nothing.");
            return;
        }

        supervisor.setVersionProvider(new patch.PatchCallback.FileVersionProvider() {
            @Override
            public int getFileVersion(File file) {
                ElektoEvents.report(SelronexEvent.PATCH_DOWNLOAD);
                // The install result code doubles as the file version the supervisor receives, so
                // callback must be non-null.
                int result = installPatch(file);
                callback.onInstallResult(result);
                return result;
            }
        });
    }

    public boolean hasInit() {
        return sInit;
    }

    public void init(HotfixConfig config) {
        sInit = true;
        mConfig = config;

        BasePatchSupervisor supervisor = config.supervisor;
        // config.supervisor must be non-null here; its cache dir is shared by event reporting and
        // the patch store below.
        ElektoEvents.init(config.context, config.listeners, supervisor.getCacheDir());
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // CrashHandler is given the previous default handler. Calling init again wraps the handler
        // once more and replaces config and manager.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));

        PatchStore store = PatchStore.create(mConfig.context, supervisor.getCacheDir());
        // The manager is assigned inline and given to the supervisor before the store, so an
        // onPatchStoreSet override can already use getPatchManager.
        supervisor.setPatchManager(mPatchManager = new PatchManager(store));
        supervisor.setPatchStore(store);
        // The listener is set before installCached, so any listener events fired during that
        // install are already reported.
        mPatchManager.setListener(mPatchActionListener);
        mPatchManager.installCached(mConfig.context, mConfig.supervisor);
    }

    /**
     * 手动安装补丁更新
     * @return 更新返回码
     */
    public int installPatch(File file) {
        checkInit();
        // Returns PatchManager's result code unchanged.
        return mPatchManager.install(mConfig.context, file, mConfig.supervisor);
    }

    public void reportFixSuccess() {
    }


    /**
     * For example, target com.a.Foo with index 3 reports "com.a.Foo#3".
     */
    public void reportFixSuccess(Class<?> target, int index) {
        String targetSign = target.getName() + "#" + index;
        ElektoEvents.report(SelronexEvent.PATCH_APPLY, targetSign);
    }


    public void reportFixSuccess(Class<?> target, String targetMethod) {
        String targetSign = target.getName() + "#" + targetMethod;
        ElektoEvents.report(SelronexEvent.PATCH_APPLY, targetSign);
    }


    public void degradeInstalledPatch() {
        mPatchManager.reset();
    }

    public void uninstallPatch() {
        mPatchManager.uninstall();
    }

    public boolean uninstallPatch(String version) {
        return mPatchManager.rollbackIfVersion(version);
    }

    /**
     * Maps manager callbacks to event reports; an install with code 0 reports "install result:0".
     */
    private final PatchManager.ManagerListener mPatchActionListener = new PatchManager.ManagerListener() {
        @Override
        public void onInstalled(int code) {
            ElektoEvents.report(SelronexEvent.PATCH_INSTALL, "install result:" + code);
        }

        @Override
        public void onUninstalled() {
            ElektoEvents.report(SelronexEvent.PATCH_UNINSTALL);
        }

        @Override
        public void onReset() {
            ElektoEvents.report(SelronexEvent.PATCH_DEGRADE_UNINSTALL);
        }
    };

    public interface InstallCallback {
        void onInstallResult(int code);
    }
}
