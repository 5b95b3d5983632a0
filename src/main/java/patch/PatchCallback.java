/*
 * Declares the hooks PatchInstaller consults while installing a patch: load notification,
 * duplicate and version checks, patch and MD5 validation, plus cache-directory and file-version
 * lookups.
 */
package patch;

import com.landaren.hotfix.runtime.patch.PatchMetaInfo;

import java.io.File;

public interface PatchCallback {
    String getCacheDir();

    void onPatchLoaded(PatchMetaInfo info);

    boolean isAlreadyInstalled(String version);

    interface FileVersionProvider {
        int getFileVersion(File file);
    }

    void setVersionProvider(FileVersionProvider provider);

    int compareVersion(PatchMetaInfo info, String anotherVersion);

    boolean checkPatch(PatchMetaInfo info);

    boolean checkMd5(String md5);
}
