/*
 * Verifies a remembered login without user input and sends the outcome to the next login step. The
 * public startVerify either wraps the Intent values in a temporary account or takes the first
 * stored account. The private startVerify then branches on account type: a signed guest login
 * request, a TapTap access-token check, or a uid/token verification. On success the account is
 * saved as current, the host is finished, and optional safe-phone, real-name or real-person steps
 * may run before the login is reported. On failure the "login_status" preference is set and a
 * login UI is reopened.
 */
package com.landaRen.sdk.platform.module.login;

import android.os.Handler;
import android.view.View;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager;
import com.landaRen.sdk.platform.module.shiren.RealPersonManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent;
import com.landaRen.support.http.ZennoRioException;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.PreferenceTools;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapLogin;

import rx.Subscription;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import okhttp3.RequestBody;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class AutoLoginNoticePresenter extends BaseMvpPresenter<AutoLoginNoticeActivity, AutoLoginNoticeModel> {
    /**
     * Posts the stored-account verification to the current thread's looper; set in startVerify and
     * cleared in onDestroy.
     */
    public Handler mTimeHandler;

    public static RuntimeDirector m__m;

    public AutoLoginNoticePresenter(AutoLoginNoticeActivity activity) {
        super(activity, new AutoLoginNoticeModel());
    }

    /**
     * Returns the first account DBManager holds and shows its login name on the activity. When
     * nothing is stored, it opens phone login and returns null, so the caller stops there.
     */
    private Account check() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Account) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }

        Account first = DBManager.getInstance().getFirst();
        if (first == null) {
            LoginManager.getInstance().phoneLogin(null);
            return null;
        }
        mActivity.setAccount(first.getLoginAccount());
        return first;
    }

    /**
     * Saves the account with saveOrUpdate and makes it current, then finishes the host before any
     * follow-up screen opens. The checks are exclusive and tried in order: bind real name, then
     * modify real name, then real person. Only when none applies is loginResult called here, with
     * false as its third argument, and the old-style success tips shown.
     */
    public void goRealNameOrSuccess(PhoneLoginEntity loginEntity, Account account) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{loginEntity, account});
            return;
        }

        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account));
        mActivity.getSdkActivity().finish();
        if (loginEntity.needBindRealName()) {
            RealNameManager.getInstance().open(new RealNameCallback() {

                public static RuntimeDirector m__m;

                @Override
                public void onSuccess() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    }
                }

                @Override
                public void onFailed() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    }
                }
            }, 1);
        }else if (loginEntity.needModifyRealName()){
            ModifyRealNameManager.INSTANCE.open(loginEntity);
        }else if (loginEntity.needRealPerson()) {
            RealPersonManager.open(loginEntity,null);
        }else {
            LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), false);
            LoginSuccessTipsManager.getInstance().showOld();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        // The handler reference is dropped only after the base presenter's own teardown has run.
        super.onDestroy();
        mTimeHandler = null;
    }

    /**
     * Entry point called from the activity constructor with the raw Intent extras.
     */
    public void startVerify(final String uid, final String token, final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{uid, token, name});
            return;
        }

        // Values that pass the StringUtils.isEmpty check become an in-memory TYPE_ACCOUNT account
        // that is verified with isTemp true. That flag makes both outcomes clear the old
        // auto-login record, and it stops an invalid token from deleting a database row, because
        // this account was never read from DBManager.
        if (!StringUtils.isEmpty(uid, token, name)) {
            Account account = new Account();
            account.setToken(token);
            account.setUid(uid);
            account.setType(Account.TYPE_ACCOUNT);
            account.setLoginAccount(name);
            startVerify(account, true);
            return;
        }
        // Otherwise the stored account is used. check() has already opened phone login when it
        // returns null.
        final Account account = check();
        if (account == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper. A delay of 0 therefore runs
        // verification after the current call, and so the activity constructor, has returned, not
        // inline.
        mTimeHandler = new Handler();
        mTimeHandler.postDelayed(new Runnable() {

            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                startVerify(account, false);
            }
        }, 0);
    }

    /**
     * Guest accounts go through a fresh guest login request, and TapTap accounts need a usable
     * TapTap access token. All other types verify their stored uid and token. Each path adds its
     * Subscription to compositeSubscription, except the TapTap path when no subscription is
     * returned.
     */
    private void startVerify(final Account account, final boolean isTemp) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{account, isTemp});
            return;
        }
        if (account.getType() == Account.TYPE_GUEST) {

            // Request body: client type and device id as common parameters and the game version as
            // a header, combined and signed by completeSign.
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("client", SDKInfo.INSTANCE.getClientType());
            commonParams.put("device", MDKConfig.getInstance().getGameConfig().getDeviceId());

            Map<String, Object> header = new HashMap<>();
            header.put("g_version", SDKInfo.INSTANCE.getCallerInfo().getGameVersion());

            RequestBody requestBody = HttpCompleteUtils.Companion.completeSign(commonParams, header);

            Subscription subscription = mModel.guestLogin(requestBody).subscribe(new SimpleSubscriber<GuestLoginEntity>() {

                public static RuntimeDirector m__m;

                @Override
                public void call(GuestLoginEntity guestLoginEntity) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{guestLoginEntity});
                        return;
                    }
                    // Finishes the host first, then stores the returned guest account as current
                    // and reports the login with true as the third argument.
                    mActivity.getSdkActivity().finish();
                    Account account = guestLoginEntity.obtainGuest();
                    MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveGuestAccount(account));
                    LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), true);
                    LoginSuccessTipsManager.getInstance().showOld();
                }

                @Override
                public void onError(Throwable throwable) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, new Object[]{throwable});
                        return;
                    }
                    // The base subscriber's error handling runs first. After that, setting
                    // "login_status" and showing the login UI sends the user to manual login.
                    super.onError(throwable);
                    PreferenceTools.saveBoolean(mActivity.getSdkActivity(), "login_status", true);

                    LoginManager.getInstance().showLoginUI(null);
                }
            });
            // Tracked together with the presenter's other requests in the shared
            // compositeSubscription.
            compositeSubscription.add(subscription);
            return;
        }

        if (account.getType() == Account.TYPE_TAPTAP) {
            AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
            // Without a TapTap access token the stored TapTap account is deleted. If no non-TapTap
            // account remains, phone or account login opens depending on the init config's
            // isAccount flag. Otherwise the general login UI is shown so another saved account can
            // be picked.
            if (accessToken == null) {

                ComboLog.d("access token is null");
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                DBManager.getInstance().deleteById(account.getId());
                if (DBManager.getInstance().getFirstNotTapTap() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().showLoginUI(null);
                }
                return;
            }
            // A token lacking its mac key or kid is handled like a missing token, plus a re_login
            // toast.
            if (StringUtils.isEmpty(accessToken.getMacKey(), accessToken.getKid())) {

                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                ToastUtils.show(MDKTools.getString("re_login"));
                //为了跳转到登录界面

                DBManager.getInstance().deleteById(account.getId());
                if (DBManager.getInstance().getFirstNotTapTap() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().showLoginUI(null);
                }
                return;
            }
            // Verifies through TapTapManager using the token's mac key and kid, with no progress
            // UI. The two callbacks below receive the parsed entity or the error.
            Subscription subscription = TapTapManager.Companion.getInstance().compileNoProgressPresenterVerify(
                    mActivity.getSdkActivity(),
                    mModel,

                    accessToken.getMacKey(),
                    accessToken.getKid(),

                    new Function1<PhoneLoginEntity, Unit>() {

                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke(PhoneLoginEntity entity) {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                return (Unit) runtimeDirector.invocationDispatch(0, this, new Object[]{entity});
                            }

                            // Reactivation takes priority. The pending account is stored as the
                            // logging account and nothing is saved as current.
                            if (entity.isReactiveRequired()) {

                                MDKConfig.getInstance().setLoggingAccount(account);
                                ReactivateManager.INSTANCE.navigate();
                                return null;
                            }

                            // Device grant needed: the user is sent back to phone or account login
                            // per the init config and told to log in again.
                            if (entity.isDeviceGrantRequired()) {
                                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                                if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                                    LoginManager.getInstance().phoneLogin(null);
                                } else {
                                    LoginManager.getInstance().accountLogin(null);
                                }
                                ToastUtils.show(MDKTools.getString("re_login"));
                                return null;
                            }

                            // The server account is rebuilt as a TapTap account that keeps the
                            // local login name. It is saved as current before any binding, and
                            // goRealNameOrSuccess saves it again later.
                            final Account backAccount = entity.getAccount().toTapTapAccount();
                            backAccount.setLoginAccount(account.getLoginAccount());
                            backAccount.setType(Account.TYPE_TAPTAP);
                            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(backAccount));

                            // The host's decor view is hidden while safe-phone binding runs.
                            // Success continues to goRealNameOrSuccess and then shows the view
                            // again. Back finishes the host, shows the login UI and restores the
                            // view. Close only finishes the host.
                            if (entity.isSafeMobileRequired()) {
                                mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                                BindManager.Companion.getInstance().bindSafePhone(
                                        new BindSafePhoneCallback() {

                                            public static RuntimeDirector m__m;

                                            @Override
                                            public void onSuccess() {
                                                RuntimeDirector runtimeDirector = m__m;
                                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                                    return;
                                                }
                                                goRealNameOrSuccess(entity, backAccount);
                                                mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onBack() {
                                                RuntimeDirector runtimeDirector = m__m;
                                                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                                    return;
                                                }
                                                mActivity.getSdkActivity().finish();
                                                LoginManager.getInstance().showLoginUI(null);
                                                mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onClose() {
                                                RuntimeDirector runtimeDirector = m__m;
                                                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                                                    return;
                                                }
                                                mActivity.getSdkActivity().finish();
                                            }
                                        }, backAccount.getUid(), backAccount.getToken(), backAccount.getEmail());
                                return null;
                            }
                            goRealNameOrSuccess(entity, backAccount);
                            return null;
                        }
                    },
                    new Function1<Throwable, Unit>() {

                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke(Throwable throwable) {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                return (Unit) runtimeDirector.invocationDispatch(0, this, new Object[]{throwable});
                            }

                            // Only a ZennoRioException with code -288 deletes the stored TapTap
                            // account. Every error, including that one, then falls back to phone
                            // or account login.
                            if (throwable instanceof ZennoRioException) {
                                if (((ZennoRioException) throwable).getCode() == -288) {
                                    DBManager.getInstance().deleteById(account.getId());
                                }
                            }
                            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                            if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                                LoginManager.getInstance().phoneLogin(null);
                            } else {
                                LoginManager.getInstance().accountLogin(null);
                            }
                            return null;
                        }
                    }
            );

            // A null subscription from the TapTap verify call is handled like an unusable token:
            // the account is deleted and the login screen is reopened.
            if (subscription == null) {

                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);

                ToastUtils.show(MDKTools.getString("re_login"));
                //为了跳转到登录界面
                DBManager.getInstance().deleteById(account.getId());
                if (DBManager.getInstance().getFirstNotTapTap() == null) {
                    if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                        LoginManager.getInstance().phoneLogin(null);
                    } else {
                        LoginManager.getInstance().accountLogin(null);
                    }
                } else {
                    LoginManager.getInstance().showLoginUI(null);
                }

                return;
            }
            compositeSubscription.add(subscription);
            return;
        }

        // Uid/token path for all remaining account types, traced as a login attempt before the
        // request.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN);

        Subscription verifySubscription = mModel.verifyToken(account.getUid(), account.getToken())
                .subscribe(new SimpleSubscriber<PhoneLoginEntity>() {

                    public static RuntimeDirector m__m;

                    @Override
                    public void call(PhoneLoginEntity loginEntity) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, new Object[]{loginEntity});
                            return;
                        }

                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_SUCCESS);

                        // For the temporary Intent-based account, the "mdk_old_auto_login"
                        // preference and LoginManager's old auto-login state are cleared whether
                        // verification succeeds or fails.
                        if (isTemp) {
                            PreferenceTools.removeString(mActivity.getSdkActivity().getApplicationContext(), "mdk_old_auto_login");
                            LoginManager.getInstance().clearOldAutoLogin();
                        }

                        if (loginEntity.isReactiveRequired()) {

                            MDKConfig.getInstance().setLoggingAccount(account);
                            ReactivateManager.INSTANCE.navigate();
                            return;
                        }

                        // Unlike the other fallbacks, this one picks phone login from the
                        // account's own TYPE_PHONE type rather than from the init config.
                        if (loginEntity.isDeviceGrantRequired()) {
                            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                            if (account.getType() == Account.TYPE_PHONE) {
                                LoginManager.getInstance().phoneLogin(null);
                            } else {
                                LoginManager.getInstance().accountLogin(null);
                            }
                            ToastUtils.show(MDKTools.getString("re_login"));
                            return;
                        }

                        // The account returned by the server takes its type from the verified
                        // account's getType(isTemp) and keeps the local login name. It is not
                        // saved here; goRealNameOrSuccess saves it.
                        final Account backAccount = loginEntity.getAccount().toAccount();
                        backAccount.setType(account.getType(isTemp));
                        backAccount.setLoginAccount(account.getLoginAccount());
                        // Same safe-phone binding flow as the TapTap branch, with the view hidden
                        // while it runs and restored on success or back.
                        if (loginEntity.isSafeMobileRequired()) {
                            mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                            BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {

                                public static RuntimeDirector m__m;

                                @Override
                                public void onSuccess() {
                                    RuntimeDirector runtimeDirector = m__m;
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                        return;
                                    }
                                    goRealNameOrSuccess(loginEntity, backAccount);
                                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onBack() {
                                    RuntimeDirector runtimeDirector = m__m;
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                        return;
                                    }
                                    mActivity.getSdkActivity().finish();
                                    LoginManager.getInstance().showLoginUI(null);
                                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onClose() {
                                    RuntimeDirector runtimeDirector = m__m;
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                        runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                                        return;
                                    }
                                    mActivity.getSdkActivity().finish();
                                }
                            }, backAccount.getUid(), backAccount.getToken(), backAccount.getEmail());
                            return;
                        }
                        goRealNameOrSuccess(loginEntity, backAccount);
                    }

                    @Override
                    public String getAPIExceptionShow() {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            return (String) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        }
                        // Supplies the token_invalid text as this subscriber's message for API
                        // exceptions.
                        return MDKTools.getString("token_invalid");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, new Object[]{throwable});
                            return;
                        }
                        // Traced as a failed login after the base subscriber's error handling has
                        // run.
                        super.onError(throwable);
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_FAILED);

                        if (isTemp) {
                            PreferenceTools.removeString(mActivity.getSdkActivity().getApplicationContext(), "mdk_old_auto_login");
                            LoginManager.getInstance().clearOldAutoLogin();
                        }

                        // A stored account is deleted only when the error reports an invalid token
                        // and the account is not temporary. Other errors keep it for the next
                        // attempt.
                        if (throwable instanceof ZennoRioException) {
                            if (((ZennoRioException) throwable).isTokenInvalid()) {

                                if (!isTemp) {
                                    DBManager.getInstance().deleteById(account.getId());
                                }
                            }
                        }

                        //为了跳转到登录界面
                        PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                        // Every failure ends at phone or account login, chosen by the init
                        // config's isAccount flag.
                        if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
                            LoginManager.getInstance().phoneLogin(null);
                        } else {
                            LoginManager.getInstance().accountLogin(null);
                        }
                    }
                });
        // Added to compositeSubscription with the presenter's other requests.
        compositeSubscription.add(verifySubscription);
    }
}
