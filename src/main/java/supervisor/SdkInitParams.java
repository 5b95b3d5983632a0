// Patch supervisor for the Selronex hot-fix SDK: it keeps patches under files/selronex, accepts
// no patch and reports nothing.
package supervisor;

import android.content.Context;

import com.landaren.hotfix.runtime.event.SelronexEvent;
import com.landaren.hotfix.runtime.patch.PatchMetaInfo;

import java.io.File;

import hotfix.patch.BasePatchSupervisor;

public class SdkInitParams extends BasePatchSupervisor {
    private final Context context;
    private FileVersionProvider provider;

    public SdkInitParams(Context context, String env, int appId, String channel, String deviceId, String version) {
        this.context = context;
    }

    @Override
    public String getCacheDir() {
        // Built anew from the context's files directory on each call; this method does not create
        // the directory.
        return new File(context.getFilesDir(), "selronex").getAbsolutePath();
    }

    @Override
    public void onPatchLoaded(PatchMetaInfo info) {
    }

    /**
     * Returns false for every version.
     */
    @Override
    public boolean isAlreadyInstalled(String version) {
        return false;
    }

    @Override
    public void setVersionProvider(FileVersionProvider provider) {
        this.provider = provider;
    }

    @Override
    public int compareVersion(PatchMetaInfo info, String anotherVersion) {
        // String.compareTo compares character by character, so "1.10" sorts below "1.9" because
        // '1' is less than '9' at index 2.
        return info.version().compareTo(anotherVersion);
    }

    @Override
    public boolean checkPatch(PatchMetaInfo info) {
        return false;
    }

    @Override
    public boolean checkMd5(String md5) {
        return false;
    }

    @Override
    public void report(SelronexEvent event, String detailMsg) {
    }
}
