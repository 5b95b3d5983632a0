/*
 * Holds the SDK's process-wide state in one lazily created instance: the host activity, the game
 * configuration, a per-game resource map read from a JSON asset, the data and fonts paths, the
 * init configuration, and account slots for the stages of login. Accounts move from tempAccount to
 * currentAccount through temp2Current, or are set directly through setCurrentAccount, which also
 * marks the user as logged in. gameLogout and clearCurrentAccount(true) mark the user as logged
 * out, notify the passport platform when it is open, and then null the id, type and accounts.
 * parseGameRes reads mActivity, so setActivity must run before it.
 */
package com.landaRen.sdk.platform.config;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.FrameworkTools;
import com.torvinor.module.passport.platform.IPassportPlatformModuleInternal;
import com.torvinor.support.base.Tools;
import com.landaRen.sdk.platform.MDKInternal;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.InitConfig;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class MDKConfig {

    public static final String TAP_TAP_KEY = "tp";

    /**
     * Preferences key that getInitConfig reads to restore InitConfig from its JSON form.
     */
    public static final String SP_INIT_KEY = "mdk_init_config";

    public static final String WEIXIN_REFERER = "https://vendor.example";
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n";
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    public static volatile MDKConfig mInstance;
    /**
     * Static dispatcher checked at the start of every method, each with its own integer index;
     * while it is null, every method runs its own body.
     */
    public static RuntimeDirector m__m;
    public GameConfig mGameConfig;
    /**
     * Keyed by game name, each value a map of string pairs; parseGameRes and setGameResource
     * replace the whole map rather than merging into it.
     */
    public Map<String, Map<String, String>> gameResource;
    public InitConfig initConfig = new InitConfig();
    public String dataPath;
    public String fontsPath;
    /**
     * accountId and accountType are set together by setAccountInfo; the type is kept as the
     * decimal string of an int.
     */
    public String accountId;
    public String accountType;
    public Account tempAccount; //app stage
    public Account loggingAccount; //login stage
    @Nullable
    public Account currentAccount; //login success
    public Activity mActivity;

    /**
     * gameResource starts empty, so getCurrentGameResource can be called before parseGameRes.
     */
    private MDKConfig() {
        gameResource = new HashMap<>();
    }

    public static MDKConfig getInstance() {
        // Copying the static field into a local means the check and the call use the same
        // reference; when index 0 is redirected, the dispatcher's result is returned and the
        // singleton logic below is skipped.
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (MDKConfig) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // Double-checked locking: the unlocked test avoids synchronizing once the instance exists,
        // and the locked test stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (MDKConfig.class) {
                if (mInstance == null) {
                    mInstance = new MDKConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * clear local account info
     */
    public void clearCurrentAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        // Passes true, so this form also resets the login status and clears the passport account
        // before nulling the local fields.
        clearCurrentAccount(true);
    }

    public void gameLogout() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }
        // Unlike clearCurrentAccount(true), this calls gameLogout on the passport platform rather
        // than clearCurrentAccount, and it leaves loggingAccount untouched.
        MDKAccountManager.INSTANCE.setLoginStatus(false);

        if (MDKInternal.isOpenPassport()) {
            IPassportPlatformModuleInternal passportPlatform = MDKInternal.passportPlatform();
            if (passportPlatform != null)
                passportPlatform.gameLogout();
        }
        accountId = null;
        accountType = null;
        currentAccount = null;
        tempAccount = null;
    }

    public Activity getActivity() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Activity) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return mActivity;
    }

    /**
     * @return current logged account info . may be null
     */
    @Deprecated
    public Account getCurrentAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (Account) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
        return currentAccount;
    }

    /**
     * get current game Resource
     *
     * @return Map of current game resource or empty Map
     */
    public Map<String, String> getCurrentGameResource(String gameName) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            return (Map<String, String>) m__m.invocationDispatch(23, this, new Object[]{gameName});
        }
        // A missing game name returns a new empty map on each call; for example, puts made on the
        // result for an unknown "x" are never stored in gameResource.
        Map<String, String> re = gameResource.get(gameName);
        return re == null ? new HashMap<>() : re;
    }

    public String getDataPath() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            return (String) m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
        }
        return dataPath;
    }

    public String getFontsPath() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            return (String) m__m.invocationDispatch(19, this, EmptyArgs.EMPTY);
        }
        return fontsPath;
    }

    public GameConfig getGameConfig() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (GameConfig) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return mGameConfig;
    }

    public Map<String, Map<String, String>> getGameResource() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            return (Map<String, Map<String, String>>) m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
        }
        return gameResource;
    }

    public InitConfig getInitConfig() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (InitConfig) m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
        }
        // Restores from preferences only when the field is null. The field starts non-null and
        // setInitConfig ignores null, so this runs only if the public field was set to null
        // directly. An empty stored string yields a fresh InitConfig.
        if (initConfig == null && getInstance().getActivity() != null) {
            String temp = PreferenceTools.getString(getInstance().getActivity(), SP_INIT_KEY);
            if (!TextUtils.isEmpty(temp)) {
                setInitConfig(GsonUtils.toBean(temp, InitConfig.class));
            } else {
                setInitConfig(new InitConfig());
            }
        }
        return initConfig;
    }

    public Account getLoggingAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            return (Account) m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return loggingAccount;
    }

    public Account getTempAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (Account) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return tempAccount;
    }

    public String getVersion() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        // Uses the activity held by SDKConfig, not this class's mActivity, and passes "0.0.0" as
        // the second argument.
        return FrameworkTools.INSTANCE.getSdkVersion(SDKConfig.Companion.getInstance().getActivity(), "0.0.0");
    }

    public void parseGameRes() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // mActivity must already be set; the data path gets a subdirectory appended, and the
        // parsed config_mdk.json replaces any map given earlier to setGameResource.
        dataPath = PathUtils.getDataFilePath(mActivity) + "mihoyo_sdk/";
        gameResource = Tools.INSTANCE.getConfigListJson(mActivity, "config_mdk.json");
    }

    public void setAccountInfo(String accountId, int accountType) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{accountId, accountType});
            return;
        }
        this.accountId = accountId;
        // Stored as text, so an accountType of 3 becomes "3".
        this.accountType = String.valueOf(accountType);
    }

    public void setActivity(Activity mActivity) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{mActivity});
            return;
        }
        this.mActivity = mActivity;
    }

    public void setCurrentAccount(Account currentAccount) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{currentAccount});
            return;
        }
        // Order: mark as logged in, clear LoginManager's old account, then store the new one;
        // tempAccount and loggingAccount are left as they are.
        MDKAccountManager.INSTANCE.setLoginStatus(true);
        LoginManager.getInstance().clearAccount(); // clear old info
        //save current account ;
        this.currentAccount = currentAccount;
    }

    public void setDataPath(String dataPath) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[]{dataPath});
            return;
        }
        // Assigns without checks; null is accepted and returned by getDataPath until parseGameRes
        // or another call sets it.
        this.dataPath = dataPath;
    }

    public void setEnv() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
            return;
        }
        // Delegates entirely to MdkDomain; no field of this instance changes.
        MdkDomain.setEnv();
    }

    public void setFontsPath(String fontsPath) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{fontsPath});
            return;
        }
        this.fontsPath = fontsPath;
    }

    public void setGameConfig(GameConfig activityConfig) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{activityConfig});
            return;
        }
        // Stores the reference the caller passes; getGameConfig returns that same object.
        this.mGameConfig = activityConfig;
    }

    public void setGameResource(Map<String, Map<String, String>> gameResource) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{gameResource});
            return;
        }
        // Stores the caller's map itself, so later changes the caller makes to it are seen by
        // getCurrentGameResource.
        this.gameResource = gameResource;
    }

    public void setInitConfig(InitConfig initConfig) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{initConfig});
            return;
        }
        // A null argument is ignored, so this setter can never leave initConfig null.
        if (initConfig != null) {
            this.initConfig = initConfig;
        }
    }

    public void setLoggingAccount(Account loggingAccount) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{loggingAccount});
            return;
        }
        // The logging slot is cleared by none of gameLogout, clearCurrentAccount or temp2Current;
        // only this setter changes it.
        this.loggingAccount = loggingAccount;
    }

    public void setTempAccount(Account tempAccount) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{tempAccount});
            return;
        }
        this.tempAccount = tempAccount;
    }


    public void temp2Current() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
            return;
        }
        // Moves the pending account into the current slot. If tempAccount is null, currentAccount
        // becomes null too. The login status is not changed, unlike in setCurrentAccount.
        this.currentAccount = tempAccount;
        this.tempAccount = null;
    }


    /**
     * @param internal : true also resets the login status and clears the passport account
     */
    public void clearCurrentAccount(boolean internal) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{internal});
            return;
        }
        // With internal false, only the local fields below are nulled; the login status and the
        // passport account stay as they were.
        if (internal) {
            MDKAccountManager.INSTANCE.setLoginStatus(false);
            if (MDKInternal.isOpenPassport()) {
                IPassportPlatformModuleInternal passportPlatform = MDKInternal.passportPlatform();
                if (passportPlatform != null)
                    passportPlatform.clearCurrentAccount();
            }
        }

        // loggingAccount is not cleared here, so an account that is part-way through login
        // survives this reset.
        accountId = null;
        accountType = null;
        currentAccount = null;
        tempAccount = null;
    }
}
