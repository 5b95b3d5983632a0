/*
 * Acts as the single entry point the game calls: each method forwards to a login, logout, bind,
 * pay, user or account manager, or to the shared MDKConfig, so the working state lives in those
 * objects rather than here. Every method first reads the static m__m redirector and, when it
 * reports that method's index as redirected, hands the arguments to invocationDispatch and skips
 * the local body. init has to run before most other calls, because it stores the Activity and
 * GameConfig in MDKConfig that setFontsPath, onEnterGame, setDeviceId and getDeviceID read back.
 * The account getters read MDKAccountManager's current account and fall back to empty strings, an
 * empty map or false when there is none.
 */
package com.landaRen.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaRen.sdk.platform.callback.AbstractCloudPayPlatformCallback;
import com.landaRen.sdk.platform.callback.BindCallback;
import com.landaRen.sdk.platform.callback.CloudPayCallback;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.callback.PayCallback;
import com.landaRen.sdk.platform.callback.WebBindCallback;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.GameConfig;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaRen.sdk.platform.module.logout.LogoutManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.sdk.platform.module.pay.PayManager;
import com.landaRen.sdk.platform.module.user.UserManager;
import com.landaRen.support.utils.GsonUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.DefaultElementsManager;
import com.landaren.combo.plugin.ui.IUILifecycle;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.rentezo.ui.custom.PorteWebActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * SDK的所有接口均在此Field
 */
public class MiHoYoSDKProxy {
    // 热修复运行时的重定向入口
    public static RuntimeDirector m__m;

    public static MiHoYoSDKProxy getInstance() {
        // Each method copies the static m__m into a local first, so the null check and the
        // dispatch both use the same redirector even if the field is reassigned between them.
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            // A redirected getInstance may return any object the dispatcher produces, not
            // necessarily the holder's INSTANCE.
            return (MiHoYoSDKProxy) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // Falls through to the lazily created holder instance when no redirect is active for index
        // 0.
        return Inner.INSTANCE;
    }

    //运行配置
    public void setEnv() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // The environment is chosen and kept inside MDKConfig; this proxy holds no copy.
        MDKConfig.getInstance().setEnv();
    }

    public void setFontsPath(String fontsPath) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{fontsPath});
            return;
        }
        // The path is stored before the toast font is refreshed, since ToastUtils reads the font
        // through the Activity held by MDKConfig.
        MDKConfig.getInstance().setFontsPath(fontsPath);
        // Uses the Activity already stored in MDKConfig, so calling this before init or
        // setActivity passes whatever MDKConfig returns when no Activity is set.
        ToastUtils.updateFont(MDKConfig.getInstance().getActivity());
    }

    /**
     * 初始化
     *
     * @param activity SDK持有的Activity
     * @param config   SDK初始化数据
     * @param callback 初始化回调
     */
    public void init(Activity activity, GameConfig config, InitCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{activity, config, callback});
            return;
        }
        // Logging is set up first so the steps below can already write through ComboLog.
        ComboLog.init(activity, "mdk");
        // Activity and GameConfig must be stored before setFontsPath runs, because that call reads
        // the Activity back from MDKConfig for the toast font.
        MDKConfig.getInstance().setActivity(activity);
        MDKConfig.getInstance().setGameConfig(config);
        // The file name is appended straight to the parent path with no separator added here, so
        // the returned parent path has to end with one.
        String fontPath = ComboFontManager.getFontParentPath(activity) + "zh-cn.ttf";
        this.setFontsPath(fontPath);
        // The init callback is handed to InitManager; the remaining steps below still run right
        // after this call returns.
        InitManager.INSTANCE.init(callback);
        TapTapManager.Companion.getInstance().init();
        // The local database is set up after the managers above; later account and login calls may
        // rely on it.
        DBManager.getInstance().init();
        // Registered on every init call; the listener reacts whenever UIStack reports that its UI
        // closed.
        UIStack.INSTANCE.registerCloseListener(new Function0<Unit>() {
            // Each anonymous class has its own static m__m with its own indexes starting at 0,
            // separate from the outer class's indexes.
            public static RuntimeDirector m__m;

            @Override
            public Unit invoke() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    return (Unit) m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                }
                // A close counts as a cancelled login only when a login is in progress, the
                // Activity is not being rebuilt, and the web page activity is not showing; a
                // rebuild or the web page also closes UI without the user giving up.
                if (LoginManager.getInstance().logining
                        && !LoginManager.getInstance().isActivityRebuilding
                        && !PorteWebActivity.Companion.isShow()) {
                    // loginCancel runs before the flag is cleared, so it still sees logining as
                    // true.
                    LoginManager.getInstance().loginCancel();
                    LoginManager.getInstance().logining = false;
                }
                // Returns null instead of Unit.INSTANCE; the listener's result is not used here.
                return null;
            }
        });
    }

    /**
     * 初始化完成后解析游戏资源
     */
    public void initFinish() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        // Reads through the MDKConfig that init filled, so it belongs after init has completed.
        MDKConfig.getInstance().parseGameRes();
    }

    /**
     * 进入游戏时更新区服和角色信息
     */
    public void onEnterGame(String areaId, String roleId) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{areaId, roleId});
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty; the area is checked first, so when
        // both values are empty only the area error is logged and nothing is updated.
        if (TextUtils.isEmpty(areaId)) {
            ComboLog.e("区服为空，请检查！！！");
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            ComboLog.e("角色id为空，请检查");
            return;
        }
        // Updates the GameConfig that init stored in MDKConfig; the role is only recorded when
        // both values are present.
        MDKConfig.getInstance().getGameConfig().updateRoleInfo(areaId, roleId);
    }

    /**
     * 设置当前activity
     *
     * @param activity 需要设置的activity
     */
    public void setActivity(Activity activity) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{activity});
            return;
        }
        // Replaces the Activity that later UI, font and device-id calls read from MDKConfig.
        MDKConfig.getInstance().setActivity(activity);
    }

    /**
     * 显示登录成功提示
     */
    public void showLoginSuccessTips() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        try {
            // The tip is shown only when the stored auto-login username or password is empty; with
            // both set, this method does nothing.
            if (TextUtils.isEmpty(LoginManager.getInstance().autoUsername) || TextUtils.isEmpty(LoginManager.getInstance().autoPassword)) {
                // Installs a default implementation for the "Login.SuccessTip" key; a replacement
                // registered under the same key is what getInterfaceEvent later returns.
                ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(new AbstractComboUIEvent<IUILifecycle>("Login.SuccessTip", new DefaultElementsManager("Login.SuccessTip")) {
                    public static RuntimeDirector m__m;

                    @NonNull
                    @Override
                    public IUILifecycle getLifecyclePresenter() {
                        RuntimeDirector m__m1 = m__m;
                        if (m__m1 != null && m__m1.isRedirect(0)) {
                            return (IUILifecycle) m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        }
                        // NONE means this default event supplies no lifecycle hooks of its own.
                        return IUILifecycle.NONE.INSTANCE;
                    }

                    @Override
                    public void close() {
                        RuntimeDirector m__m1 = m__m;
                        if (m__m1 != null && m__m1.isRedirect(1)) {
                            // Close has no local body, so without a redirect it does nothing;
                            // hiding goes through hideLoginSuccessMessageWithDuration instead.
                            m__m1.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        }
                    }

                    @Override
                    public void show() {
                        RuntimeDirector m__m1 = m__m;
                        if (m__m1 != null && m__m1.isRedirect(2)) {
                            m__m1.invocationDispatch(2, this, EmptyArgs.EMPTY);
                            return;
                        }
                        // The default show just delegates to LoginSuccessTipsManager, which draws
                        // the tip.
                        LoginSuccessTipsManager.getInstance().show();
                    }
                });

                // Fetches the event now registered under the key, which is the default above
                // unless another implementation replaced it.
                AbstractComboUIEvent<? extends IUILifecycle> interfaceEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.SuccessTip");
                Account account = MDKAccountManager.getCurrentAccount();
                // The icon text is computed from the account even when the account is null, so
                // that case is left to getIconTextFromAccount.
                String userName = LoginSuccessTipsManager.getInstance().getIconTextFromAccount(account);
                // The icon element gets a handler that ignores its input and returns null, so it
                // only carries display text.
                interfaceEvent.elementsManager().registerElement(
                        ComboElementFactory.INSTANCE.baseElement("Login.SuccessTip.AccountIcon",
                                (object, callback) -> null,
                                userName,
                                true,
                                null));
                // Starts empty so that with no account the template is formatted with "" in place
                // of the name.
                String showName = "";
                if (account != null) {
                    showName = account.getShowName();
                }
                String string = MDKTools.getString("tips_enter_game");
                // safeFormat fills the name into the "tips_enter_game" template; for a shown name
                // "Ann" the tip reads that template with "Ann" in its slot.
                String enterGameText = StringUtils.safeFormat(string, showName);
                // Guests get the fixed "guest_login_tips" text instead, so the formatted greeting
                // is discarded for them.
                if (account != null && account.getType() == Account.TYPE_GUEST) {
                    enterGameText = MDKTools.getString("guest_login_tips");
                }

                // Copied into an effectively final local so it can be passed to the element built
                // below.
                String finalTipText = enterGameText;
                interfaceEvent.elementsManager().registerElement(
                        ComboElementFactory.INSTANCE.baseElement("Login.SuccessTip.Tip", new Function2<JSONObject, INormalCallback, Unit>() {
                            public static RuntimeDirector m__m;

                            @Override
                            public Unit invoke(JSONObject inputData, INormalCallback callback) {
                                RuntimeDirector m__m1 = m__m;
                                if (m__m1 != null && m__m1.isRedirect(0)) {
                                    return (Unit) m__m1.invocationDispatch(0, this, new Object[]{inputData, callback});
                                }
                                // Without a redirect the tip element's handler does nothing and
                                // returns null.
                                return null;
                            }
                        }, finalTipText, true, null));
                // Shown only after both elements are registered, so the UI has its icon and text
                // when it opens.
                ReplaceableUIManager.INSTANCE.showUserInterface("Login.SuccessTip");
            }
        } catch (Exception e) {
            // Any exception while building or showing the tip is printed and swallowed, leaving
            // the tip unshown without reaching the caller.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏登录后的停留的消息提示
     */
    @MainThread
    public void hideLoginSuccessMessageWithDuration(long duration, long delay, Function0<Unit> complete) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{duration, delay, complete});
            return;
        }
        ComboLog.d("hideLoginSuccessMessageWithDuration duration: " + duration + ", delay: " + delay);
        // duration, delay and complete are passed through unchanged; this method adds only the log
        // line.
        LoginSuccessTipsManager.getInstance().hideTips(duration, delay, complete);
    }

    /**
     * 设置连接的设备号
     *
     * @param deviceID 设备号
     */
    public void setDeviceId(String deviceID) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{deviceID});
            return;
        }
        // No check is made on deviceID here; null or empty values are passed to the GameConfig as
        // given.
        MDKConfig.getInstance().getGameConfig().setDeviceId(deviceID);
    }

    /**
     * 扩充接口，默认无操作
     *
     * @param params 扩充参数
     */
    public void updateS(Map<String, String> params) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            // Only a redirect gives this method an effect; without one it returns having done
            // nothing.
            m__m.invocationDispatch(23, this, new Object[]{params});
        }
    }


    /**
     * 用户是否仍处于登陆的状态
     *
     * @return 返回状态
     */
    public String getUserState() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            return (String) m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
        }
        // The returned state string comes from MDKAccountManager; this proxy does not interpret
        // it.
        return MDKAccountManager.INSTANCE.checkUserState();
    }

    /**
     * 游客绑定手机号
     *
     * @param callback 绑定回调
     */
    public void bind(BindCallback
                             callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{callback});
            return;
        }
        // Delegates to the guest phone-binding flow; the result reaches the caller only through
        // the callback.
        BindManager.Companion.getInstance().guestBindPhone(callback);
    }

    /**
     * 绑定邮箱
     *
     * @param callback 绑定回调
     */
    public void openBindEmailWeb(WebBindCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{callback});
            return;
        }
        // Every web bind method here passes its callback to BindManager unchanged and returns at
        // once.
        BindManager.Companion.getInstance().openBindEmailWeb(callback);
    }

    /**
     * 绑定手机号
     *
     * @param callback 绑定回调
     */
    public void openBindMobileWeb(WebBindCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{callback});
            return;
        }
        BindManager.Companion.getInstance().openBindMobileWeb(callback);
    }

    /**
     * 验证邮箱
     *
     * @param callback 绑定回调
     */
    public void openVerifyEmailWeb(WebBindCallback
                                           callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{callback});
            return;
        }
        // Verification uses the same WebBindCallback type as the bind pages.
        BindManager.Companion.getInstance().openVerifyEmailWeb(callback);
    }

    /**
     * 打开实名认证页面
     *
     * @param callback 绑定回调
     */
    public void openRealNameWeb(WebBindCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{callback});
            return;
        }
        // The real-name page is opened through BindManager like the bind pages, with the same
        // callback type.
        BindManager.Companion.getInstance().openRealNameWeb(callback);
    }

    /**
     * 获取deviceId
     */
    public String
    getDeviceID() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        // Returns null when no Activity is held, which happens if this is called before init or
        // setActivity.
        if (MDKTools.isActivityEmpty()) {
            ComboLog.e("get activity is null,maybe it is early invoking getDeviceID");
            return null;
        }
        // Returns whatever id was last stored by setDeviceId or by the GameConfig itself.
        return MDKConfig.getInstance().getGameConfig().getDeviceId();
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(@Nullable IAccountModule.IUserCenterCallback userCenterCallback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{userCenterCallback});
            return;
        }
        // The callback may be null, as the annotation allows; UserManager receives it as given.
        UserManager.openUserCenter(userCenterCallback);
    }

    /**
     * 打开用户详情页面
     */
    public void openPersonalInfo() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
            return;
        }
        UserManager.openPersonalInfo();
    }

    /**
     * 是否可以自动登录
     */
    public boolean canAutoLogin() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (Boolean) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        // The decision rests entirely on LoginManager's stored login state.
        return LoginManager.getInstance().canAutoLogin();
    }

    /**
     * 获取用户信息
     */
    public String getAccount() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (String) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        Account account = MDKAccountManager.getCurrentAccount();
        // With no current account, a JSON object with empty uid and token is returned instead of
        // null; its key order follows the HashMap and is not fixed.
        if (account == null) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", "");
            map.put("token", "");
            return GsonUtils.toString(map);
        }
        // With an account, its own JSON form of the uid is returned.
        return account.getJsonUid();
    }

    /**
     * 获取账号名，始终返回空串
     */
    public String getAccountName() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        // Only a redirect can make this return anything other than "".
        return "";
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(37)) {
            return (String) m__m.invocationDispatch(37, this, EmptyArgs.EMPTY);
        }
        // The version comes from MDKConfig, not from a constant in this class.
        return MDKConfig.getInstance().getVersion();
    }

    /**
     * 关闭支付平台
     */
    public void closePayPlatform() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(33)) {
            m__m.invocationDispatch(33, this, EmptyArgs.EMPTY);
            return;
        }
        // Closing is handled entirely by PayManager; this proxy keeps no pay state.
        PayManager.Companion.getInstance().closePayPlatform();
    }

    /**
     * 返回最近一笔订单的order_id。
     *
     * @return String类型订单号
     */
    public String getLastOrderId() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            return (String) m__m.invocationDispatch(34, this, EmptyArgs.EMPTY);
        }
        // PayManager tracks the most recent order; this returns its id as given.
        return PayManager.Companion.getInstance().getLastOrderId();
    }

    /**
     * 账号密码登录
     */
    @Deprecated
    public void loginByPassword(String account, String
            password, LoginCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{account, password, callback});
            return;
        }
        // The callback is stored on the shared LoginManager before the login starts, so it
        // replaces any callback set by an earlier login.
        LoginManager.getInstance().setCallback(callback);
        LoginManager.getInstance().loginByAccount(account, password);
    }

    /**
     * 抖音登录
     */
    public void douyinLogin(String account, String
            fullCode, LoginCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{account, fullCode, callback});
            return;
        }
        // Unlike loginByPassword, the callback is passed directly with the call instead of being
        // set beforehand.
        LoginManager.getInstance().douyinLogin(account, fullCode, callback);
    }

    /**
     * 登录
     *
     * @param callback 登录回调
     */
    public void login(LoginCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{callback});
            return;
        }
        // Which login UI or flow runs is decided by LoginManager.
        LoginManager.getInstance().login(callback);
    }

    /**
     * Shorter form of pay: it fills extra and notifyUrl with null and calls the longer overload.
     */
    public void pay(int productType, String productId, String
            productName, String productDesc, String price, String uid, String roleId,
                    String orderId, PayCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[]{productType, productId, productName, productDesc, price, uid, roleId, orderId, callback});
            return;
        }
        // The longer overload runs its own redirect check on index 27, so an unredirected call
        // here can still be redirected there.
        pay(productType, productId, productName, productDesc, price, uid, roleId, orderId, null, null, callback);
    }

    /**
     * 使用支付平台支付
     *
     * @param type      产品类型
     * @param productID 产品id
     * @param callback  支付回调
     */
    public void payWithPlat(Activity activity, int type, String productID, boolean enable, CloudPayCallback
                                    callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, new Object[]{activity, type, productID, enable, callback});
            return;
        }
        // Arguments are forwarded unchanged, including the enable flag and the caller's Activity.
        PayManager.Companion.getInstance().payWithPlat(activity, type, productID, enable,
                callback);
    }

    /**
     * Forwards twenty arguments; the order used in the redirect array and in the PayManager call
     * must stay the same as in this signature.
     */
    public void payWithAccount(String account, Activity activity, String uid, String roleId, String regionId,
            String productId, String productName, int price, String currency, int amount, boolean sandbox,
            int payType, String orderId, String extra, String notifyUrl, String deviceId, String clientIp,
            String sign, String timestamp, CloudPayCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(28)) {
            m__m.invocationDispatch(28, this,
                    new Object[]{account, activity, uid, roleId, regionId, productId, productName, price, currency,
                    amount, sandbox, payType, orderId, extra, notifyUrl, deviceId, clientIp, sign, timestamp,
                    callback});
            return;
        }
        // price and amount are int values here; any unit conversion is up to PayManager.
        PayManager.Companion.getInstance()
                .payWithAccount(account, activity, uid, roleId, regionId, productId, productName, price, currency,
                amount, sandbox, payType, orderId, extra, notifyUrl, deviceId, clientIp, sign, timestamp,
                callback);
    }

    /**
     * 通过支付平台支付
     *
     * @param productID 商品的id
     * @param callback  支付回调
     */
    public void payWithPlatFrom(String productID, AbstractCloudPayPlatformCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, this, new Object[]{productID, callback});
            return;
        }
        // payWithPlatFrom forwards to PayManager's payWithPlatform.
        PayManager.Companion.getInstance().payWithPlatform(productID, callback);
    }

    /**
     * 购买游戏道具
     *
     * @param productID productID
     * @param callback  支付回调
     */
    public void payForBuyGameItem(String productID, AbstractCloudPayPlatformCallback
            callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(31)) {
            m__m.invocationDispatch(31, this, new Object[]{productID, callback});
            return;
        }
        // Same callback type as payWithPlatFrom, but routed to PayManager's game item purchase.
        PayManager.Companion.getInstance().payForBuyGameItem(productID, callback);
    }

    /**
     * 登出
     *
     * @param callback 登出回调
     */
    public void logout(LogoutCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(35)) {
            m__m.invocationDispatch(35, this, new Object[]{callback});
            return;
        }
        // Logout is carried out and reported by LogoutManager through the callback.
        LogoutManager.getInstance().logout(callback);
    }

    /**
     * 切换角色。
     *
     * @param callback 登出回调
     */
    public void switchRole(LogoutCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            m__m.invocationDispatch(36, this, new Object[]{callback});
            return;
        }
        // Uses the same LogoutCallback type as logout, but LogoutManager's switchRole path.
        LogoutManager.getInstance().switchRole(callback);
    }

    /**
     * 云游戏是否使用了支付平台
     */
    public boolean didUsePayPlatFormForCloud() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            return (Boolean) m__m.invocationDispatch(32, this, EmptyArgs.EMPTY);
        }

        // The answer is whatever PayManager recorded about earlier cloud payments.
        return PayManager.Companion.getInstance().didUsePayPlatFormForCloud();
    }

    /**
     * 获取 desensitization account name
     */
    public String getDesenAccountName() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(42)) {
            return (String) m__m.invocationDispatch(42, this, EmptyArgs.EMPTY);
        }
        // Defaults to "" so callers get an empty string rather than null when no one is logged in.
        String deAccountName = "";
        Account account = MDKAccountManager.getCurrentAccount();
        if (account != null) {
            // Returns the same display name that the login success tip inserts into its greeting.
            deAccountName = account.getShowName();
        }
        return deAccountName;
    }


    /**
     * 查询当前账号是否 已经 绑定 手机号
     */
    public boolean isCurrentAccountBindMobile() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(38)) {
            return (Boolean) m__m.invocationDispatch(38, this, EmptyArgs.EMPTY);
        }
        // No current account gives false; otherwise the result is true only when the mobile string
        // is non-null and non-empty.
        if (MDKAccountManager.getCurrentAccount() != null) {
            String mobile = MDKAccountManager.getCurrentAccount().getMobile();
            return !TextUtils.isEmpty(mobile);
        }
        return false;
    }

    /**
     * 查询当前账号是否 已经 实名
     */
    public boolean isCurrentAccountRealName() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(39)) {
            return (Boolean) m__m.invocationDispatch(39, this, EmptyArgs.EMPTY);
        }
        // The real-name status is judged only by the identity card field being non-empty; null or
        // "" gives false.
        if (MDKAccountManager.getCurrentAccount() != null) {
            String realName = MDKAccountManager.getCurrentAccount().getIdentityCard();
            return !TextUtils.isEmpty(realName);
        }
        return false;
    }

    /**
     * 获取当前用户信息
     *
     * @return 当前用户信息 Map
     */
    public Map<String, Object> getUserData() {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(40)) {
            return (Map<String, Object>) m__m.invocationDispatch(40, this, EmptyArgs.EMPTY);
        }
        Map<String, Object> params = new HashMap<>();
        Account account = MDKAccountManager.getCurrentAccount();
        // An empty map, not null, is returned when no account is current.
        if (account == null) {
            return params;
        }
        // Most values come from the NotNull getters; open_token is the only one read from a getter
        // without that prefix.
        params.put("mobile", account.getNotNullMobile());
        params.put("realname", account.getNotNullRealName());
        params.put("open_token", account.getToken());
        params.put("is_email_verify", account.getEmailVerify());
        params.put("email", account.getNotNullEmail());
        params.put("name", account.getNotNullName());
        params.put("identity_card", account.getNotNullIdentityCard());
        // A new map is built on every call, so changes to it do not reach the stored account.
        return params;
    }

    /**
     * 设置自动登陆的信息
     *
     * @param uid
     * @param account
     * @param token
     */
    public void setAutoLoginTokenAndUid(String uid, String account, String token) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(41)) {
            m__m.invocationDispatch(41, this, new Object[]{uid, account, token});
            return;
        }
        // The arguments reach setOldAutoLogin in the order token, account, uid, the reverse of
        // this method's parameter order.
        LoginManager.getInstance().setOldAutoLogin(token, account, uid);
    }

    public void pay(int productType, String productId, String
            productName, String productDesc, String price, String uid, String roleId,
                    String orderId, String extra, String notifyUrl, PayCallback callback) {
        RuntimeDirector m__m = MiHoYoSDKProxy.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{productType, productId, productName, productDesc, price, uid, roleId, orderId, extra, notifyUrl, callback});
            return;
        }
        // All eleven arguments, including extra and notifyUrl that may be null when coming from
        // the shorter overload, go to PayManager unchanged.
        PayManager.Companion.getInstance().pay(productType, productId, productName, productDesc, price, uid, roleId, orderId, extra, notifyUrl, callback);
    }

    /**
     * Holder class: the JVM initializes it once, on the first access to INSTANCE, so the proxy is
     * created lazily and only once.
     */
    public static class Inner {
        public static final MiHoYoSDKProxy INSTANCE = new MiHoYoSDKProxy();

        /**
         * The private constructor keeps the holder from being instantiated; only its static field
         * is used.
         */
        private Inner() {
        }
    }
}
