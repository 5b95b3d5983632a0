/*
 * Opens the phone-number registration screen through a replaceable UI layer, and launches the two
 * email registration steps as SdkActivity screens. phoneRegister builds a presenter and an
 * activity-like UI event under the identity "Login.PhoneRegister". It then registers named
 * elements whose handlers read phone, captcha and agreement state and call that presenter, shows
 * the interface and closes the login UI. The email methods each build an Intent whose "model"
 * extra names the screen class and whose "root" extra carries the caller's flag. Every method,
 * including those of the anonymous classes, first checks the static m__m field of its own class;
 * when isRedirect returns true for its index, the arguments go to invocationDispatch and the local
 * body is skipped.
 */
package com.landaRen.sdk.platform.module.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.IActivityLikeListener;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.IUILifecycle;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager {
    /**
     * While this is null every method here runs its own body; indices 0 to 4 belong to
     * getInstance, the two phoneRegister overloads, emailRegister and emailRegisterSendCode, in
     * that order.
     */
    public static RuntimeDirector m__m;

    /**
     * Holds the single instance; the JVM initializes this nested class, and so creates INSTANCE,
     * only on its first access from getInstance.
     */
    public static class RegisterHolder {
        public static final RegisterManager INSTANCE = new RegisterManager();

        private RegisterHolder() {
        }
    }

    public static RegisterManager getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // This is a static method, so the dispatch target passed is null instead of this.
            return (RegisterManager) runtimeDirector.invocationDispatch(0,
                    null, new Object[]{});
        } else {
            return RegisterHolder.INSTANCE;
        }
    }

    private RegisterManager() {
    }

    /**
     * Same as the two-argument overload with isRoot true, so the registration screen receives root
     * set to true.
     */
    public void phoneRegister(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{context});
        } else {
            phoneRegister(context, true);
        }
    }

    public void phoneRegister(Context context, boolean isRoot) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{context, Boolean.valueOf(isRoot)});
            return;
        }
        // Every element name is this identity plus a suffix, and the same string is used to show,
        // look up and close the interface; the close button handler repeats it as a literal, so a
        // rename must change both.
        String identity = "Login.PhoneRegister";
        NewPhoneRegisterPresenter presenter = new
                com.landaRen.sdk.platform.module.register.NewPhoneRegisterPresenter(identity);
        // This anonymous event has its own m__m, with index 0 for getLifecyclePresenter, 1 for
        // show and 2 for closeActivity; getLifecyclePresenter returns the presenter captured
        // above, so every handler below works on that one instance.
        final BaseActivityComboUIEvent<com.landaRen.sdk.platform.module.register.NewPhoneRegisterPresenter> baseActivityEvent
                = new BaseActivityComboUIEvent<
                com.landaRen.sdk.platform.module.register.NewPhoneRegisterPresenter>(identity) {
            public static RuntimeDirector m__m;

            @NonNull
            @Override
            public com.landaRen.sdk.platform.module.register.NewPhoneRegisterPresenter getLifecyclePresenter() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return (com.landaRen.sdk.platform.module.register.NewPhoneRegisterPresenter) runtimeDirector.invocationDispatch(0,
                            this, new Object[]{});
                }
                return presenter;
            }

            @Override
            public void show() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[]{});
                    return;
                }
                // Both the Intent context and the starter are the current activity from
                // ComboApplication; "model" names the activity class to host and "root" carries
                // isRoot captured from the enclosing call.
                Intent intent = new Intent(ComboApplication.getCurrentActivity(),
                        SdkActivity.class);
                intent.putExtra("model",
                        "com.landaRen.sdk.platform.module.register.NewPhoneRegisterActivity");
                intent.putExtra("root", isRoot);
                // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing SdkActivity in the
                // task are finished instead of a new instance stacking on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ComboApplication.getCurrentActivity().startActivity(intent);
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, new Object[]{activity});
                    return;
                }
                activity.finish();
            }
        };

        // The default UI lifecycle is the same presenter instance the event returns from
        // getLifecyclePresenter.
        baseActivityEvent.registerDefaultUILifecycle(baseActivityEvent.getLifecyclePresenter());
        // Listener indices are 0 for onActivityResult, 1 for onDestroyed and 2 for onBackPressed;
        // the first two do nothing beyond the dispatch check.
        baseActivityEvent.registerActivityLikeListener(new IActivityLikeListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onDestroyed() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[]{});
                }
            }

            @Override
            public void onBackPressed() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, new Object[]{});
                    return;
                }
                // Back returns to account login: login is opened with a null argument before this
                // interface is closed.
                LoginManager.getInstance().accountLogin(null);
                ReplaceableUIManager.INSTANCE.closeUserInterface(identity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0,
                            this, new Object[]{Integer.valueOf(requestCode),
                                    Integer.valueOf(resultCode), data});
                }
            }
        });

        // Every element below goes into the manager returned for this event; each handler receives
        // a JSON object and a listener and returns null.
        IElementsManager elementsManager = ReplaceableUIManager.INSTANCE
                .registerDefaultInterfaceImpl(baseActivityEvent);

        ComboElementFactory factory = ComboElementFactory.INSTANCE;

        // Closes this interface and the protocol re-confirm interface by literal identity, then
        // the login UI, so the whole login flow is dismissed.
        elementsManager.registerElement(factory.baseElement(identity + ".CloseButton", (object, listener) -> {
            ReplaceableUIManager.INSTANCE.closeUserInterface("Login.PhoneRegister");
            ReplaceableUIManager.INSTANCE.closeUserInterface("Login.ProtocolReConfirm");
            LoginManager.getInstance().closeLoginUI();
            return null;
        }, "", true, null));

        // The back button reuses the event's own back handling instead of repeating it.
        elementsManager.registerElement(factory.baseElement(identity + ".BackButton", (object, listener) -> {
                    baseActivityEvent.onBackPressed();
                    return null;
                }, "", true, null));
        // The zone tip text is fixed at "+86" and its handler does nothing, as do those of the two
        // inputs below, whose last argument is a localized hint.
        elementsManager.registerElement(factory.baseElement(identity + ".ZoneTip", (object, listener) -> null, "+86", true, null));
        elementsManager.registerElement(factory.baseElement(identity + ".PhoneNumberInput", (object, listener) -> null, "", true,
                MDKTools.getString("passport_input_phone_number")));
        elementsManager.registerElement(factory.baseElement(identity + ".CaptchaInput", (object, listener) -> null, "", true,
                MDKTools.getString("passport_input_code_number")));
        elementsManager.registerElement(factory.baseElement(identity + ".GetCaptchaButton", (object, listener) -> {
            // optString returns "" when "phone" is absent, so a missing number still reaches
            // getCaptcha as an empty string.
            String phoneNumber = object.optString("phone");
            // Agreement state comes from the checkbox element found through the UI manager, not
            // from the JSON object, so it is whatever the checkbox handler last stored.
            boolean agreeUserAgreement = ReplaceableUIManager.INSTANCE
                    .getInterfaceEvent(identity).elementsManager()
                    .getElement(identity + ".UserAgreementCheckBox").isChecked();
            baseActivityEvent.getLifecyclePresenter().getCaptcha(phoneNumber, agreeUserAgreement, new NewPhoneRegisterPresenter.IPhoneCaptchaCallback() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{});
                        return;
                    }
                    // The element's listener is told of success before the button text changes.
                    listener.onSuccess("");
                    AbstractComboUIEvent<? extends IUILifecycle> finalEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent(identity);

                    // change getPhoneCaptchaButton text
                    ComboElement getPhoneCaptchaButton = finalEvent.elementsManager().getElement(identity + ".GetCaptchaButton");
                    getPhoneCaptchaButton.setText(MDKTools.getString("input_re_get_code"));
                    // Only the captcha button goes into the list, so updateUI is given just that
                    // one element to refresh.
                    List<ComboElement> data = new ArrayList<>();
                    data.add(getPhoneCaptchaButton);
                    finalEvent.updateUI(data);
                }

                @Override
                public void onFailed() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, new Object[]{});
                        return;
                    }
                    // Failure is reported with code -1 and an Exception without a message; the
                    // button text is left unchanged.
                    listener.onFailed(-1, new Exception());
                }
            });
            return null;
        }, MDKTools.getString("input_get_code"), true, ""));

        // getBoolean throws JSONException when "checked" is missing or not a boolean; that is
        // ignored, so the stored checked state stays as it was. This is the only element given the
        // extra trailing 0L argument.
        elementsManager.registerElement(factory.baseElement(identity + ".UserAgreementCheckBox", (object, listener) -> {
            try {
                elementsManager.getElement(identity + ".UserAgreementCheckBox")
                        .setChecked(object.getBoolean("checked"));
            } catch (JSONException ignored) {
            }
            return null;
        }, "", true, null, 0L));
        elementsManager.registerElement(factory.baseElement(identity + ".UserAgreementTip", (object, listener) -> null,
                MDKTools.getString("user_agreement_notice"), true, null));
        elementsManager.registerElement(factory.baseElement(identity + ".UserAgreement", (object, listener) -> {
            // Both link elements call WebManager.load with a domain constant, an empty string,
            // null, 2, a localized title and false; only the address constant and title differ.
            WebManager.getInstance().load(
                    MdkDomain.userAgreement,
                    "", null, 2, MDKTools.getString("user_agreement"), false);
            return null;
        }, MDKTools.getString("user_agreement_notice_ua"), true, null));
        elementsManager.registerElement(factory.baseElement(identity + ".UserPrivacy", (object, listener) -> {
            WebManager.getInstance().load(
                    MdkDomain.privacyAgreement,
                    "", null, 2, MDKTools.getString("privacy"), false);
            return null;
        }, MDKTools.getString("user_agreement_notice_privacy"), true, null));
        elementsManager.registerElement(factory.baseElement(identity + ".RegisterAndLoginButton", (object, listener) -> {
            // Here the checkbox is read through the local elementsManager, where the captcha
            // handler goes through getInterfaceEvent.
            boolean agreeUserAgreement = elementsManager
                    .getElement(identity + ".UserAgreementCheckBox")
                    .isChecked();
            // Missing "phone" or "captcha" values arrive as empty strings; the third login
            // argument is always true.
            String phoneNumber = object.optString("phone");
            String captcha = object.optString("captcha");
            baseActivityEvent.getLifecyclePresenter().login(phoneNumber, captcha, true, agreeUserAgreement);
            return null;
        }, MDKTools.getString("register_login"), true, null));
        // Shown only after every element is registered; the reveal is then traced and the login UI
        // closed, so closeLoginUI runs after the registration interface is asked to show.
        ReplaceableUIManager.INSTANCE.showUserInterface(identity);

        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REVEAL);
        LoginManager.getInstance().closeLoginUI();
    }

    /**
     * 邮箱注册页面
     *
     * @param context        ctx
     */
    public void emailRegister(Context context, boolean isSdkActivity) {
        // Index 3; isSdkActivity is boxed into the argument array.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{context, isSdkActivity});
            return;
        }
        // The Intent is built on the activity held by MDKConfig but started with the caller's
        // context; "root" carries isSdkActivity.
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model",
                "com.landaRen.sdk.platform.module.register.EmailRegisterActivity");
        intent.putExtra("root", isSdkActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);


    }

    /**
     * 邮箱注册步骤2
     *
     * @param context        ctx
     * @param registerEmail email
     * @param password      密码
     */
    public void emailRegisterSendCode(Context context, String registerEmail,
                                      String password, boolean isSdkActivity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{context,
                    registerEmail, password, isSdkActivity
            });
            return;
        }
        // Same model, root and flags pattern as emailRegister, plus the email and password as
        // "register_email" and "password" extras for EmailSendActivity.
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        intent.putExtra("model",
                "com.landaRen.sdk.platform.module.register.EmailSendActivity");
        intent.putExtra("root", isSdkActivity);
        intent.putExtra("register_email",registerEmail);
        intent.putExtra("password",password);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
