/*
 * Carries out account-password login and taptapVerify login for AccountLoginActivity, with a
 * per-presenter AccountModel supplying the request observables. login validates its inputs and
 * runs a man-machine verification. Only a passed token leads to realLogin, whose subscriber
 * branches on the flags of the returned PhoneLoginEntity: reactivation, device grant, binding a
 * safe phone, or the final step. That final step, goRealNameOrBack, saves the account, makes it
 * current and finishes the activity. It then opens a real-name, modify-real-name or real-person
 * flow, or else delivers the login result. Each request subscription goes into
 * compositeSubscription, and every method except the constructor first offers its call to its
 * class's static m__m director.
 */
package com.landaRen.sdk.platform.module.login;

import android.text.TextUtils;
import android.view.View;

import com.landaRen.sdk.platform.callback.BindSafePhoneCallback;
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.config.ManMachineVerify;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginEntity;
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
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscription;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class AccountLoginPresenter extends BaseMvpPresenter<AccountLoginActivity, AccountModel> {
    /**
     * Each anonymous callback class below declares its own m__m, so redirect indices restart at 0
     * per class; the indices used in this class's methods refer to this director only.
     */
    public static RuntimeDirector m__m;

    public AccountLoginPresenter(AccountLoginActivity activity) {
        // Each presenter builds its own AccountModel, and getPresenter in the activity creates a
        // new presenter per call.
        super(activity, new AccountModel());
    }

    public void login(final String userName, final String password, final boolean agree) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{userName, password, agree});
            return;
        }
        // The login stage is traced before validation, so an attempt with empty fields or an
        // unchecked agreement is still recorded.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN);

        // Checks stop at the first failure: if both fields are empty only the user-name message
        // appears, and the agreement is checked only once both fields are filled.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(MDKTools.getString("username_empty"));
            return;

        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"));
            return;

        }
        if (!agree) {
            ToastUtils.show(MDKTools.getString("read_user_agreement_first"));
            return;
        }

        // Nothing reaches the login request until verification calls passed; only then does
        // realLogin run with the returned token. The callback defines only passed, so nothing in
        // this class reacts to a failed verification.
        ManMachineVerify.verify(mActivity.getSdkActivity(), "/shield/api/login", "login", null, null, userName, new ManMachineVerify.MMVerifyCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void passed(String token) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{token});
                    return;
                }
                realLogin(userName, password, token);
            }
        });
    }

    public void guestLogin() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // Only shows the bind-account tips. The agreement check for guests is done in
        // AccountLoginActivity.onGuest, and the activity's onDestroy removes these tips.
        LoginManager.getInstance().showBindAccountTips(true);
    }

    private void realLogin(final String userName, final String password, String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{userName, password, token});
            return;
        }
        // call0 receives the PhoneLoginEntity on success, and onError receives any failure.
        Subscription subscription = mModel.login(userName, password, token).subscribe(new PhoneLoginEntityProgressSubscriber(mActivity.getSdkActivity()) {
            public static RuntimeDirector m__m;

            @Override
            public void onError(Throwable e) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, new Object[]{e});
                    return;
                }
                // Base error handling runs first, then the failure stage is traced, and only then
                // is the exception inspected on the UI thread.
                super.onError(e);
                MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED);
                AccountLoginPresenter.this.mActivity.getSdkActivity().runOnUiThread(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        } else if (e instanceof ZennoRioException) {
                            if (((ZennoRioException) e).isPhoneNoReg()) {
                                LoginManager.getInstance().showRegisterTips(AccountLoginPresenter.this.mActivity.getSdkActivity());
                            } else if (!((ZennoRioException) e).isEmailNoReg() || !MDKTools.hasEmailRegister()) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.show(e.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public boolean isApiExceptionShow() {
                RuntimeDirector runtimeDirector = m__m;
                return (boolean) ((runtimeDirector != null && runtimeDirector.isRedirect(1)) ? runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) : false);
            }

            @Override
            public String getNoticeText() {
                RuntimeDirector runtimeDirector = m__m;
                return (String) ((runtimeDirector != null && runtimeDirector.isRedirect(3)) ? runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) : MDKTools.getString("login_request"));
            }

            @Override
            public void call0(final PhoneLoginEntity phoneLoginEntity) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{phoneLoginEntity});
                    return;
                }
                // The branches are exclusive and checked in this order. For example, an entity
                // flagged for both reactivation and device grant only goes to reactivation.
                MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS);
                LoginEntity entity = phoneLoginEntity.getAccount();
                Account account = entity.toAccount();
                // The login account comes from the typed user name, not from the server entity,
                // and the type is fixed to TYPE_ACCOUNT.
                account.setLoginAccount(userName);
                account.setType(Account.TYPE_ACCOUNT);
                if (phoneLoginEntity.isReactiveRequired()) {
                    // Reactivation only stores the account as the logging account. It is not saved
                    // to DBManager or made current, and this screen is not finished here.
                    MDKConfig.getInstance().setLoggingAccount(account);
                    ReactivateManager.INSTANCE.navigate("com.landaRen.sdk.platform.module.login.NewAccountLoginActivity");
                } else if (phoneLoginEntity.isDeviceGrantRequired()) {
                    // The device-grant branch saves first and keeps the instance DBManager returns
                    // as current. It then passes the verify mobile, the verify type, and whether a
                    // mobile and a safe mobile exist to startLoginVerify before closing the
                    // screen.
                    account = DBManager.getInstance().saveOrUpdate(account);
                    MDKConfig.getInstance().setCurrentAccount(account);
                    LoginManager.getInstance().startLoginVerify(
                            AccountLoginPresenter.this.mActivity.getSdkActivity(),
                            entity.getVerifyMobile(), entity.getVerifyType(),
                            !TextUtils.isEmpty(entity.getMobile()),
                            !TextUtils.isEmpty(entity.getSafeMobile()),
                            phoneLoginEntity, null);
                    AccountLoginPresenter.this.mActivity.getSdkActivity().finish();
                } else if (phoneLoginEntity.isSafeMobileRequired()) {
                    // account is reassigned in the device-grant branch, so it is not effectively
                    // final; this copy lets the anonymous callback use it.
                    final Account finalAccount = account;
                    // The login window is hidden while binding runs. onSuccess and onBack show it
                    // again, while onClose finishes the activity instead.
                    AccountLoginPresenter.this.mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    BindManager.Companion.getInstance().bindSafePhone(new BindSafePhoneCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess() {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            // goRealNameOrBack saves the account and finishes the activity before
                            // the window is made visible again.
                            goRealNameOrBack(phoneLoginEntity, finalAccount);
                            AccountLoginPresenter.this.mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onClose() {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                                return;
                            }
                            AccountLoginPresenter.this.mActivity.getSdkActivity().finish();
                        }

                        @Override
                        public void onBack() {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                return;
                            }
                            // Backing out clears the current account and shows the login form
                            // again without finishing the activity.
                            MDKConfig.getInstance().clearCurrentAccount();
                            AccountLoginPresenter.this.mActivity.getSdkActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }, account.getUid(), account.getToken(), account.getEmail());
                } else {
                    goRealNameOrBack(phoneLoginEntity, account);
                }
            }
        });
        // Tracked together with any other request this presenter starts.
        compositeSubscription.add(subscription);

    }

    private void reportLoginSuccess() {
        // Reached after a real-name success and on the plain success branch of goRealNameOrBack.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // Only the config flags are read; no event is posted.
        if (!MDKConfig.getInstance().getInitConfig().isTemple()) {
            MDKConfig.getInstance().getInitConfig().isUser();
        }
    }

    private void goRealNameOrBack(final PhoneLoginEntity phoneLoginEntity, final Account account) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{phoneLoginEntity, account});
            return;
        }
        // The two-argument form serves account-password login: isTapLogin is false, so the account
        // goes through saveOrUpdate and real-name mode 1.
        goRealNameOrBack(phoneLoginEntity, account, false);
    }

    public void taptapVerify(String macKey, String kid, final String backModel) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{macKey, kid, backModel});
            return;
        }
        // compilePresenterVerify receives the model and keys together with a success function and
        // an error function. The error function reuses macKey, kid and backModel to bind by phone
        // when the account is not registered.
        Subscription subscription = TapTapManager.Companion.getInstance().compilePresenterVerify(
                mActivity.getSdkActivity(), mModel, macKey, kid,
                new Function1<PhoneLoginEntity, Unit>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public Unit invoke(PhoneLoginEntity parentEntity) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            return (Unit) runtimeDirector.invocationDispatch(0, this, new Object[]{parentEntity});
                        }

                        // Same branch order as call0, but without a device-grant case. The login
                        // account is the nickname, the type is TYPE_TAPTAP, and isTapLogin true is
                        // passed on.
                        LoginEntity data = parentEntity.getAccount();
                        Account account = data.toTapTapAccount();
                        account.setLoginAccount(account.getNickName());
                        account.setType(Account.TYPE_TAPTAP);
                        if (parentEntity.isReactiveRequired()) {
                            MDKConfig.getInstance().setLoggingAccount(account);
                            ReactivateManager.INSTANCE.navigate("com.landaRen.sdk.platform.module.login.NewAccountLoginActivity");
                        } else if (parentEntity.isSafeMobileRequired()) {
                            // Kept as a separate final reference so the anonymous
                            // BindSafePhoneCallback below can capture it.
                            final Account finalAccount = account;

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
                                    goRealNameOrBack(parentEntity, finalAccount, true);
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
                            }, account.getUid(), account.getToken(), account.getEmail());
                        } else {
                            goRealNameOrBack(parentEntity, account, true);
                        }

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
                        // Throwables that are not ZennoRioException produce no message here.
                        // isTaptapNoReg leads to phone binding with the same keys and back model,
                        // and any other ZennoRioException shows getDescribe().
                        if (throwable instanceof ZennoRioException) {
                            if (((ZennoRioException) throwable).isTaptapNoReg()) {
                                BindManager.Companion.getInstance().bindTaptapbyPhone(macKey, kid, backModel, null);
                            } else {
                                ToastUtils.show(((ZennoRioException) throwable).getDescribe());
                            }
                        }
                        return null;
                    }
                });
        // A null subscription means no request was started, so the failure toast is shown and
        // nothing is tracked.
        if (subscription == null) {
            ToastUtils.show(MDKTools.getString("login_failed"));
        } else {
            compositeSubscription.add(subscription);
        }
    }

    private void goRealNameOrBack(final PhoneLoginEntity phoneLoginEntity, final Account account, final boolean isTapLogin) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{phoneLoginEntity, account, isTapLogin});
            return;
        }
        // Tap accounts are saved with saveTapTapAccount and others with saveOrUpdate. In both
        // cases the instance DBManager returns becomes current.
        if (isTapLogin) {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveTapTapAccount(account));
        } else {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account));
        }
        // The activity is finished before any follow-up flow is opened or the result is delivered.
        mActivity.getSdkActivity().finish();
        // Follow-ups are exclusive and checked in order: bind real name, modify real name, real
        // person, otherwise deliver the result. RealNameManager gets mode 5 for tap logins and 1
        // for account logins. Only the last branch calls loginResult here; the other flows are
        // handed the entity or a callback instead.
        if (phoneLoginEntity.needBindRealName()) {
            RealNameManager.getInstance().open(new RealNameCallback() {
                                                   public static RuntimeDirector m__m;

                                                   @Override
                                                   public void onSuccess() {
                                                       RuntimeDirector runtimeDirector = m__m;
                                                       if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                                           runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                                           return;
                                                       }
                                                       reportLoginSuccess();
                                                   }

                                                   @Override
                                                   public void onFailed() {
                                                       RuntimeDirector runtimeDirector = m__m;
                                                       if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                                           runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                                                       }
                                                   }
                                               },
                    isTapLogin ? 5 : 1);
        } else if (phoneLoginEntity.needModifyRealName()) {
            ModifyRealNameManager.INSTANCE.open(phoneLoginEntity);
        } else if (phoneLoginEntity.needRealPerson()) {
            RealPersonManager.open(phoneLoginEntity, null);
        } else {
            // Passes the saved account's uid and token with false, then shows the success tips.
            LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), false);
            LoginSuccessTipsManager.getInstance().showOld();
            reportLoginSuccess();
        }
    }
}
