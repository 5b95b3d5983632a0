/*
 * Bridges the platform template's account, payment and user-center calls onto one underlying SDK
 * proxy, and reports each outcome through the shared CallbackManager as a numeric code plus a
 * message. Start-up happens in two steps: setEnv configures the proxy and launches the SDK via
 * initNew, while init() may arrive before or after the SDK answers, so isSource, isInit and
 * isResult decide which side reports the init result. Login either hands the token to a
 * user-agreement module or sends the credentials to the platform's login verification. Binding and
 * payment-time refreshes go through the private loginVerify, which posts signed parameters and
 * stores the returned user data. Each method first consults the static m__m, and the single
 * instance is reached through getInstance.
 */
package com.torvinor.forMDK;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.trace.FrameworkTracker;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.CallbackManager;
import com.torvinor.module.platform.CommonUIManager;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.PlatformHandler;
import com.torvinor.module.platform.PlatformTemp;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.trace.MDKTracker;
import com.torvinor.module.platform.utils.PlatformTools;
import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.callback.BindCallback;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.callback.PayCallback;
import com.landaRen.sdk.platform.callback.UpdateUserDataCallback;
import com.landaRen.sdk.platform.callback.WebBindCallback;
import com.landaRen.sdk.platform.config.GameConfig;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.config.EnvConfig;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.interf.IUAModule;
import com.landaren.combo.interf.IUAModuleInternal;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Singleton adapter over the template: only PluginHolder constructs it, and most results flow back
 * through mCallback rather than through return values.
 */
public class PluginImpl extends PlatformTemp {
    /**
     * When non-null and isRedirect(index) is true for a method's own index, the method returns
     * whatever invocationDispatch gives and skips its body; each anonymous class below has its own
     * m__m with its own indices starting at 0.
     */
    public static RuntimeDirector m__m;
    /**
     * Assigned only in initNew, so before setEnv has run it is null and every result guarded by
     * checkCallbackNotNull is silently dropped.
     */
    public CallbackManager mCallback;
    /**
     * init() 已被调用，MDK 初始化结果返回后直接回调
     */
    public boolean isSource;
    /**
     * Success flag of the SDK init, written by the init callbacks and read by init() when the SDK
     * answered first.
     */
    public boolean isInit;
    /**
     * MDK 初始化结果已返回
     */
    public boolean isResult;

    /**
     * Filled by setDeviceId and copied into the GameConfig built in initNew, so it only reaches
     * that config if set before setEnv; later values are patched into the live config by
     * setDeviceId itself.
     */
    public String deviceId;
    /**
     * Filled by setGameResType and used as the game resource name in initNew, so it must be set
     * before setEnv to take effect there.
     */
    public String gameType;


    /**
     * Private so the only instance is PluginHolder.HOLDER.
     */
    private PluginImpl() {

    }

    @Override
    public String getAccountName() {
        // Redirect guard with index 15; the same pattern opens each method below, each with its
        // own index and argument array.
        if (m__m != null && m__m.isRedirect(15)) {
            return (String) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        return MiHoYoSDKProxy.getInstance().getAccountName();
    }

    @Override
    public int getLogoutType() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (int) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        // Unless redirected, the logout type is the fixed code 103; its meaning is decided by the
        // template's callers.
        return 103;
    }

    @Override
    public int getExitType() {
        //MDK无退出功能
        if (m__m != null && m__m.isRedirect(1)) {
            return (int) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        // Unless redirected, the fixed code 201 is returned; exit() below only reports a result
        // and calls no SDK exit.
        return 201;
    }

    @Override
    public boolean hasUserCenter() {
        if (m__m != null && m__m.isRedirect(27)) {
            return (boolean) m__m.invocationDispatch(27, this, EmptyArgs.EMPTY);
        }
        // The user center is reported as available whenever no redirect applies; openUserCenter
        // forwards to the proxy.
        return true;
    }

    @Override
    public void setEnv(String env) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[] { env });
            return;
        }
        // The template stores the environment first, then the proxy reads it in its own setEnv,
        // and only after both does initNew start the SDK.
        super.setEnv(env);
        ComboLog.d("setEnv:" + env);
        // 先设置环境，再初始化
        MiHoYoSDKProxy.getInstance().setEnv();
        // Each setEnv call starts a fresh SDK init with a freshly built GameConfig and re-fetches
        // mCallback.
        initNew();
    }

    /**
     * 去调用底层sdk
     */
    @Override
    public void init() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.d("init");
        // The proxy gets the current activity before initFinish, which may run right below.
        MiHoYoSDKProxy.getInstance().setActivity(SDKConfig.Companion.getInstance().getActivity());
        // If the SDK already answered, init finishes here: for example isResult=true and
        // isInit=false calls initFinish, then reports -114. If the SDK has not answered yet,
        // isSource is set so the init callback reports instead.
        if (isResult) {
            MiHoYoSDKProxy.getInstance().initFinish();
            if (isInit) {
                if (checkCallbackNotNull())
                    mCallback.callInitResult(0, "mdk init success");
            } else {
                if (checkCallbackNotNull())
                    mCallback.callInitResult(-114, "mdk init failed");
            }
        } else {
            isSource = true;
        }


    }

    /**
     * Builds the SDK GameConfig from channel params, the package account config and the stored
     * deviceId and gameType, then starts the SDK with the current activity; the result lands in
     * the flag logic below.
     */
    public void initNew() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        mCallback = CallbackManager.Companion.getInstance();
        // The channel params supply the game key and app key; this assumes getChannelParams
        // returns a non-null config.
        EnvConfig platformAppConfig = SDKData.Companion.getInstance().getChannelParams();
        GameConfig mihoyoGameConfig = new GameConfig();
        mihoyoGameConfig.setGameKey(platformAppConfig.getGameBiz());
        mihoyoGameConfig.setAppKey(platformAppConfig.getCpAppKey());
        // optString yields an empty string when a key is missing from the account config, so
        // absent keys are passed as "" rather than failing.
        mihoyoGameConfig.setTaptapClientId(ConfigCenter.INSTANCE.packageConfig().accountConfig().optString("taptap_client_id"));
        mihoyoGameConfig.setTaptapClientToken(ConfigCenter.INSTANCE.packageConfig().accountConfig().optString("taptap_client_token"));
        mihoyoGameConfig.setBBSAuthKey(ConfigCenter.INSTANCE.packageConfig().accountConfig().optString("bbs_auth_key"));
        mihoyoGameConfig.setGameResourceName(gameType);
        // Concatenating with "" turns the app id into a String whatever its declared type.
        mihoyoGameConfig.setComboId(SDKInfo.INSTANCE.getEnvInfo().getAppId() + "");
        mihoyoGameConfig.setDeviceId(deviceId);
        MiHoYoSDKProxy.getInstance().init(getActivity(), mihoyoGameConfig, new InitCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                // isInit is written before the isSource check so that a later init() call sees the
                // outcome.
                isInit = true;
                // Order example: setEnv, then this success while isSource is false, sets isResult;
                // a later init() then calls initFinish and reports 0. If init() came first,
                // isSource is true and the report happens here.
                if (isSource) {
                    MiHoYoSDKProxy.getInstance().initFinish();
                    if (checkCallbackNotNull())
                        mCallback.callInitResult(0, "mdk init success");
                } else {
                    isResult = true;
                }
            }

            @Override
            public void onFailed(String s) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[] { s });
                    return;
                }
                // Failure mirrors success: code -114 is reported now if init() already ran,
                // otherwise isResult lets init() report it using isInit=false.
                isInit = false;
                if (isSource) {
                    if (checkCallbackNotNull()) {
                        mCallback.callInitResult(-114, "mdk init failed");
                    }
                } else {
                    isResult = true;
                }
            }
        });

    }

    @Override
    public void login() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        // Logs the channel login attempt before the SDK login starts; the success and failure
        // callbacks below log their own outcomes.
        FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN());
        MiHoYoSDKProxy.getInstance().login(new LoginCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess(String uid, String token, boolean isGuest, boolean isNew, boolean showUa) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { uid, token, isGuest, isNew, showUa });
                    return;
                }

                FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN_SUCCESS());

                // When showUa is set, login is finished by the user-agreement module instead of
                // loginVerify: the open token is stored, and uid and token go to the module as a
                // JSON string.
                if (showUa) {
                    // Only takes effect if user data already exists in SDKData; otherwise
                    // addOpenToken does nothing.
                    addOpenToken(token);
                    JSONObject loginParams = new JSONObject();
                    try {
                        loginParams.put("token", token);
                        loginParams.put("uid", uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IUAModuleInternal uaModule = ComboInternal.INSTANCE.uaInternal();
                    // With no user-agreement module available, this path ends here without calling
                    // any login callback.
                    if (uaModule == null) {
                        return;
                    }
                    uaModule.showWithToken(loginParams.toString(), new IUAModule.IUACallback() {
                        public static RuntimeDirector m__m;
                        @Override
                        public void onShown() {
                            if (m__m != null && m__m.isRedirect(0)) {
                                m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                        }

                        @Override
                        public void onSkip(String reason) {
                            if (m__m != null && m__m.isRedirect(1)) {
                                m__m.invocationDispatch(1, this, new Object[] { reason });
                                return;
                            }
                            // Skip and accept both report login success (code 0) with the entity
                            // PlatformHandler already holds from an earlier verification; they
                            // call CallbackManager directly, so no mCallback null check applies.
                            Map<String, Object> entity = PlatformHandler.Companion.getInstance().getLoginVerifyEntity().toMap();
                            CallbackManager.Companion.getInstance().callLoginResult(0, "login success!!", entity);
                        }

                        @Override
                        public void onAccept() {
                            if (m__m != null && m__m.isRedirect(2)) {
                                m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
                                return;
                            }
                            Map<String, Object> entity = PlatformHandler.Companion.getInstance().getLoginVerifyEntity().toMap();
                            CallbackManager.Companion.getInstance().callLoginResult(0, "login success!!", entity);
                        }

                        @Override
                        public void onRefuse() {
                            if (m__m != null && m__m.isRedirect(3)) {
                                m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
                                return;
                            }
                            // Refusing the agreement reports -102 and then logs out of the SDK,
                            // which produces its own logout result through logout()'s callback.
                            CallbackManager.Companion.getInstance().callLoginResult(-102, "login cancel!");
                            logout();
                        }
                    });
                    return;
                }


                // Normal path: uid, token and guest flag go to PlatformHandler's login
                // verification together with this plugin and two listeners.
                JSONObject userLoginParams = new JSONObject();
                try {
                    userLoginParams.put("uid", uid);
                    userLoginParams.put("token", token);
                    userLoginParams.put("guest", isGuest);
                } catch (JSONException e) {
                    ComboLog.w(e);
                }

                // The success listener only stores the channel token as open_token and shows the
                // SDK's success tips.
                PlatformHandler.Companion.getInstance().loginVerify(PluginImpl.this, userLoginParams, new PlatformHandler.LoginListener() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onSuccess() {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            return;
                        }
                        // channel_token 保存到sdkData中
                        addOpenToken(token);
                        MiHoYoSDKProxy.getInstance().showLoginSuccessTips();
                    }
                }, new PlatformHandler.ParamsGetListener() {
                    public static RuntimeDirector m__m;

                    // Supplies extra fields for the verification request: is_new_register from the
                    // SDK's isNew flag and channel_token from the login token.
                    @Override
                    public JSONObject addParams() {
                        if (m__m != null && m__m.isRedirect(0)) {
                            return (JSONObject) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        }
                        JSONObject object = new JSONObject();
                        try {
                            // putOpt skips null values, but isNew is an autoboxed boolean, so the
                            // key is always added.
                            object.putOpt("is_new_register", isNew);
                            object.put("channel_token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return object;
                    }
                });


            }

            @Override
            public void onFailed(int code, String s) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[] { code, s });
                    return;
                }
                // Login failure reports -101 with the SDK message appended, for example "mdk login
                // failed timeout", then logs the failure event.
                if (checkCallbackNotNull())
                    mCallback.callLoginResult(-101, "mdk login failed " + s);
                FrameworkTracker.log(FrameworkTracker.getUSER_CHANNEL_LOGIN_FAILED());
            }

            @Override
            public void onCancel() {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    return;
                }
                // Cancel reports -102; unlike failure, no tracker event is logged here.
                if (checkCallbackNotNull())
                    mCallback.callLoginResult(-102, "mdk login cancel");
            }
        });
    }

    @Override
    public void logout() {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
            return;
        }
        // The SDK logout outcome maps to 0 on success and to -104 on failure, with the SDK's
        // failure text not forwarded.
        MiHoYoSDKProxy.getInstance().logout(new LogoutCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                if (checkCallbackNotNull())
                    mCallback.callLogoutResult(0, "mdk logout success");
            }

            @Override
            public void onFailed(String s) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull())
                    mCallback.callLogoutResult(-104, "mdk logout failed");
            }
        });
    }

    /**
     * params is not read; the SDK role switch reuses the logout callback type and reports 0 or
     * -104 through callSwitchRoleResult.
     */
    public void switchRole(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[] { params });
            return;
        }
        MiHoYoSDKProxy.getInstance().switchRole(new LogoutCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                if (checkCallbackNotNull())
                    mCallback.callSwitchRoleResult(0, "mdk switch role success");
            }

            @Override
            public void onFailed(String s) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull())
                    mCallback.callSwitchRoleResult(-104, "mdk switch role failed");
            }
        });
    }


    /**
     * params is not read. A successful SDK bind is followed by a fresh login verification of the
     * bound account, and only that verification's success reports "login_bind" with the entity
     * map.
     */
    public void bind(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[] { params });
            return;
        }

        MiHoYoSDKProxy.getInstance().bind(new BindCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess(String channelId, String uid, String token) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { channelId, uid, token });
                    return;
                }
                JSONObject userLoginParams = new JSONObject();
                try {
                    userLoginParams.put("uid", uid);
                    userLoginParams.put("token", token);
                    // The bound account is verified as a non-guest regardless of its earlier
                    // state.
                    userLoginParams.put("guest", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginVerify(userLoginParams, new LoginVerifyResult() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[] { loginVerifyEntity });
                            return;
                        }
                        if (checkCallbackNotNull())
                            mCallback.callOtherResult("login_bind", 0, "bind Success", loginVerifyEntity.toMap());
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, new Object[] { code, message });
                            return;
                        }
                        // When verification fails, no "login_bind" result is sent; instead a
                        // re-login alert is shown. Confirming it sends the "login_notify_logout"
                        // notice, and all three actions close the "Common.Alert" interface.
                        CommonUIManager.INSTANCE.showDefaultAlert(PlatformTools.getString("combo_re_login"), PlatformTools.getString("combo_platform_ensure"), true, new CommonUIManager.IAlertAction() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void onCloseButtonClick(@Nullable JSONObject extra, @Nullable INormalCallback callback) {
                                if (m__m != null && m__m.isRedirect(2)) {
                                    m__m.invocationDispatch(2, this, new Object[] { extra, callback });
                                    return;
                                }
                                ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                            }

                            @Override
                            public void onConfirmButtonClick(@Nullable JSONObject extra, @Nullable INormalCallback callback) {
                                if (m__m != null && m__m.isRedirect(1)) {
                                    m__m.invocationDispatch(1, this, new Object[] { extra, callback });
                                    return;
                                }
                                if (checkCallbackNotNull())
                                    mCallback.callNotifyResult("login_notify_logout", 0, "支付时绑定刷新combo token失败");
                                ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                            }

                            @Override
                            public void onBackPressed() {
                                if (m__m != null && m__m.isRedirect(0)) {
                                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                    return;
                                }
                                ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull()) {
                    // SDK bind failure reports "login_bind" with code -1 and null data.
                    mCallback.callOtherResult("login_bind", -1, "bind failed", null);
                }
            }
        });

    }


    /**
     * Reads the device id from "default_key"; the value must be a String or the cast throws. Null
     * params are ignored.
     */
    public void setDeviceId(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[] { params });
            return;
        }
        if (params != null) {
            deviceId = (String) params.get("default_key");
            MDKConfig config = MDKConfig.getInstance();
            // If the SDK already holds a game config (initNew has run), the new id is also written
            // into it, so order relative to setEnv only matters for the local field.
            if (config.getGameConfig() != null) {
                config.getGameConfig().setDeviceId(deviceId);
            }
        }
    }

    public void setLanguage(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[] { params });
            return;
        }
        // The value under "default_key" is cast to String, so params must be non-null here.
        String language = (String) params.get("default_key");
        ComboLog.d("setLanguage");
        // When "language_s" is absent, updateS receives null; when present, it must be a Map or
        // the cast throws.
        Map languageStrings = params.containsKey("language_s") ? (Map) params.get("language_s") : null;
        ComboLog.d("setLanguage:" + languageStrings);
        MiHoYoSDKProxy.getInstance().updateS(languageStrings);
    }

    @Override
    public void setGameResType(String type) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[] { type });
            return;
        }
        // The template keeps its own copy first; the field copy is what initNew passes on.
        super.setGameResType(type);
        this.gameType = type;
    }

    public String getAccount(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12, this, new Object[] { params });
        }
        // params is ignored by this and the next two queries; each answer comes straight from the
        // proxy.
        return MiHoYoSDKProxy.getInstance().getAccount();
    }

    public boolean isAccountBindMobile(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(13)) {
            return (boolean) m__m.invocationDispatch(13, this, new Object[] { params });
        }
        return MiHoYoSDKProxy.getInstance().isCurrentAccountBindMobile();
    }

    public boolean isAccountRealName(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(14)) {
            return (boolean) m__m.invocationDispatch(14, this, new Object[] { params });
        }
        return MiHoYoSDKProxy.getInstance().isCurrentAccountRealName();
    }


    public void setAccount(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[] { params });
            return;
        }
        // Null or empty params only log an error; nothing is handed to the proxy.
        if (params != null && !params.isEmpty()) {
            Object temp = params.get("uid");
            String uid = "";
            // Each missing key becomes "" and any other value is turned into text with toString,
            // so numeric uids are accepted.
            if (temp != null) {
                uid = temp.toString();
            }
            temp = params.get("token");
            String token = "";
            if (temp != null) {
                token = temp.toString();
            }
            temp = params.get("account");
            String account = "";
            if (temp != null) {
                account = temp.toString();
            }
            // The token is logged as "***" when present and as empty otherwise, so it never
            // appears in the log.
            ComboLog.d("uid:" + uid + "   token:" + (token.isEmpty() ? "" : "***") + "   account:" + account);
            // The proxy receives the auto-login data only when StringUtils.isEmpty reports false
            // for the three values.
            if (!StringUtils.isEmpty(uid, token, account)) {
                MiHoYoSDKProxy.getInstance().setAutoLoginTokenAndUid(uid, token, account);
            }
        } else {
            ComboLog.e("set account but the params is null");
        }
    }

    public String getAsteriskName(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(20)) {
            return (String) m__m.invocationDispatch(20, this, new Object[] { params });
        }
        // Returns the proxy's masked account name; params is ignored.
        return MiHoYoSDKProxy.getInstance().getDesenAccountName();
    }

    public String getBindState(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(22)) {
            return (String) m__m.invocationDispatch(22, this, new Object[] { params });
        }
        // Returns the proxy's user state string as is; params is ignored.
        return MiHoYoSDKProxy.getInstance().getUserState();
    }

    public void bindEmail(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[] { params });
            return;
        }
        // Opens the SDK's email-binding web page; the raw result string is forwarded under
        // "login_bind_email". The mobile and real-name variants below follow the same pattern with
        // their own event names.
        MiHoYoSDKProxy.getInstance().openBindEmailWeb(new WebBindCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResult(String s) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_email", s);
                }
            }
        });
    }

    public void bindMobile(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[] { params });
            return;
        }
        MiHoYoSDKProxy.getInstance().openBindMobileWeb(new WebBindCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResult(String s) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_mobile", s);
                }
            }
        });
    }

    public void bindRealName(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[] { params });
            return;
        }
        MiHoYoSDKProxy.getInstance().openRealNameWeb(new WebBindCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResult(String s) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { s });
                    return;
                }
                if (checkCallbackNotNull()) {
                    mCallback.callOtherResult("login_bind_real_name", s);
                }
            }
        });
    }

    public void verifyEmail(Map<String, Object> params) {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[] { params });
            return;
        }
        // Same web-page pattern as the bind methods, with the result forwarded under
        // "login_verify_email".
        MiHoYoSDKProxy.getInstance().openVerifyEmailWeb(new WebBindCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResult(String s) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { s });
                    return;
                }
                mCallback.callOtherResult("login_verify_email", s);
            }
        });
    }

    @Override
    public void exit() {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
            return;
        }
        // No SDK exit is invoked; code 0 is reported straight away.
        if (checkCallbackNotNull())
            mCallback.callExitResult(0, "mdk no exit!");

    }


    @Override
    public void pay(Integer cacheOrderId, String cacheOrderNumber, String cacheProductId, String cacheProductName, String cacheProductDesc, String cacheCurrency, String cachePrice, String cacheCpCallbackUrl, String cacheExtraInfo, String cacheServerId, String cacheRoleId, GameData cacheGameData) {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[] { cacheOrderId, cacheOrderNumber, cacheProductId, cacheProductName, cacheProductDesc, cacheCurrency, cachePrice, cacheCpCallbackUrl, cacheExtraInfo, cacheServerId, cacheRoleId, cacheGameData });
            return;
        }
        // The proxy's pay takes a different argument order (order id, product id, order number,
        // ...), so keep this mapping aligned when either signature changes; the results arrive at
        // the shared payCallback field.
        MiHoYoSDKProxy.getInstance().pay(cacheOrderId, cacheProductId, cacheOrderNumber, cacheProductName, cacheCurrency, cacheExtraInfo, cacheCpCallbackUrl, cacheProductDesc, cacheServerId, cacheRoleId, payCallback);
    }

    @Override
    public void onEnterGame(GameData data) {
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[] { data });
            return;
        }
        // The template handles the game entry first; data must be non-null because its server and
        // role ids are read next.
        super.onEnterGame(data);
        MiHoYoSDKProxy.getInstance().onEnterGame(data.getServerId(), data.getRoleId());
    }

    @Override
    public void openUserCenter() {
        if (m__m != null && m__m.isRedirect(28)) {
            m__m.invocationDispatch(28, this, EmptyArgs.EMPTY);
            return;
        }
        super.openUserCenter();
        // Opens the SDK user center with a null argument after the template's own handling.
        MiHoYoSDKProxy.getInstance().openUserCenter(null);
    }

    private boolean checkCallbackNotNull() {
        if (m__m != null && m__m.isRedirect(32)) {
            return (boolean) m__m.invocationDispatch(32, this, EmptyArgs.EMPTY);
        }
        // False until initNew has assigned mCallback.
        return mCallback != null;
    }

    private Activity getActivity() {
        if (m__m != null && m__m.isRedirect(31)) {
            return (Activity) m__m.invocationDispatch(31, this, EmptyArgs.EMPTY);
        }
        // Used by initNew for the SDK's init activity; it is the same source init() uses for
        // setActivity.
        return SDKConfig.Companion.getInstance().getActivity();
    }

    public static PluginImpl getInstance() {
        if (m__m != null && m__m.isRedirect(2)) {
            // The redirect target is null here because the method is static.
            return (PluginImpl) m__m.invocationDispatch(2, null, EmptyArgs.EMPTY);
        }
        // Holder idiom: PluginHolder is initialised by the JVM on first access, which creates the
        // single instance lazily and thread-safely.
        return PluginHolder.HOLDER;
    }

    /**
     * Result of loginVerify: onSuccess runs after the user data has been stored, and onFailed
     * carries the request's code and message.
     */
    public interface LoginVerifyResult {
        void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity);

        void onFailed(int code, String message);
    }

    /**
     * 登录验证
     */
    private void loginVerify(JSONObject userInfo, LoginVerifyResult result) {
        // Posts app_id, channel_id, device and the user JSON to the "comboLogin" endpoint. On
        // success it replaces SDKData's user data, adds the open token, and calls
        // result.onSuccess; on failure it shows a toast and calls result.onFailed.
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, new Object[] { userInfo, result });
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
        params.put("channel_id", SDKInfo.INSTANCE.getChannelId());
        params.put("device", SDKInfo.INSTANCE.deviceId());
        params.put("data", userInfo.toString());
        // The signature covers only the four entries above and is computed with the app key before
        // "sign" is added, so the sign field is not part of its own input.
        String sign = Tools.signNew(params, SDKInfo.INSTANCE.getEnvInfo().getAppKey());
        params.put("sign", sign);

        ComboNetClient.Companion.defaultInstance()
                .requestWithUrlId("comboLogin")
                .withRequestConfig((okHttpRequestBuilder) -> {
                    okHttpRequestBuilder.post(params);
                    return okHttpRequestBuilder;
                }).enqueue(new ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
                    public static RuntimeDirector m__m;
                    @Override
                    public void onSuccess(@Nullable PlatformApiServer.LoginVerifyEntity entity) {
                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, new Object[] { entity });
                            return;
                        }
                        // The user data must be replaced before addOpenToken runs, since
                        // addOpenToken edits whatever user data is current; reversing the order
                        // would put the token on the old data and then discard it.
                        SDKData.Companion.getInstance().setUserData(entity.toUserData());
                        try {
                            // The token is read back from the same userInfo JSON that was sent; if
                            // that key is absent the exception is printed and success is still
                            // reported.
                            addOpenToken(userInfo.getString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(int code, @NonNull Throwable throwable) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[] { code, throwable });
                            return;
                        }
                        // The failure message is both toasted and passed on, so callers should not
                        // toast it again.
                        ToastUtils.show(throwable.getMessage());
                        result.onFailed(code, throwable.getMessage());
                    }
                });

    }


    /**
     * Shared pay result handler passed to every proxy pay call. updateMap holds the map from the
     * last successful updateUserData and is attached to failed, cancelled and unknown results; it
     * stays null until such a refresh succeeds.
     */
    public PayCallback payCallback = new PayCallback() {
        public static RuntimeDirector m__m;
        public Map<String, Object> updateMap;
        @Override
        public void onSuccess(int code, String message, Map<String, Object> extendMap) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, new Object[] { code, message, extendMap });
                return;
            }
            if (checkCallbackNotNull()) {
                // Success reports 0 with the SDK's extendMap and traces the SDK code together with
                // the marker 9.
                mCallback.callPayResult(0, "mdk pay success:" + message, extendMap);
                MDKTracker.tracePay(code, 9);
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[] { code, message });
                return;
            }
            if (checkCallbackNotNull()) {
                // Failure reports -107, cancel reports -108 and unknown reports -116, each with
                // the message appended and updateMap as data; only failure and cancel are traced,
                // both with marker 10.
                mCallback.callPayResult(-107, "mdk pay failed:" + message, updateMap);
                MDKTracker.tracePay(code, 10);
            }
        }

        @Override
        public void onCancel(int code, String message) {
            if (m__m != null && m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, new Object[] { code, message });
                return;
            }
            if (checkCallbackNotNull()) {
                mCallback.callPayResult(-108, "mdk pay cancel:" + message, updateMap);
                MDKTracker.tracePay(code, 10);
            }
        }

        @Override
        public void onUnknown(String message) {
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, new Object[] { message });
                return;
            }
            if (checkCallbackNotNull()) {
                mCallback.callPayResult(-116, "mdk pay cancel:" + message, updateMap);
            }
        }

        /**
         * 重新登录验证，刷新用户数据
         */
        private void updateUserData(String uid, String token, UpdateUserDataCallback callback) {
            // Re-verifies uid and token as a non-guest through loginVerify. On success it stores
            // the entity map in updateMap and then notifies the callback; on failure it shows the
            // same re-login alert as bind, and the callback is not notified.
            if (m__m != null && m__m.isRedirect(4)) {
                m__m.invocationDispatch(4, this, new Object[] { uid, token, callback });
                return;
            }
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("uid", uid);
                userInfo.put("token", token);
                userInfo.put("guest", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginVerify(userInfo, new LoginVerifyResult() {
                public static RuntimeDirector m__m;
                @Override
                public void onSuccess(PlatformApiServer.LoginVerifyEntity loginVerifyEntity) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[] { loginVerifyEntity });
                        return;
                    }
                    // updateMap is set before the callback runs, so anything the callback triggers
                    // already sees the refreshed map.
                    updateMap = loginVerifyEntity.toMap();
                    callback.onSuccess();
                }

                @Override
                public void onFailed(int code, String message) {
                    if (m__m != null && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, new Object[] { code, message });
                        return;
                    }

                    CommonUIManager.INSTANCE.showDefaultAlert(PlatformTools.getString("combo_re_login"), PlatformTools.getString("combo_platform_ensure"), true, new CommonUIManager.IAlertAction() {
                        public static RuntimeDirector m__m;
                        @Override
                        public void onCloseButtonClick(@Nullable JSONObject extra, @Nullable INormalCallback callback1) {
                            if (m__m != null && m__m.isRedirect(2)) {
                                m__m.invocationDispatch(2, this, new Object[] { extra, callback1 });
                                return;
                            }
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                        }

                        @Override
                        public void onConfirmButtonClick(@Nullable JSONObject extra, @Nullable INormalCallback callback12) {
                            if (m__m != null && m__m.isRedirect(1)) {
                                m__m.invocationDispatch(1, this, new Object[] { extra, callback12 });
                                return;
                            }
                            // Confirming the alert sends the "login_notify_logout" notice before
                            // closing it, as in bind.
                            if (checkCallbackNotNull())
                                mCallback.callNotifyResult("login_notify_logout", 0, "支付时绑定刷新combo token失败");
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                        }

                        @Override
                        public void onBackPressed() {
                            if (m__m != null && m__m.isRedirect(0)) {
                                m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Alert");
                        }
                    });

                }
            });
        }
    };

    /**
     * Rewrites the current user data's JSON string with an added or replaced "open_token", for
     * example {"a":1} with token "t" becomes {"a":1,"open_token":"t"}. It does nothing without
     * user data, and if the string is not valid JSON the exception is printed and the data is left
     * unchanged.
     */
    private void addOpenToken(String token) {
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, this, new Object[] { token });
            return;
        }
        if (SDKData.Companion.getInstance().getUserData() != null) {
            try {
                JSONObject jsonObject1 = new JSONObject(SDKData.Companion.getInstance().getUserData().getData());
                jsonObject1.put("open_token", token);
                SDKData.Companion.getInstance().getUserData().setData(jsonObject1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the single instance; the private constructor keeps the holder itself from being
     * instantiated.
     */
    public static class PluginHolder {
        public static final PluginImpl HOLDER = new PluginImpl();

        private PluginHolder() {}
    }
}
