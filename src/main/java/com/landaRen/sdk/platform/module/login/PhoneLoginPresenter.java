/*
 * Drives the deprecated phone login page for PhoneLoginActivity on top of BasePhoneLoginPresenter,
 * using a PhoneLoginModel as its model. Captcha success is forwarded to the activity's countdown,
 * and guest login opens the bind-account tips through LoginManager. taptapVerify runs TapTap
 * verification. On success it builds a TapTap Account and then branches to reactivation, to
 * safe-phone binding, or straight to goRealNameOrBack. That method saves the account, makes it
 * current and closes the page, then starts whichever real-name or real-person step the entity asks
 * for, or otherwise reports the login result. Each method and callback first defers to its static
 * RuntimeDirector when that director redirects the method's index.
 */
package com.landaRen.sdk.platform.module.login;

import android.view.View;

import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager;
import com.landaRen.sdk.platform.module.shiren.RealPersonManager;
import com.landaRen.support.http.ZennoRioException;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscription;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class PhoneLoginPresenter extends
        BasePhoneLoginPresenter<PhoneLoginActivity, PhoneLoginModel> {

    /** Runtime Director */
    public static RuntimeDirector m__m;

    /**
     * The presenter creates its own PhoneLoginModel and hands it to the base class.
     */
    public PhoneLoginPresenter(PhoneLoginActivity activity) {
        super(activity, new PhoneLoginModel());
    }

    /**
     * Shows the bind-account tips with true. The activity's onDestroy later removes them through
     * destroyBindAccountTips.
     */
    public void guestLogin() {
        RuntimeDirector runtimeDirector = PhoneLoginPresenter.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }

        LoginManager.getInstance().showBindAccountTips(true);
    }

    /**
     * The account argument is not used here; the only action is starting the activity's countdown.
     */
    @Override
    public void getCaptchaSuccess(String account) {
        RuntimeDirector runtimeDirector = PhoneLoginPresenter.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{account});
            return;
        }

        mActivity.getCaptchaSuccess();
    }

    /**
     * Apart from the redirect check, this override has an empty body. goRealNameOrBack calls it
     * right after loginResult.
     */
    @Override
    public void loginSuccess() {
        RuntimeDirector runtimeDirector = PhoneLoginPresenter.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
    }

    /**
     * TapTapManager builds the verification from the host activity, the model, macKey and kid,
     * plus two callbacks: one receives a PhoneLoginEntity and the other a Throwable. macKey, kid
     * and backModel are reused on failure to start binding by phone, and backModel has no other
     * use.
     */
    public void taptapVerify(String macKey, final String kid, final String backModel) {
        RuntimeDirector runtimeDirector = PhoneLoginPresenter.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{macKey, kid, backModel});
            return;
        }

        final Subscription verifySubscription = TapTapManager.Companion.getInstance().compilePresenterVerify(
                mActivity.getSdkActivity(),
                mModel,
                macKey,
                kid,
                new Function1<PhoneLoginEntity, Unit>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public Unit invoke(PhoneLoginEntity loginEntity) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            return (Unit) runtimeDirector.invocationDispatch(0, this, new Object[]{loginEntity});
                        }

                        // The entity's account is converted into a TapTap Account. Its login name
                        // is set to its nickname and its type to TYPE_TAPTAP before any branch
                        // reads it.
                        Account account = loginEntity.getAccount().toTapTapAccount();
                        account.setLoginAccount(account.getNickName());
                        account.setType(Account.TYPE_TAPTAP);
                        // Reactivation is checked first and ends the flow. The account is only
                        // stored as the logging account, without being saved or made current.
                        // ReactivateManager receives NewPhoneLoginActivity's class name as its
                        // target.
                        if (loginEntity.isReactiveRequired()) {
                            MDKConfig.getInstance().setLoggingAccount(account);
                            ReactivateManager.INSTANCE.navigate(NewPhoneLoginActivity.class.getName());
                            return null;
                        }

                        // Safe-phone binding is checked second, and the host window is hidden
                        // while binding runs. On success the flow continues to goRealNameOrBack
                        // and then shows the window again. Back clears the current account and
                        // shows the page again, while close finishes the host activity. The uid,
                        // token and email passed here come from the entity's account, not from the
                        // converted one.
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

                                    goRealNameOrBack(loginEntity, account, true);
                                    mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onBack() {
                                    RuntimeDirector runtimeDirector = m__m;
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                        return;
                                    }

                                    MDKConfig.getInstance().clearCurrentAccount();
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
                            }, loginEntity.getAccount().getUid(), loginEntity.getAccount().getToken(), loginEntity.getAccount().getEmail());
                            return null;
                        }

                        // When neither reactivation nor a safe phone is required, the flow goes
                        // straight to saving the account and the follow-up steps.
                        goRealNameOrBack(loginEntity, account, true);
                        return null;
                    }
                }, new Function1<Throwable, Unit>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public Unit invoke(Throwable throwable) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            return (Unit) runtimeDirector.invocationDispatch(0, this, new Object[]{throwable});
                        }

                        // Only ZennoRioException is handled. An unregistered TapTap account is sent to
                        // phone binding with the same keys and back model. Any other API error
                        // shows its description, and other throwables give no message.
                        if (throwable instanceof ZennoRioException) {
                            ZennoRioException apiException = (ZennoRioException) throwable;
                            if (apiException.isTaptapNoReg()) {
                                BindManager.Companion.getInstance().bindTaptapbyPhone(macKey, kid, backModel, null);
                            } else {
                                ToastUtils.show(((ZennoRioException) throwable).getDescribe());
                            }
                        }
                        return null;
                    }
                });
        // compilePresenterVerify may return null. In that case nothing is tracked and only a
        // generic login-failure toast appears. A non-null subscription is added to the inherited
        // compositeSubscription.
        if (verifySubscription != null) {
            compositeSubscription.add(verifySubscription);
        } else {
            ToastUtils.show(MDKTools.getString("login_failed"));
        }
    }

    /**
     * The account is saved and set current, and the host activity is finished, before any
     * follow-up step opens. isTapTap chooses between saveTapTapAccount and saveOrUpdate, and the
     * record they return, not the argument, becomes current. Both callers in this class pass true.
     */
    private void goRealNameOrBack(PhoneLoginEntity loginEntity, Account account, boolean isTapTap) {
        RuntimeDirector runtimeDirector = PhoneLoginPresenter.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{loginEntity, account, isTapTap});
            return;
        }

        if (isTapTap) {
            Account currentAccount = DBManager.getInstance().saveTapTapAccount(account);
            MDKConfig.getInstance().setCurrentAccount(currentAccount);
        } else {
            Account currentAccount = DBManager.getInstance().saveOrUpdate(account);
            MDKConfig.getInstance().setCurrentAccount(currentAccount);
        }
        mActivity.getSdkActivity().finish();
        // Only the first matching requirement runs, in this order: bind real name, modify real
        // name, real person. For example, an entity that needs both real-name binding and a
        // real-person check only opens RealNameManager here. Only when none is needed are
        // loginResult (with false) and loginSuccess called.
        if (loginEntity.needBindRealName()) {
            // 实名类型：TapTap 账号为 5，其他为 1
            int realNameType = 5;
            if (!isTapTap) {
                realNameType = 1;
            }
            // Both callbacks do nothing unless redirected, so this class does not act on the
            // outcome of the real-name step.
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
            }, realNameType);
        } else if (loginEntity.needModifyRealName()) {
            ModifyRealNameManager.INSTANCE.open(loginEntity);
        } else if (loginEntity.needRealPerson()) {
            RealPersonManager.open(loginEntity, null);
        } else {
            LoginManager.getInstance().loginResult(loginEntity.getAccount().getUid(), loginEntity.getAccount().getToken(), false);
            loginSuccess();
        }
    }
}
