/*
 * Holds at most one installed patch and persists its path, version and MD5 in a key-value store.
 * install delegates the checks to a fresh PatchInstaller, keeps it on success and saves its
 * details, deletes the file on failure, and always reports the code to the listener. installCached
 * re-installs the stored path, for example at startup. Uninstall, reset and version rollback clear
 * both the in-memory installer and the stored keys. The state-changing methods are synchronized on
 * the manager.
 */
package patch;

import android.content.Context;
import android.text.TextUtils;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import common.KeyValueStore;
import common.Logger;
import patch.report.ElektoEvents;

import java.io.File;

public class PatchManager {

    /**
     * Persists the keys curr_patch_file_path, curr_patch_version and curr_patch_file_md5.
     */
    public final KeyValueStore store;

    public ManagerListener listener = null;
    /**
     * The installer whose fields are currently injected, or null; PatchInstaller.install reads it
     * to compare versions.
     */
    public PatchInstaller installed = null;

    public PatchManager(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Success means a code below 10, for example RESULT_OK (0) or a small custom code from the
     * patch; RESULT_SKIPPED (30) is not success.
     */
    public static boolean isSuccess(int code) {
        return code < PatchInstaller.ERROR_CLASS_NOT_FOUND;
    }

    public synchronized PatchInstaller getInstalled() {
        return installed;
    }

    public synchronized String getCurrentVersion() {
        return this.store.get("curr_patch_version");
    }

    /**
     * Does nothing without an installed patch; otherwise the callback is notified, then the
     * listener, and the patch is removed last.
     */
    public synchronized void reset() {
        if (this.installed != null) {
            this.installed.notifyLoaded();
            if (this.listener != null) {
                this.listener.onReset();
            }

            this.uninstall();
        }
    }

    /**
     * PatchInstaller.install may call back into getInstalled, getCurrentVersion and uninstall;
     * this works because synchronized locks are reentrant on the same thread.
     */
    public synchronized int install(Context context,
                                    File file,
                                    PatchCallback callback) {
        PatchInstaller installer = new PatchInstaller(file, this, callback);
        int code = installer.install(context);

        // Same threshold as isSuccess.
        if (code < PatchInstaller.ERROR_CLASS_NOT_FOUND) {
            installed = installer;
            this.saveCurrent(installer);
        } else if (file != null) {
            file.delete();
        }
        // The listener sees every result code, success or not.
        if (listener != null) {
            listener.onInstalled(code);
        }
        return code;
    }

    /**
     * Re-installs the patch whose path was saved by a previous successful install.
     */
    public synchronized void installCached(Context context, PatchCallback callback) {
        String path = this.store.get("curr_patch_file_path");
        // An empty stored path, as left by clearCurrent, means nothing to restore.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                Logger.debug("no cached patch file.");
            } else {
                int code = this.install(context, file, callback);
                Logger.debug("install cache patch:" + file.getAbsolutePath() + ", code:" + code);

                // Reports the install code for a cached patch as an event.
                ElektoEvents.report(SelronexEvent.PATCH_CACHE_INSTALL, "install code:" + code);
            }
        }
    }

    public void setListener(ManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the injected fields and the file, forgets the stored patch, and notifies the
     * listener; nothing happens when no patch is installed.
     */
    public synchronized void uninstall() {
        if (this.installed != null) {
            this.installed.uninstall();
            this.installed = null;
            this.clearCurrent();
            if (this.listener != null) {
                this.listener.onUninstalled();
            }
        }
    }

    /**
     * Like uninstall, but only when the installed patch has exactly the given version; returns
     * whether it was removed.
     */
    public synchronized boolean rollbackIfVersion(String version) {
        if (this.installed != null) {
            boolean rollback = this.installed.rollbackIfVersion(version);
            if (rollback) {
                this.installed = null;
                this.clearCurrent();
                if (this.listener != null) {
                    this.listener.onUninstalled();
                }
            }

            return rollback;
        } else {
            return false;
        }
    }

    // 保存信息
    public final void saveCurrent(PatchInstaller installer) {
        // Written after each successful install; the MD5 is null when the install used the
        // certificate check.
        this.store.put("curr_patch_file_path", installer.getFilePath());
        this.store.put("curr_patch_version", installer.getVersion());
        this.store.put("curr_patch_file_md5", installer.getMd5());
    }

    // 清除信息
    public final void clearCurrent() {
        // Empty strings mark "no patch" for installCached and getCurrentVersion.
        this.store.put("curr_patch_file_path", "");
        this.store.put("curr_patch_version", "");
        this.store.put("curr_patch_file_md5", "");
    }

    /**
     * Notified after each install attempt with its code, after a reset, and after a patch is
     * removed.
     */
    public interface ManagerListener {
        void onInstalled(int code);

        void onReset();

        void onUninstalled();
    }
}
