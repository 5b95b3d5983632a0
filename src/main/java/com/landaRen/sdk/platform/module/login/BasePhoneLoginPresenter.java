/*
 * Drives a phone-number login that uses an SMS code. getCaptcha checks the number and runs a
 * human-machine verification, and only after that does realGetCaptcha request the code through the
 * model. A successful request stores the server's action in actionType, and login will not run
 * without it. login checks its inputs and sends number, code and actionType to the model. On
 * success it saves the account, closes the hosting activity, then opens one follow-up flow:
 * reactivation, real-name binding, real-name change or real-person check, or else it finishes the
 * login. Subclasses supply getCaptchaSuccess and loginSuccess.
 */
package com.landaRen.sdk.platform.module.login;

import android.text.TextUtils;

import com.torvinor.module.platform.http.ProgressSubscriber;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.config.ManMachineVerify;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager;
import com.landaRen.sdk.platform.module.shiren.RealPersonManager;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscription;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public abstract class BasePhoneLoginPresenter<T extends BaseMvpActivity, M extends PhoneLoginModel> extends BaseMvpPresenter<T, M> {
    /**
     * When this director is non-null and isRedirect returns true for a method's index, that method
     * passes its arguments to invocationDispatch and returns without running its own body. Indexes
     * 0 to 4 belong to getCaptcha, realGetCaptcha and the three login overloads, in that order.
     */
    public static RuntimeDirector m__m;

    /**
     * Holds the action from the last successful captcha request. It is empty until then and is
     * cleared again when a captcha request fails. login refuses to run while it is empty, and the
     * value "Regist" makes login mark the account as new.
     */
    public String actionType = "";

    /**
     * Told the result of the captcha network request; callers may pass null.
     */
    public interface IPhoneCaptchaCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Told the result of the login request; onSuccess fires before the account is saved or any
     * follow-up screen opens.
     */
    public interface IPhoneLoginCallback {
        void onSuccess();

        void onFailed();
    }

    public BasePhoneLoginPresenter(T activity, M model) {
        super(activity, model);
    }

    /**
     * An empty or malformed number shows a toast and returns without a request. The request is
     * sent only from the passed callback, so if verification never passes, the captcha callback is
     * never called.
     */
    public void getCaptcha(String phone, IPhoneCaptchaCallback callback) {
        if ((m__m != null) && (m__m.isRedirect(0))) {
            m__m.invocationDispatch(0, this, new Object[]{phone, callback});
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(MDKTools.getString("phone_empty"));
            return;
        }
        if (!Tools.isPhone(phone)) {
            ToastUtils.show(MDKTools.getString("invaild_phone"));
            return;
        }
        ManMachineVerify.verify(mActivity.getSdkActivity(),
                "/shield/api/loginCaptcha",
                "login", null,
                phone, null, new ManMachineVerify.MMVerifyCallback() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void passed(String verifyInfo) {
                        if ((m__m != null) && (m__m.isRedirect(0))) {
                            m__m.invocationDispatch(0, this, new Object[]{verifyInfo});
                            return;
                        }
                        // The verification result goes into the captcha request with the phone
                        // number.
                        realGetCaptcha(phone, verifyInfo, callback);
                    }
                });
    }

    private void realGetCaptcha(String phone, String verifyInfo, IPhoneCaptchaCallback callback) {
        if ((m__m != null) && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{phone, verifyInfo, callback});
            return;
        }
        Subscription subscription = ((PhoneLoginModel) mModel).sendCapcha(phone, verifyInfo).subscribe(new ProgressSubscriber<LoginOrRegistCaptchaResp>() {
            public static RuntimeDirector m__m;

            @Override
            public String getNoticeText() {
                if ((m__m != null) && m__m.isRedirect(1)) {
                    return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                }
                return MDKTools.getString("phone_message_request");
            }

            @Override
            public void onError(Throwable e) {
                if ((m__m != null) && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, new Object[]{e});
                    return;
                }
                // The base ProgressSubscriber handles the error first. Clearing actionType then
                // stops login from reusing an action left over from an earlier code.
                super.onError(e);
                actionType = "";
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void call(LoginOrRegistCaptchaResp entity) {
                if ((m__m != null) && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{entity});
                    return;
                }
                ToastUtils.show(MDKTools.getString("captcha_success"));
                // The action is stored before the abstract hook runs, so subclasses and later
                // login calls see the same value.
                actionType = entity.getAction();
                getCaptchaSuccess(actionType);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        // The subscription is added to compositeSubscription, which ties it to the presenter's
        // lifetime.
        compositeSubscription.add(subscription);
    }

    public abstract void getCaptchaSuccess(String action);

    /**
     * Passes isRegister as false, and the next overload adds a null callback, so calls through
     * here open real-name binding with type 1.
     */
    public void login(String account, String captcha, boolean isObtainAccountAuth) {
        if ((m__m != null) && (m__m.isRedirect(2))) {
            m__m.invocationDispatch(2, this, new Object[]{account, captcha, isObtainAccountAuth});
            return;
        }
        login(account, captcha, false, isObtainAccountAuth);
    }

    public void login(String account, String captcha, boolean isRegister, boolean isObtainAccountAuth) {
        if ((m__m != null) && (m__m.isRedirect(3))) {
            m__m.invocationDispatch(3, this, new Object[]{account, captcha, isRegister, isObtainAccountAuth});
            return;
        }
        login(account, captcha, isRegister, isObtainAccountAuth, null);
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. For example, the
     * captcha "12345" passes the empty check but fails the six-character check. The login also
     * needs a successful getCaptcha (a non-empty actionType) and an accepted agreement.
     */
    public void login(String account, String captcha, boolean isRegister, boolean isObtainAccountAuth, IPhoneLoginCallback callback) {
        if ((m__m != null) && (m__m.isRedirect(4))) {
            m__m.invocationDispatch(4, this, new Object[]{account, captcha, isRegister, isObtainAccountAuth, callback});
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(MDKTools.getString("phone_empty"));
            return;
        }
        if (!Tools.isPhone(account)) {
            ToastUtils.show(MDKTools.getString("invaild_phone"));
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(MDKTools.getString("captcha_empty"));
            return;
        }
        if (captcha.length() != 6) {
            ToastUtils.show(MDKTools.getString("invaild_captcha"));
            return;
        }
        if (TextUtils.isEmpty(actionType)) {
            ToastUtils.show(MDKTools.getString("no_captcha"));
            return;
        }
        if (!isObtainAccountAuth) {
            ToastUtils.show(MDKTools.getString("read_user_agreement_first"));
            return;
        }
        // actionType goes with the request, so the server gets the action that came back from the
        // captcha request.
        Subscription subscription = ((PhoneLoginModel) mModel).phoneLogin(account, captcha, actionType)
                .subscribe(new ProgressSubscriber<PhoneLoginEntity>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public String getNoticeText() {
                        if ((m__m != null) && m__m.isRedirect(1)) {
                            return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        }
                        return MDKTools.getString("login_request");
                    }

                    @Override
                    public void onNext(PhoneLoginEntity phoneLoginEntity) {
                        if ((m__m != null) && m__m.isRedirect(2)) {
                            m__m.invocationDispatch(2, this, new Object[]{phoneLoginEntity});
                            return;
                        }
                        super.onNext(phoneLoginEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if ((m__m != null) && m__m.isRedirect(3)) {
                            m__m.invocationDispatch(3, this, new Object[]{e});
                            return;
                        }
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void call(PhoneLoginEntity entity) {
                        if ((m__m != null) && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{entity});
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Only the "Regist" action marks the converted account as new; a login
                        // action leaves it unmarked.
                        Account account1 = entity.getAccount().toAccount();
                        if ("Regist".equals(actionType)) {
                            account1.setNewAccount();
                        }
                        account1.setLoginAccount(account);
                        account1.setType(Account.TYPE_PHONE);
                        // The object returned by saveOrUpdate becomes the current account, not
                        // account1 as built here.
                        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account1));
                        // The hosting activity is finished before any follow-up screen is opened.
                        BasePhoneLoginPresenter.this.mActivity.getSdkActivity().finish();
                        // Reactivation comes before every real-name check. The account is kept as
                        // the logging account, and the flow returns without calling loginResult or
                        // loginSuccess.
                        if (entity.isReactiveRequired()) {
                            MDKConfig.getInstance().setLoggingAccount(account1);
                            // 跳转到重新激活提示框
                            ReactivateManager.INSTANCE.navigate(NewPhoneLoginActivity.class.getName());
                            return;
                        }
                        // Only the last else branch reports loginResult and calls loginSuccess.
                        // The binding, change and real-person branches leave the rest to their
                        // managers.
                        if (entity.needBindRealName()) {
                            // 注册为 2，登录为 1
                            int type = 2;
                            // For example, a login call through the three-argument overload has
                            // isRegister false, so type becomes 1.
                            if (!isRegister) {
                                type = 1;
                            }

                            RealNameManager.getInstance().open(new RealNameCallback() {
                                public static RuntimeDirector m__m;

                                @Override
                                public void onSuccess() {
                                    if ((m__m != null) && m__m.isRedirect(0)) {
                                        m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                        return;
                                    }
                                    if (isRegister) {

                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if ((m__m != null) && m__m.isRedirect(1)) {
                                        m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                    }
                                }

                            }, type);

                            return;
                        } else if (entity.needModifyRealName()) {
                            ModifyRealNameManager.INSTANCE.open(entity);
                        } else if (entity.needRealPerson()) {
                            RealPersonManager.open(entity, null);
                        } else {
                            LoginManager.getInstance().loginResult(entity.getAccount().getUid(),
                                    entity.getAccount().getToken(), false);
                            LoginSuccessTipsManager.getInstance().showOld();
                            loginSuccess();
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    public abstract void loginSuccess();
}
