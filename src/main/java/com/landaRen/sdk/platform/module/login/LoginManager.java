package com.landaRen.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.torvinor.framework.trace.FrameworkTracker;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.CommonUIManager;
import com.torvinor.module.platform.http.SimpleSubscriber;
import com.landaRen.sdk.platform.MDKInternal;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.common.http.AccountService;
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.LoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager;
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager;
import com.landaRen.sdk.platform.module.login.third.douyin.DouYinPhoneLoginManager;
import com.landaRen.sdk.platform.module.login.third.douyin.DouYinTracker;
import com.landaRen.sdk.platform.module.login.view.BackViewStack;
import com.landaRen.sdk.platform.module.other.GuestBindTipsManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.other.NewAccountVerifyPresenter;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.sdk.platform.module.passport.PassportBridge;
import com.landaRen.sdk.platform.module.realname.RealNameManager;
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager;
import com.landaRen.sdk.platform.module.register.RegisterManager;
import com.landaRen.sdk.platform.module.shiren.RealPersonManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.OneKeyLoginEvent;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent;
import com.landaRen.sdk.platform.module.user.UserManager;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.http.ZennoRioException;
import com.landaRen.support.utils.GsonUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.PreferenceTools;
import com.landaRen.support.utils.RSAUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.DefaultElementsManager;
import com.landaren.combo.plugin.ui.IActivityLikeListener;
import com.landaren.combo.plugin.ui.IComboUIEvent;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.IUILifecycle;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.combo.support.ToastUtils;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.JsonHelper;
import com.landaren.platform.utilities.LifecycleIdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static RuntimeDirector m__m;

    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isAutoLoging;
    public LoginCallback mCallback;
    
    public boolean logining;
    
    public boolean isActivityRebuilding = false;

    public boolean flagVerifyAccount = false;

    public volatile String autoUsername, autoPassword;

    public String oldAutoToken, oldAutoUid, oldAutoAccount;

    public List<IAccountModule.IMiHoYoSDKNotifyCallback> mNotifyCallbacks;

    public static class Inner {

        public static final LoginManager INSTANCE = new LoginManager();

        private Inner() {}
    }

    public static LoginManager getInstance() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (LoginManager) m__m.invocationDispatch(0, null, new Object[0]);
        }
        return Inner.INSTANCE;
    }

    private LoginManager() {
        mNotifyCallbacks = new ArrayList<>();
    }

    
    public void autoLogin() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[0]);
        } else {
            autoLogin(null, null, null);
        }
    }

    
    public void autoLogin(String token, String uid, String account) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{token, uid, account});
            return;
        }
        
        ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(new AbstractComboUIEvent<IUILifecycle>(
                "Common.Toast",
                new DefaultElementsManager("Common.Toast")) {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    String notice = this.findElementById("Common.Toast.Notice").getText();
                    ToastUtils.show(notice);
                }
            }

            @Override
            public void close() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[0]);
                }
            }

            @NonNull
            @Override
            public IUILifecycle getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (IUILifecycle) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return IUILifecycle.NONE.INSTANCE;
                }
            }
        });
        final NewAutoLoginPresenter autoLoginPresenter = new NewAutoLoginPresenter("Common.Loading",
                uid, token, account);
        ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(new BaseActivityComboUIEvent<NewAutoLoginPresenter>(
                "Common.Loading") {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    if (isAutoLoging) {
                        Map<String, Object> errMap = new HashMap<>();
                        try {
                            errMap.put("error_type", "repeated auto login");
                            Account account = MDKConfig.getInstance().getLoggingAccount();
                            errMap.put("logging_account", account == null ? "null" : account.toString());
                        } catch (Exception ignored) {
                        }
                        H5LogProxy.INSTANCE.recordEvent(errMap);
                        return;
                    }
                    isAutoLoging = true;
                    Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.login.NewAutoLoginActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MDKConfig.getInstance().getActivity().startActivity(intent);
                }
            }

            @NonNull
            @Override
            public NewAutoLoginPresenter getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (NewAutoLoginPresenter) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return autoLoginPresenter;
                }
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{activity});
                } else {
                    activity.finish();
                    isAutoLoging = false;
                }
            }
        });
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_REVEAL);
        autoLoginPresenter.startVerify();
    }

    
    public void startLoginVerify(
            Activity activity,
            String phone,
            int type,
            boolean isBind,
            boolean isSafety,
            PhoneLoginEntity loginEntity,
            String previousViewID) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{activity, phone, type, isBind, isSafety, loginEntity, previousViewID});
            return;
        }
        startLoginVerify(activity, phone, type, isBind, isSafety, loginEntity, previousViewID, null);
    }

    /**
     * As above; backData's extras (back_model and the calling screen's data) go on the verify
     * screen's intent, so that it can return to that screen.
     */
    public void startLoginVerify(Activity activity, String phone, int type, boolean isBind, boolean isSafety,
            PhoneLoginEntity loginEntity, String previousViewID, Intent backData) {
        final NewAccountVerifyPresenter presenter = new NewAccountVerifyPresenter("Login.NewDeviceVerify", loginEntity);
        BaseActivityComboUIEvent<NewAccountVerifyPresenter> verifyEvent = new BaseActivityComboUIEvent<NewAccountVerifyPresenter>("Login.NewDeviceVerify") {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    Intent intent = new Intent(activity, SdkActivity.class);
                    if (backData != null) {
                        intent.putExtras(backData);
                    }
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.other.NewAccountVerifyActivity");
                    intent.putExtra("account_verify_type", type);
                    intent.putExtra("bind", isBind);
                    intent.putExtra("phone", phone);
                    intent.putExtra("safety", isSafety);
                    intent.putExtra("KEY_ENTITY", loginEntity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }

            @NonNull
            @Override
            public NewAccountVerifyPresenter getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (NewAccountVerifyPresenter) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return presenter;
                }
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{activity});
                } else {
                    activity.finish();
                }
            }
        };
        verifyEvent.registerDefaultUILifecycle(verifyEvent.getLifecyclePresenter());

        verifyEvent.registerActivityLikeListener(new IActivityLikeListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onDestroyed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{requestCode, resultCode, data});
                }
            }

            @Override
            public void onBackPressed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[0]);
                } else {
                    if (TextUtils.isEmpty(previousViewID)) {
                        getInstance().reShowLoginUI(null);
                    } else {
                        ReplaceableUIManager.INSTANCE.showUserInterface(previousViewID);
                    }
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.NewDeviceVerify");
                }
            }
        });

        IElementsManager elementsManager = ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(verifyEvent);
        ComboElementFactory factory = ComboElementFactory.INSTANCE;
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.CloseButton",
                (args, callback) -> {
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.NewDeviceVerify");
                    return null;
                },
                "",
                true,
                null
        ));

        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.BackButton",
                (args, callback) -> {
                    verifyEvent.onBackPressed();
                    return null;
                },
                "",
                true,
                null
        ));
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.EncounterProblemButton",
                (args, callback) -> {
                    WebManager.getInstance().load(MdkDomain.webVerifyProblem,
                            "", null, 1,
                            MDKTools.getString("meet_problem"), false);
                    return null;
                },
                MDKTools.getString("meet_problem"),
                true,
                null
        ));
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.Notice",
                (args, callback) -> null,
                MDKTools.getString("login_verify_notice"),
                true,
                null
        ));
        String verifyTip;
        if (type == 1) {
            verifyTip = StringUtils.safeFormat(MDKTools.getString("login_verify_by_bind_phone"), phone);
        } else {
            verifyTip = StringUtils.safeFormat(MDKTools.getString("login_verify_by_safety_phone"), phone);
        }
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.VerifyTip",
                (args, callback) -> null,
                verifyTip,
                true,
                null
        ));
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.CaptchaInput",
                (args, callback) -> null,
                "",
                true,
                MDKTools.getString("passport_input_code_number")
        ));
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.GetCaptchaButton",
                (args, callback) -> {
                    String captcha_type = "Way_SafeMobile";
                    if (type == 1) {
                        captcha_type = "Way_BindMobile";
                    }
                    verifyEvent.getLifecyclePresenter().getCode(phone, captcha_type, new NewAccountVerifyPresenter.IGetCaptchaCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess() {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(0)) {
                                director.invocationDispatch(0, this, new Object[0]);
                            } else {
                                callback.onSuccess("");
                                AbstractComboUIEvent<? extends IUILifecycle> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.NewDeviceVerify");
                                ComboElement button = event.elementsManager().getElement("Login.NewDeviceVerify.GetCaptchaButton");
                                button.setText(MDKTools.getString("input_re_get_code"));
                                List<ComboElement> elements = new ArrayList<>();
                                elements.add(button);
                                event.updateUI(elements);
                            }
                        }

                        @Override
                        public void onFailed() {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(1)) {
                                director.invocationDispatch(1, this, new Object[0]);
                            } else {
                                callback.onFailed(-1, new Exception());
                            }
                        }
                    });
                    return null;
                },
                MDKTools.getString("input_get_code"),
                true,
                null
        ));
        elementsManager.registerElement(factory.baseElement(
                "Login.NewDeviceVerify.VerifyButton",
                (args, callback) -> {
                    String captcha = args.optString("captcha");
                    verifyEvent.getLifecyclePresenter().grant(captcha);
                    return null;
                },
                MDKTools.getString("enter_game"),
                true,
                null
        ));
        ReplaceableUIManager.INSTANCE.showUserInterface("Login.NewDeviceVerify");
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_REVEAL, null);
    }

    
    public void showWeb(String url) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[]{url});
            return;
        }
        WebManager.getInstance().load(url, null, null, 1,
                MDKTools.getString("forget_pwd"),
                false);
    }

    private void backSelectView(String backStackView) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{backStackView});
            return;
        }
        Account lastAccount = MDKAccountManager.INSTANCE.getFirstAccount(false);
        if (!TextUtils.isEmpty(backStackView)) {
            if (backStackView.equals("Login.MiYouSheLogin")) {
                AuthLoginManager.openAuthLoginView();
            } else if (backStackView.equals("Login.FlashLogin") && LocalPhoneLoginManager.isGetPhoneSucceed()) {
                LocalPhoneLoginManager.openOneKeyLogin();
            } else if (backStackView.equals("Login.AccountListLogin") && lastAccount != null) {
                openAccountListView(lastAccount);
            } else if (backStackView.equals("Login.DouYinLogin")) {
                DouYinPhoneLoginManager.openDouYinLoginView();
            }
        } else if (lastAccount != null) {
            openAccountListView(lastAccount);
        }
    }
    private void openAccountListView(Account lastAccount) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{lastAccount});
            return;
        }
        List<Account> accounts = MDKAccountManager.INSTANCE.getAllByLoginTime(false);
        AccountListLoginPresenter presenter = new AccountListLoginPresenter("Login.AccountListLogin");
        AbstractComboUIEvent<AccountListLoginPresenter> accountListLoginEvent = new BaseActivityComboUIEvent<AccountListLoginPresenter>(
                "Login.AccountListLogin") {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.login.AccountListLoginActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MDKConfig.getInstance().getActivity().startActivity(intent);
                }
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{activity});
                } else {
                    activity.finish();
                }
            }

            @NotNull
            @Override
            public AccountListLoginPresenter getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (AccountListLoginPresenter) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return presenter;
                }
            }
        };
        accountListLoginEvent.registerActivityLikeListener(new IActivityLikeListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onDestroyed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{requestCode, resultCode, data});
                }
            }

            @Override
            public void onBackPressed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[0]);
                } else {
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.AccountListLogin");
                }
            }
        });
        ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(accountListLoginEvent);
        accountListLoginEvent.getLifecyclePresenter().registerElements(lastAccount, accounts);
        accountListLoginEvent.getLifecyclePresenter().show();
    }

    @VisibleForTesting
    public void registerPluginUI() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[0]);
            return;
        }
        final String backStackView = BackViewStack.INSTANCE.getBackStackView();
        final NewAccountLoginPresenter accountLoginPresenter = new NewAccountLoginPresenter("Login.AccountLogin");

        BaseActivityComboUIEvent<NewAccountLoginPresenter> accountLoginEvent = new BaseActivityComboUIEvent<NewAccountLoginPresenter>(
                "Login.AccountLogin") {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                    intent.putExtra("model", NewAccountLoginActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(MDKConfig.getInstance().getActivity(), intent);
                }
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{activity});
                } else {
                    activity.finish();
                }
            }

            @NotNull
            @Override
            public NewAccountLoginPresenter getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (NewAccountLoginPresenter) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return accountLoginPresenter;
                }
            }
        };
        accountLoginEvent.registerDefaultUILifecycle(accountLoginEvent.getLifecyclePresenter());
        accountLoginEvent.registerActivityLikeListener(new IActivityLikeListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onDestroyed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    AbstractComboUIEvent<? extends IUILifecycle> event = accountLoginEvent;
                    ComboElement checkbox = event.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox");
                    checkbox.setChecked(false);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{requestCode, resultCode, data});
                }
            }

            @Override
            public void onBackPressed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[0]);
                } else {
                    if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
                        backSelectView(backStackView);
                    } else {
                        getInstance().phoneLogin(null);
                    }
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.AccountLogin");
                }
            }
        });
        ComboElementFactory factory = ComboElementFactory.INSTANCE;
        ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(accountLoginEvent);
        AbstractComboUIEvent<NewAccountLoginPresenter> event = (AbstractComboUIEvent<NewAccountLoginPresenter>) ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin");
        boolean backButtonVisibility;
        if (!MDKConfig.getInstance().getInitConfig().isNormal() && !MDKConfig.getInstance().getInitConfig().isAccount() && MDKAccountManager.INSTANCE.getFirstAccount(false) == null) {
            backButtonVisibility = false;
        } else {
            backButtonVisibility = MDKConfig.getInstance().getInitConfig().isNormal() || MDKAccountManager.INSTANCE.getFirstAccount(false) != null || !TextUtils.isEmpty(backStackView);
        }

        ComboElement backButton = factory.baseElement(
                "Login.AccountLogin.BackButton",
                (args, callback) -> {
                    event.onBackPressed();
                    return null;
                },
                "",
                backButtonVisibility,
                null
        );
        event.elementsManager().registerElement(backButton);
        ComboElement closeButton = factory.baseElement(
                "Login.AccountLogin.CloseButton",
                (args, callback) -> {
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.AccountLogin");
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.ProtocolReConfirm");
                    return null;
                },
                "",
                true,
                null
        );
        event.elementsManager().registerElement(closeButton);
        ComboElement accountInput = factory.baseElement(
                "Login.AccountLogin.AccountInput",
                (args, callback) -> {
                    return null;
                },
                "",
                true,
                MDKTools.getString("input_account")
        );
        event.elementsManager().registerElement(accountInput);
        ComboElement passwordInput = factory.baseElement(
                "Login.AccountLogin.PasswordInput",
                (args, callback) -> {
                    return null;
                },
                "",
                true,
                MDKTools.getString("input_password")
        );
        event.elementsManager().registerElement(passwordInput);
        ComboElement userAgreementCheckBox = factory.baseElement(
                "Login.AccountLogin.UserAgreementCheckBox",
                (args, callback) -> {
                    try {
                        event.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox").setChecked(args.getBoolean("checked"));
                    } catch (JSONException ignored) {
                    }
                    return null;
                },
                "",
                true,
                null,
                0L
        );
        event.elementsManager().registerElement(userAgreementCheckBox);
        ComboElement userAgreementTip = factory.baseElement(
                "Login.AccountLogin.UserAgreementTip",
                (args, callback) -> null,
                MDKTools.getString("user_agreement_notice"),
                true,
                null
        );
        event.elementsManager().registerElement(userAgreementTip);
        ComboElement userAgreement = factory.baseElement(
                "Login.AccountLogin.UserAgreement",
                (args, callback) -> {
                    WebManager.getInstance().load(MdkDomain.userAgreement, "",
                            null, 2,
                            MDKTools.getString("user_agreement"), false);
                    return null;
                },
                MDKTools.getString("user_agreement_notice_ua"),
                true,
                null
        );
        event.elementsManager().registerElement(userAgreement);
        ComboElement userPrivacy = factory.baseElement(
                "Login.AccountLogin.UserPrivacy",
                (args, callback) -> {
                    WebManager.getInstance().load(MdkDomain.privacyAgreement,
                            "", null, 2,
                            MDKTools.getString("privacy"), false);
                    return null;
                },
                MDKTools.getString("user_agreement_notice_privacy"),
                true,
                null
        );
        event.elementsManager().registerElement(userPrivacy);
        ComboElement registerNow = factory.baseElement(
                "Login.AccountLogin.RegisterButton",
                (args, callback) -> {
                    RegisterManager.getInstance().phoneRegister(MDKConfig.getInstance().getActivity());
                    return null;
                },
                MDKTools.getString("register_now"),
                !MDKInternal.isOpenPassport(),
                null
        );
        event.elementsManager().registerElement(registerNow);
        ComboElement forgetPassword = factory.baseElement(
                "Login.AccountLogin.ForgetPasswordButton",
                (args, callback) -> {
                    UserManager.openForgetPassword();
                    return null;
                },
                MDKTools.getString("forget_pwd"),
                true,
                null
        );
        event.elementsManager().registerElement(forgetPassword);
        boolean phoneLoginButtonVisibility = false,
                guestLoginButtonVisibility = false,
                tapTapLoginButtonVisibility = false,
                miYouSheLoginButtonVisibility = false;
        if (!MDKConfig.getInstance().getInitConfig().isTemple() && MDKConfig.getInstance().getInitConfig().isAccount()) {
            phoneLoginButtonVisibility = true;
            guestLoginButtonVisibility = MDKConfig.getInstance().getInitConfig().hasGuest();
            tapTapLoginButtonVisibility = MDKConfig.getInstance().getInitConfig().hasTapTap();
            miYouSheLoginButtonVisibility = AuthLoginManager.hasAuthLoginEntry();
        }
        ComboElement guestLoginButton = factory.baseElement(
                "Login.AccountLogin.GuestLoginButton",
                (args, callback) -> {
                    if (!event.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox").isChecked()) {
                        AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content"), () -> {
                            ((NewAccountLoginPresenter) accountLoginEvent.getLifecyclePresenter()).updateCheck(true);
                            getInstance().showBindAccountTips(true);
                            return null;
                        });
                        return null;
                    }
                    getInstance().showBindAccountTips(true);
                    return null;
                },
                MDKTools.getString("fast_game"),
                guestLoginButtonVisibility,
                null
        );
        event.elementsManager().registerElement(guestLoginButton);
        ComboElement phoneLoginButton = factory.baseElement(
                "Login.AccountLogin.PhoneLoginButton",
                (args, callback) -> {
                    phoneLogin(null);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.AccountLogin");
                    return null;
                },
                MDKTools.getString("phone_login"),
                phoneLoginButtonVisibility,
                null
        );
        event.elementsManager().registerElement(phoneLoginButton);
        ComboElement tapTapLoginButton = factory.baseElement(
                "Login.AccountLogin.TapTapLoginButton",
                (args, callback) -> {
                    if (!event.elementsManager().getElement(
                            "Login.AccountLogin.UserAgreementCheckBox")
                            .isChecked()) {
                        AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content"), () -> {
                            ((NewAccountLoginPresenter) accountLoginEvent.getLifecyclePresenter()).updateCheck(true);
                            ((NewAccountLoginPresenter) accountLoginEvent.getLifecyclePresenter()).tapTapLogin();
                            return null;
                        });
                        return null;
                    }
                    ((NewAccountLoginPresenter) accountLoginEvent.getLifecyclePresenter()).tapTapLogin();
                    return null;
                },
                MDKTools.getString("tap_tap"),
                tapTapLoginButtonVisibility,
                null
        );
        event.elementsManager().registerElement(tapTapLoginButton);
        ComboElement miYouSheLoginButton = factory.baseElement("Login.AccountLogin.MiYouSheLoginButton", (args, callback) -> {
            boolean checked = event.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox").isChecked();
            ((NewAccountLoginPresenter) accountLoginEvent.getLifecyclePresenter()).authLogin(checked);
            return null;
        }, MDKTools.getString("login_mys"), miYouSheLoginButtonVisibility, null);
        event.elementsManager().registerElement(miYouSheLoginButton);
        ComboElement enterGameButton = factory.baseElement(
                "Login.AccountLogin.EnterGameButton",
                (args, callback) -> {
                    boolean checked = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin").elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox").isChecked();
                    @NonNull NewAccountLoginPresenter lifecyclePresenter = accountLoginEvent.getLifecyclePresenter();
                    lifecyclePresenter.login(args, checked);
                    return null;
                },
                MDKTools.getString("enter_game"),
                true,
                null
        );
        event.elementsManager().registerElement(enterGameButton);
    }

    
    public void accountLoginWithUsername(String username) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{username});
            return;
        }
        if (TextUtils.isEmpty(username)) {
            return;
        }
        AbstractComboUIEvent<? extends IUILifecycle> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin");
        ComboElement accountInput = event.elementsManager().getElement("Login.AccountLogin.AccountInput");
        accountInput.setText(username);
        ComboElement passwordInput = event.elementsManager().getElement("Login.AccountLogin.PasswordInput");
        passwordInput.setText("");
        List<ComboElement> elements = new ArrayList<>();
        elements.add(accountInput);
        elements.add(passwordInput);
        event.updateUI(elements);
    }

    
    public void phoneLogin(LoginCallback miHoYoLoginCallback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{miHoYoLoginCallback});
            return;
        }
        if (miHoYoLoginCallback != null) {
            this.mCallback = miHoYoLoginCallback;
        }
        final String backStackView = BackViewStack.INSTANCE.getBackStackView();

        LinkedList<IComboUIEvent> uiStacks = UIStack.INSTANCE.getUiStacks();
        if (uiStacks.size() > 0 && uiStacks.getLast() != null && "Login.PhoneLogin".equals(uiStacks.getLast().eventId())) {
            ComboLog.d("phoneLogin duplicate call");
            return;
        }
        final NewPhoneLoginPresenter newPhoneLoginPresenter = new NewPhoneLoginPresenter("Login.PhoneLogin");
        final BaseActivityComboUIEvent<NewPhoneLoginPresenter> phoneLoginEvent = new BaseActivityComboUIEvent<NewPhoneLoginPresenter>(
                "Login.PhoneLogin") {
            public static RuntimeDirector m__m;

            @NonNull
            @Override
            public NewPhoneLoginPresenter getLifecyclePresenter() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (NewPhoneLoginPresenter) director.invocationDispatch(0, this, new Object[0]);
                } else {
                    return newPhoneLoginPresenter;
                }
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{activity});
                } else {
                    activity.finish();
                }
            }

            @Override
            public void show() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(MDKConfig.getInstance().getActivity(), intent);
                }
            }
        };
        phoneLoginEvent.registerDefaultUILifecycle(phoneLoginEvent.getLifecyclePresenter());
        phoneLoginEvent.registerActivityLikeListener(new IActivityLikeListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onDestroyed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[0]);
                } else {
                    phoneLoginEvent.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").setChecked(false);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{requestCode, resultCode, data});
                }
            }

            @Override
            public void onBackPressed() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[0]);
                } else {
                    backSelectView(backStackView);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneLogin");
                }
            }
        });
        ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(phoneLoginEvent);
        AbstractComboUIEvent<NewPhoneLoginPresenter> uiEvent = (AbstractComboUIEvent<NewPhoneLoginPresenter>) ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
        boolean hasPreUI = MDKAccountManager.INSTANCE.getFirstAccount(false) != null || !TextUtils.isEmpty(backStackView);
        ComboElementFactory factory = ComboElementFactory.INSTANCE;
        ComboElement backButton = factory.baseElement(
                "Login.PhoneLogin.BackButton",
                (args, callback) -> {
                    uiEvent.onBackPressed();
                    return null;
                },
                "",
                hasPreUI,
                null
        );
        uiEvent.elementsManager().registerElement(backButton);
        ComboElement closeButton = factory.baseElement(
                "Login.PhoneLogin.CloseButton",
                (args, callback) -> {
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneLogin");
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.ProtocolReConfirm");
                    return null;
                },
                "",
                true,
                null
        );
        uiEvent.elementsManager().registerElement(closeButton);
        ComboElement zoneTip = factory.baseElement(
                "Login.PhoneLogin.ZoneTip",
                (args, callback) -> null,
                "+86",
                true,
                null
        );
        uiEvent.elementsManager().registerElement(zoneTip);
        ComboElement phoneNumberInput = factory.baseElement(
                "Login.PhoneLogin.PhoneNumberInput",
                (args, callback) -> null,
                "",
                true,
                MDKTools.getString("passport_input_phone_number")
        );
        uiEvent.elementsManager().registerElement(phoneNumberInput);
        ComboElement captchaInput = factory.baseElement(
                "Login.PhoneLogin.CaptchaInput",
                (args, callback) -> null,
                "",
                true,
                MDKTools.getString("passport_input_code_number")
        );
        uiEvent.elementsManager().registerElement(captchaInput);
        ComboElement getCaptchaButton = factory.baseElement(
                "Login.PhoneLogin.GetCaptchaButton",
                (args, callback) -> {
                    AbstractComboUIEvent<? extends IUILifecycle> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
                    boolean isCheck = event.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").isChecked();
                    @NonNull NewPhoneLoginPresenter lifecyclePresenter = phoneLoginEvent.getLifecyclePresenter();
                    lifecyclePresenter.getCaptcha(args, isCheck, new NewPhoneLoginPresenter.IPhoneCaptchaCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess(int countDownSeconds) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(0)) {
                                director.invocationDispatch(0, this, new Object[]{countDownSeconds});
                            } else {
                                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA_SUCCESS);
                                Map<String, Object> data = new HashMap<>();
                                data.put("countdown", countDownSeconds);
                                callback.onSuccess(JsonHelper.INSTANCE.toJSONString(data));
                                AbstractComboUIEvent<? extends IUILifecycle> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
                                ComboElement button = event.elementsManager().getElement("Login.PhoneLogin.GetCaptchaButton");
                                button.setText(MDKTools.getString("input_re_get_code"));
                                List<ComboElement> elements = new ArrayList<>();
                                elements.add(button);
                                event.updateUI(elements);
                            }
                        }

                        @Override
                        public void onFailed(@NonNull NewPhoneLoginPresenter.CaptchaFailReason reason) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(1)) {
                                director.invocationDispatch(1, this, new Object[]{reason});
                            } else {
                                callback.onFailed(-1, new Exception());
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("reason", reason.getValue());
                                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA_FAILED, data);
                            }
                        }
                    });
                    return null;
                },
                MDKTools.getString("input_get_code"),
                true,
                ""
        );
        uiEvent.elementsManager().registerElement(getCaptchaButton);
        ComboElement userAgreementCheckBox = factory.baseElement(
                "Login.PhoneLogin.UserAgreementCheckBox",
                (args, callback) -> {
                    try {
                        boolean selected = args.getBoolean("checked");
                        uiEvent.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").setChecked(selected);
                    } catch (JSONException ignored) {
                    }
                    return null;
                },
                "",
                true,
                null,
                0L
        );
        uiEvent.elementsManager().registerElement(userAgreementCheckBox);
        ComboElement userAgreementTip = factory.baseElement(
                "Login.PhoneLogin.UserAgreementTip",
                (args, callback) -> null,
                MDKTools.getString("user_agreement_notice"),
                true,
                null
        );
        uiEvent.elementsManager().registerElement(userAgreementTip);
        ComboElement userAgreement = factory.baseElement(
                "Login.PhoneLogin.UserAgreement",
                (args, callback) -> {
                    WebManager.getInstance().load(PassportBridge.INSTANCE.getUserAgreementUrl(),
                            "", null, 2,
                            MDKTools.getString("user_agreement"), false);
                    return null;
                },
                MDKTools.getString("user_agreement_notice_ua"),
                true,
                null
        );
        uiEvent.elementsManager().registerElement(userAgreement);
        ComboElement userPrivacy = factory.baseElement(
                "Login.PhoneLogin.UserPrivacy",
                (args, callback) -> {
                    WebManager.getInstance().load(PassportBridge.INSTANCE.getPrivacyAgreementUrl(),
                            "", null, 2,
                            MDKTools.getString("privacy"), false);
                    return null;
                },
                MDKTools.getString("user_agreement_notice_privacy"),
                true,
                null
        );
        uiEvent.elementsManager().registerElement(userPrivacy);
        ComboElement guestLoginButton = factory.baseElement(
                "Login.PhoneLogin.GuestLoginButton",
                (args, callback) -> {
                    if (!uiEvent.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").isChecked()) {
                        AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content"),
                                () -> {
                                    ((NewPhoneLoginPresenter) phoneLoginEvent.getLifecyclePresenter()).updateCheck(true);
                                    getInstance().showBindAccountTips(true);
                                    return null;
                                });
                        return null;
                    }
                    getInstance().showBindAccountTips(true);
                    return null;
                },
                MDKTools.getString("fast_game"),
                MDKConfig.getInstance().getInitConfig().hasGuest(),
                null
        );
        uiEvent.elementsManager().registerElement(guestLoginButton);
        ComboElement accountLoginButton = factory.baseElement(
                "Login.PhoneLogin.AccountLoginButton",
                (args, callback) -> {
                    accountLogin(null);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneLogin");
                    return null;
                },
                MDKTools.getString("account_login"),
                true,
                null
        );
        uiEvent.elementsManager().registerElement(accountLoginButton);
        ComboElement tapTapLoginButton = factory.baseElement(
                "Login.PhoneLogin.TapTapLoginButton",
                (args, callback) -> {
                    if (!uiEvent.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").isChecked()) {
                        AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content"),
                                () -> {
                                    ((NewPhoneLoginPresenter) phoneLoginEvent.getLifecyclePresenter()).updateCheck(true);
                                    ((NewPhoneLoginPresenter) phoneLoginEvent.getLifecyclePresenter()).tapTapLogin();
                                    return null;
                                });
                        return null;
                    }
                    ((NewPhoneLoginPresenter) phoneLoginEvent.getLifecyclePresenter()).tapTapLogin();
                    return null;
                },
                MDKTools.getString("tap_tap"),
                MDKConfig.getInstance().getInitConfig().hasTapTap(),
                null
        );
        uiEvent.elementsManager().registerElement(tapTapLoginButton);
        ComboElement miYouSheLoginButton = factory.baseElement(
                "Login.PhoneLogin.MiYouSheLoginButton",
                (args, callback) -> {
                    boolean checked = uiEvent.elementsManager().getElement("Login.PhoneLogin.UserAgreementCheckBox").isChecked();
                    ((NewPhoneLoginPresenter) phoneLoginEvent.getLifecyclePresenter()).authLogin(checked);
                    return null;
                },
                MDKTools.getString("login_mys"),
                AuthLoginManager.hasAuthLoginEntry(),
                null
        );
        uiEvent.elementsManager().registerElement(miYouSheLoginButton);
        boolean localPhoneEntryShow = LocalPhoneLoginManager.isLocalPhoneEntryShow();
        ComboElement flashLoginButton = factory.baseElement(
                "Login.PhoneLogin.FlashLoginButton",
                (args, callback) -> {
                    LocalPhoneLoginManager.getPhoneAndOneKeyLogin(true);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneLogin");
                    return null;
                },
                MDKTools.getString("auth_login_local_mobile"),
                localPhoneEntryShow,
                null
        );
        uiEvent.elementsManager().registerElement(flashLoginButton);
        ComboElement enterGameButton = factory.baseElement(
                "Login.PhoneLogin.EnterGameButton",
                (args, callback) -> {
                    MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN);
                    @NonNull NewPhoneLoginPresenter lifecyclePresenter = phoneLoginEvent.getLifecyclePresenter();
                    lifecyclePresenter.login(args, false, new NewPhoneLoginPresenter.IPhoneLoginCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess() {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(0)) {
                                director.invocationDispatch(0, this, new Object[0]);
                            } else {
                                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN_SUCCESS);
                            }
                        }

                        @Override
                        public void onFailed() {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(1)) {
                                director.invocationDispatch(1, this, new Object[0]);
                            } else {
                                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN_FAILED);
                            }
                        }
                    });
                    return null;
                },
                MDKTools.getString("enter_game"),
                true,
                null
        );
        uiEvent.elementsManager().registerElement(enterGameButton);
        ReplaceableUIManager.INSTANCE.showUserInterface("Login.PhoneLogin");
        BackViewStack.INSTANCE.setBackStackView(null);
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_REVEAL);
        if (localPhoneEntryShow && !LocalPhoneLoginManager.INSTANCE.isSpecialDevice()) {
            MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_ONEKEY_BUTTON_REVEAL);
        }
        LocalPhoneLoginManager.INSTANCE.silenceGetPhone();
    }

    
    public void douyinLogin(@NonNull String douyinTid, @NonNull String douyinSchema, final LoginCallback miHoYoLoginCallback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{douyinTid, douyinSchema, miHoYoLoginCallback});
            return;
        }
        
        ComboLoginManager.INSTANCE.setLoginCalled(true);
        ComboNetClient.Companion.setLifecycleId(LifecycleIdHelper.INSTANCE.getLoginLifecycleId());

        PassportBridge.INSTANCE.onLogin();
        
        isActivityRebuilding = false;
        if (miHoYoLoginCallback == null) {
            ComboLog.w("Game calls login but the callback is null.Game should check please!");
            return;
        }
        if (!InitManager.INSTANCE.isInit()) {
            miHoYoLoginCallback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        if (MDKTools.isActivityEmpty()) {
            miHoYoLoginCallback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        
        this.mCallback = miHoYoLoginCallback;
        DouYinTracker.INSTANCE.traceReveal();
        Account account = MDKAccountManager.INSTANCE.getFirstAccount(true);
        logining = true;
        boolean state = MDKAccountManager.INSTANCE.getLoginStatus();
        if (account != null) {
            if (state) {
                autoLogin();
            } else {
                showLoginUI(null);
            }
        } else {
            if (!TextUtils.isEmpty(douyinTid) && MDKConfig.getInstance().getInitConfig().isDouYinLoginOpen()) {
                DouYinPhoneLoginManager.openDouYinLoginView(douyinTid, douyinSchema);
            } else {
                if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
                    accountLogin(null);
                } else {
                    phoneLogin(miHoYoLoginCallback);
                }
            }
        }
    }

    
    public void accountLogin(LoginCallback miHoYoLoginCallback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{miHoYoLoginCallback});
            return;
        }
        if (miHoYoLoginCallback != null) {
            this.mCallback = miHoYoLoginCallback;
        }
        LinkedList<IComboUIEvent> uiStacks = UIStack.INSTANCE.getUiStacks();
        if (uiStacks.size() > 0 && uiStacks.getLast() != null && "Login.AccountLogin".equals(uiStacks.getLast().eventId())) {
            ComboLog.d("accountLogin duplicate call");
            return;
        }
        registerPluginUI();
        ReplaceableUIManager.INSTANCE.showUserInterface("Login.AccountLogin");
        BackViewStack.INSTANCE.setBackStackView(null);
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);
        LocalPhoneLoginManager.INSTANCE.silenceGetPhone();
    }

    
    public void loginByAccount(final String account, String password) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{account, password});
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("account", account);
        data.put("password", RSAUtils.encryptByPublicKey(password, "" +
                "" +
                ""));
        data.put("is_crypto", true);
        AccountService.INSTANCE.login(null, HttpCompleteUtils.Companion.completeNotSign(data)).subscribe(new SimpleSubscriber<PhoneLoginEntity>() {
            public static RuntimeDirector m__m;

            @Override
            public void call(PhoneLoginEntity loginResponse) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{loginResponse});
                } else {
                    LoginEntity loginEntity = loginResponse.getAccount();
                    Account account1 = loginEntity.toAccount();
                    account1.setLoginAccount(account);
                    account1.setType(Account.TYPE_ACCOUNT);
                    MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account1));
                    boolean needBindRealName = loginResponse.needBindRealName();
                    if (needBindRealName) {
                        RealNameManager.getInstance().open(1);
                        return;
                    }
                    if (loginResponse.needModifyRealName()) {
                        ModifyRealNameManager.INSTANCE.open(loginResponse);
                        return;
                    }
                    boolean isNeCaptcha = loginResponse.needRealPerson();
                    if (isNeCaptcha) {
                        RealPersonManager.open(loginResponse, null);
                        return;
                    }
                    loginResult(loginEntity.getUid(), loginEntity.getToken(), false);
                    LoginSuccessTipsManager.getInstance().showOld();
                }
            }

            @Override
            public void onError(Throwable e) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{e});
                } else {
                    if (e instanceof ZennoRioException) {
                        ZennoRioException apiException = (ZennoRioException) e;
                        loginFailed(apiException.getCode(), apiException.getDescribe());
                    } else {
                        loginFailed(-1, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    
    public void showRegisterTips(final Activity activity) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{activity});
            return;
        }
        CommonUIManager.INSTANCE.showDefaultConfirm(MDKTools.getString("phone_register_tips"),
                MDKTools.getString("re_register"),
                MDKTools.getString("go_register"),
                new CommonUIManager.IConfirmAction() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onLeftButtonClick(@Nullable JSONObject args, @Nullable INormalCallback callback) {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(2)) {
                            director.invocationDispatch(2, this, new Object[]{args, callback});
                        } else {
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }
                    }

                    @Override
                    public void onRightButtonClick(@Nullable JSONObject args, @Nullable INormalCallback callback) {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(1)) {
                            director.invocationDispatch(1, this, new Object[]{args, callback});
                        } else {
                            RegisterManager.getInstance().phoneRegister(activity);
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }
                    }

                    @Override
                    public void onBackPressed() {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, new Object[0]);
                        } else {
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }
                    }
                });
    }

    
    public void showBindAccountTips(boolean isBack) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{isBack});
            return;
        }
        showBindAccountTips(isBack, "");
    }

    
    public void showBindAccountTips(boolean isBack, String accountName) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{isBack, accountName});
            return;
        }
        GuestBindTipsManager.Companion.getInstance().show(isBack, accountName);
    }

    
    public void destroyBindAccountTips() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[0]);
        } else {
            GuestBindTipsManager.Companion.getInstance().destroy();
        }
    }

    
    public void showLoginUI(String viewID) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{viewID});
            return;
        }
        Account firstAccount = MDKAccountManager.INSTANCE.getFirstAccount(false);
        if (firstAccount == null) {
            if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
                accountLogin(null);
            } else {
                phoneLogin(null);
            }
            if (!TextUtils.isEmpty(viewID)) {
                ReplaceableUIManager.INSTANCE.closeUserInterface(viewID);
            }
            return;
        }
        openAccountListView(firstAccount);
        if (!TextUtils.isEmpty(viewID)) {
            ReplaceableUIManager.INSTANCE.closeUserInterface(viewID);
        }
    }

    
    public void reShowLoginUI(String viewID) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{viewID});
            return;
        }
        Account firstAccount = MDKAccountManager.INSTANCE.getFirstAccount(false);
        if (firstAccount == null) {
            if (AuthLoginManager.hasAuthLoginView()) {
                AuthLoginManager.openAuthLoginView();
            } else if (LocalPhoneLoginManager.hasOpen() && LocalPhoneLoginManager.isGetPhoneSucceed()) {
                LocalPhoneLoginManager.openOneKeyLogin();
            } else if (MDKConfig.getInstance().getInitConfig().isNormal()) {
                getInstance().phoneLogin(null);
            } else {
                getInstance().accountLogin(null);
            }
            if (!TextUtils.isEmpty(viewID)) {
                ReplaceableUIManager.INSTANCE.closeUserInterface(viewID);
            }
            return;
        }
        openAccountListView(firstAccount);
        if (!TextUtils.isEmpty(viewID)) {
            ReplaceableUIManager.INSTANCE.closeUserInterface(viewID);
        }
    }

    
    public void showLoginHomePage(String viewID) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{viewID});
            return;
        }
        if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
            accountLogin(null);
        } else {
            phoneLogin(null);
        }
        if (!TextUtils.isEmpty(viewID)) {
            ReplaceableUIManager.INSTANCE.closeUserInterface(viewID);
        }
    }

    
    public void clearAccount() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            m__m.invocationDispatch(34, this, new Object[0]);
        }
    }

    
    public void registerMiHoYoNotifyCallback(IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{callback});
            return;
        }
        if (!mNotifyCallbacks.contains(callback)) {
            mNotifyCallbacks.add(callback);
        }
    }

    
    public void unregisterMiHoYoNotifyCallback(IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{callback});
            return;
        }
        mNotifyCallbacks.remove(callback);
    }

    public void loginWithZennoRio() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[0]);
        } else {
            flagVerifyAccount = true;
        }
    }

    public void logoutWithZennoRio() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[0]);
        } else {
            flagVerifyAccount = false;
        }
    }

    public boolean canAutoLogin() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (boolean) m__m.invocationDispatch(5, this, new Object[0]);
        }
        boolean result = false;

        try {
            if (!MDKAccountManager.INSTANCE.getLoginStatus()) {
                return false;
            } else if (MDKAccountManager.INSTANCE.getFirstAccount(true) == null) {
                return false;
            } else {
                result = true;
            }
        } catch (Exception ignore) {
        }

        return result;
    }

    
    public void login(LoginCallback miHoYoLoginCallback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{miHoYoLoginCallback});
            return;
        }
        
        ComboLoginManager.INSTANCE.setLoginCalled(true);
        ComboNetClient.Companion.setLifecycleId(LifecycleIdHelper.INSTANCE.getLoginLifecycleId());

        PassportBridge.INSTANCE.onLogin();
        
        isActivityRebuilding = false;
        if (miHoYoLoginCallback == null) {
            ComboLog.w("Game calls login but the callback is null.Game should check please!");
            return;
        }
        if (!InitManager.INSTANCE.isInit()) {
            miHoYoLoginCallback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        if (MDKTools.isActivityEmpty()) {
            miHoYoLoginCallback.onFailed(Integer.MAX_VALUE, "please init first");
            return;
        }
        if (MDKInternal.isOpenPassport()) {
            MDKAccountManager.INSTANCE.accountListTransfer();
        }
        
        this.mCallback = miHoYoLoginCallback;
        if (flagVerifyAccount) {
            Account account = MDKAccountManager.getCurrentAccount();
            if (account == null) {
                Map<String, Object> errMap = new HashMap<>();
                try {
                    errMap.put("error_type", "current account == null");
                    Account tempAccount = MDKConfig.getInstance().getTempAccount();
                    errMap.put("temp_account", tempAccount == null ? "null" : tempAccount.toString());
                    account = MDKConfig.getInstance().getLoggingAccount();
                    errMap.put("logging_account", account == null ? "null" : account.toString());
                } catch (Exception ignored) {
                }
                H5LogProxy.INSTANCE.recordEvent(errMap);
                ReplaceableUIManager.INSTANCE.showToast("登陆状态异常，请重新登录");
                loginFailed(-100, "云游戏非预期登陆出现");
                return;
            }
            String token = account.getToken();
            loginResult(account.getUid(), token, TextUtils.isEmpty(token));
            return;
        }
        if (!TextUtils.isEmpty(autoUsername) && !TextUtils.isEmpty(autoPassword)) {
            loginByAccount(autoUsername, autoPassword);
            return;
        }
        Account account = MDKAccountManager.INSTANCE.getFirstAccount(true);
        logining = true;
        boolean state = MDKAccountManager.INSTANCE.getLoginStatus();
        if (account != null) {
            if (state) {
                autoLogin();
            } else {
                if (MDKAccountManager.INSTANCE.getFirstAccount(false) == null && LocalPhoneLoginManager.hasOpen()) {
                    LocalPhoneLoginManager.getPhoneAndOneKeyLogin(false);
                } else {
                    showLoginUI(null);
                }
            }
        } else {
            if (StringUtils.isEmpty(oldAutoToken, oldAutoUid, oldAutoAccount) && !MDKTools.isActivityEmpty()) {
                String json = PreferenceTools.getString(MDKConfig.getInstance().getActivity(), "mdk_old_auto_login");
                
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String token = jsonObject.optString("token");
                        String uid = jsonObject.optString("uid");
                        String username = jsonObject.optString("username");
                        if (!StringUtils.isEmpty(token, uid, username)) {
                            oldAutoToken = token;
                            oldAutoUid = uid;
                            oldAutoAccount = username;
                        }
                    } catch (JSONException e) {
                        ComboLog.w(e);
                    }
                }
            }
            if (!StringUtils.isEmpty(oldAutoUid, oldAutoToken, oldAutoAccount)) {
                autoLogin(oldAutoToken, oldAutoUid, oldAutoAccount);
            } else {
                if (flagVerifyAccount && SDKInfo.INSTANCE.getClientType() == 8) {
                    Map<String, Object> errMap = new HashMap<>();
                    errMap.put("error_type", "unexpected");
                    errMap.put("flag_verify", flagVerifyAccount);
                    errMap.put("login_status", state);
                    H5LogProxy.INSTANCE.recordEvent(errMap);
                    ReplaceableUIManager.INSTANCE.showToast("登陆状态异常，请退出到主界面重试");
                    loginFailed(-100, "云游戏非预期登陆出现");
                    return;
                }
                if (AuthLoginManager.hasAuthLoginView()) {
                    AuthLoginManager.openAuthLoginView();
                } else if (LocalPhoneLoginManager.hasOpen()) {
                    LocalPhoneLoginManager.getPhoneAndOneKeyLogin(false);
                } else if (!MDKConfig.getInstance().getInitConfig().isNormal()) {
                    accountLogin(null);
                } else {
                    phoneLogin(miHoYoLoginCallback);
                }
            }
        }
    }

    
    public void loginResult(String uid, String token, boolean isGuest) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(31)) {
            m__m.invocationDispatch(31, this, new Object[]{uid, token, isGuest});
            return;
        }
        logining = false;
        if (mCallback != null) {
            Account account = MDKAccountManager.getCurrentAccount();
            if (account != null) {
                if (!TextUtils.isEmpty(account.getMobile())) {
                    InitManager.INSTANCE.callBindCallback(uid);
                }
                if (!TextUtils.isEmpty(account.getIdentityCard())) {
                    InitManager.INSTANCE.callRealNameCallback(uid);
                }
            }
            mMainHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[0]);
                    } else {
                        mCallback.onSuccess(uid, token, isGuest, (account != null && account.isNewAccount(true)), flagVerifyAccount);
                    }
                }
            }, 500);
        }
    }

    
    public void loginFailed(int code, String msg) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            m__m.invocationDispatch(32, this, new Object[]{code, msg});
            return;
        }
        if (mCallback != null) {
            Map<String, String> map = new HashMap<>();
            map.put("ret", code + "");
            map.put("msg", msg);
            mCallback.onFailed(code, GsonUtils.toString(map));
        }
    }

    
    public void loginCancel() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(33)) {
            m__m.invocationDispatch(33, this, new Object[0]);
            return;
        }
        if (mCallback == null) {
            return;
        }
        mCallback.onCancel();
        FrameworkTracker.log(FrameworkTracker.INSTANCE.getCOMBO_LOGIN_CANCEL());
    }

    public LoginCallback getCallback() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            return (LoginCallback) m__m.invocationDispatch(29, this, new Object[0]);
        }
        return mCallback;
    }

    public void setCallback(LoginCallback callback) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, this, new Object[]{callback});
            return;
        }
        this.mCallback = callback;
    }

    public List<IAccountModule.IMiHoYoSDKNotifyCallback> getNotifyCallbacks() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(28)) {
            return (List<IAccountModule.IMiHoYoSDKNotifyCallback>) m__m.invocationDispatch(28, this, new Object[0]);
        }
        return mNotifyCallbacks;
    }

    
    public void resetCaptcha() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[0]);
            return;
        }
        AbstractComboUIEvent<? extends IUILifecycle> event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin");
        ComboElement captchaInput = event.elementsManager().getElement("Login.PhoneLogin.CaptchaInput");
        captchaInput.setText("");
        List<ComboElement> elements = new ArrayList<>();
        elements.add(captchaInput);
        event.updateUI(elements);

    }

    public void clearOldAutoLogin() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            m__m.invocationDispatch(36, this, new Object[0]);
        } else {
            oldAutoUid = "";
            oldAutoToken = "";
            oldAutoAccount = "";
        }
    }

    public void setOldAutoLogin(String username, String token, String uid) {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(35)) {
            m__m.invocationDispatch(35, this, new Object[]{username, token, uid});
            return;
        }
        if (StringUtils.isEmpty(username, token, uid)) {
            ComboLog.w("token , uid or account is empty");
            return;
        }
        oldAutoToken = token;
        oldAutoUid = uid;
        oldAutoAccount = username;
        if (MDKTools.isActivityEmpty()) {
            ComboLog.w("setOldAutoLogin activity is null");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("token", token);
            json.putOpt("uid", uid);
            json.putOpt("username", username);

        } catch (JSONException e) {
            ComboLog.w(e);
        }
        PreferenceTools.saveString(MDKConfig.getInstance().getActivity(), "mdk_old_auto_login", json.toString());
    }

    
    public void closeLoginUI() {
        RuntimeDirector m__m = LoginManager.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[0]);
        } else {
            if (UIStack.INSTANCE.contains("Login.PhoneLogin")) {
                ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneLogin");
            }

            if (UIStack.INSTANCE.contains("Login.AccountLogin")) {
                ReplaceableUIManager.INSTANCE.closeUserInterface("Login.AccountLogin");
            }
        }
    }

}
