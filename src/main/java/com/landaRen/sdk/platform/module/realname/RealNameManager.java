/*
 * Drives the real-name identity verification screen. An open overload or passportOpenRealName
 * builds a "Login.RealName" UI event that starts SdkActivity with NewRealNameActivity as its
 * model, registers the screen's buttons, labels and inputs with ReplaceableUIManager, shows the
 * interface and reports the scene. The confirm button passes the typed name and identity to a
 * NewRealNamePresenter, and the back button raises a confirm dialog whose left button abandons
 * verification. The singleton keeps the caller's RealNameCallback from open until callback fires
 * it and clears it. Each method first offers its call to the static RuntimeDirector under a fixed
 * index and runs its own body only when that index is not redirected.
 */
package com.landaRen.sdk.platform.module.realname;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.CommonUIManager;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.RealNameCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.PreferenceTools;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.account.sdk.constant.LoginType;
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener;

import java.util.HashMap;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class RealNameManager {
    /**
     * Real-name type of the last full open. It starts at TYPE_LOGIN and is overwritten by each
     * full open, and no code in this class reads it back.
     */
    @Deprecated
    public int mRealType;
    /**
     * Result listener from the last full open. Each open replaces it, even with null, and callback
     * clears it after firing, so a listener left from an earlier open is dropped without being
     * called.
     */
    public RealNameCallback mCallback;
    /**
     * Redirect hook checked at the top of every method. When it is non-null and isRedirect(index)
     * is true, invocationDispatch receives the method's arguments and the method's own body is
     * skipped. Indices here run from 0 for getInstance to 12 for backLoginView.
     */
    public static RuntimeDirector m__m;
    /**
     * Values accepted as realType by the open overloads. This class only stores the chosen value
     * in mRealType.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_BIND = 3;
    public static final int TYPE_PAY = 4;
    public static final int TYPE_TAPTAP = 5;

    public RealNameManager() {
        this.mRealType = TYPE_LOGIN;
    }

    /**
     * Holder class. The JVM initializes INSTANCE when Inner is first used, which is the first
     * non-redirected getInstance call, so the instance is created lazily and thread-safely without
     * locking.
     */
    public static class Inner {
        public static final RealNameManager INSTANCE = new RealNameManager();

        private Inner() {}
    }

    public static RealNameManager getInstance() {
        RuntimeDirector director = m__m;
        // Returns the dispatched result when index 0 is redirected, and the holder's single
        // instance otherwise.
        return director != null && director.isRedirect(0) ? (RealNameManager) director.invocationDispatch(0, null, EmptyArgs.EMPTY) : RealNameManager.Inner.INSTANCE;
    }

    /**
     * Opens the real-name screen for the passport flow and reports cancel or verification through
     * the given listener instead of mCallback. At the end it closes the interface that was current
     * on entry.
     */
    public void passportOpenRealName(
            @Nullable LoginType loginType,
            String backModel,
            boolean isLoginCallback,
            IPorteRealNameEventListener iPorteRealNameEventListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, new Object[] {loginType, backModel, Boolean.valueOf(isLoginCallback), iPorteRealNameEventListener});
            return;
        }
        // Read before this event is registered and shown, so it names the interface that was
        // active when the call began. That interface is closed at the end of the method.
        String lastEventId = UIStack.INSTANCE.lastEventId();
        BaseActivityComboUIEvent<NewRealNamePresenter> event = new BaseActivityComboUIEvent<NewRealNamePresenter>("Login.RealName") {
            public static RuntimeDirector m__m;

            @Override
            public void show() {
                RuntimeDirector eventDirector = m__m;
                if (eventDirector != null && eventDirector.isRedirect(1)) {
                    eventDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                // The "model" extra names the activity class that SdkActivity hosts. Here
                // is_login_callback is the constant true, while the isLoginCallback argument
                // reaches the presenter and the back handler.
                intent.putExtra("model", "com.landaRen.sdk.platform.module.realname.NewRealNameActivity");
                intent.putExtra("is_login_callback",true);
                // NEW_TASK allows the start from the configured activity context. CLEAR_TOP
                // finishes any activities above an SdkActivity already in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MDKConfig.getInstance().getActivity().startActivity(intent);
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector eventDirector = m__m;
                if (eventDirector != null && eventDirector.isRedirect(2)) {
                    eventDirector.invocationDispatch(2, this, new Object[] {activity});
                    return;
                }
                activity.finish();
            }

            @NonNull
            @Override
            public NewRealNamePresenter getLifecyclePresenter() {
                RuntimeDirector eventDirector = m__m;
                // Unless redirected, each call builds a new presenter from the event's interface
                // id, isLoginCallback and an empty back model.
                return eventDirector != null && eventDirector.isRedirect(0) ? (NewRealNamePresenter) eventDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : new NewRealNamePresenter(getInterfaceId(), isLoginCallback, "");
            }
        };

        // Registers this event as the default implementation of "Login.RealName" and returns the
        // manager that holds its elements. All elements below are registered before
        // showUserInterface is called.
        IElementsManager elementsManager = ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(event);
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.ConfirmButton", (obj, cb) -> {
                    try {
                        // optString returns an empty string for a missing key, so absent fields
                        // reach verification as "". Any exception, such as one from a null obj, is
                        // logged and swallowed, and the handler always returns null.
                        String name = obj.optString("name");
                        String identity = obj.optString("identity");
                        event.getLifecyclePresenter().passportVerify(name, identity, iPorteRealNameEventListener);
                    } catch (Exception e) {
                        ComboLog.e("realname verify param err:", e);
                    }
                    return null;
                }, MDKTools.getString("realname_button_finish"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.BackButton", (obj, cb) -> {
                    CommonUIManager.IConfirmAction action = new CommonUIManager.IConfirmAction() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onLeftButtonClick(JSONObject object, INormalCallback callback) {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(1)) {
                                actionDirector.invocationDispatch(1, this, new Object[] {object, callback});
                                return;
                            }
                            // Order: the confirm dialog closes first. Then the activity stack is
                            // cleared when this is not a login callback, the listener is told of
                            // the cancel, and the real-name interface closes last.
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");

                            if (!isLoginCallback) {
                                ActivityManager.getInstance().clear();
                            }
                            iPorteRealNameEventListener.onCancel();

                            ReplaceableUIManager.INSTANCE.closeUserInterface("Login.RealName");
                        }

                        @Override
                        public void onRightButtonClick(JSONObject object, INormalCallback callback) {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(2)) {
                                actionDirector.invocationDispatch(2, this, new Object[] {object, callback});
                                return;
                            }
                            // The right button only dismisses the confirm dialog and leaves the
                            // real-name screen open.
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }

                        @Override
                        public void onBackPressed() {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(0)) {
                                actionDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }
                    };
                    // With an empty backModel the title is realname_close_notice formatted with
                    // the login string; otherwise backModel itself is the title text. The empty
                    // second argument makes showRealNameConfirm fall back to ensure_back for the
                    // left button.
                    showRealNameConfirm(TextUtils.isEmpty(backModel) ?
                            StringUtils.safeFormat(MDKTools.getString("realname_close_notice"), MDKTools.getString("login")) : backModel, "", action);
                    return null;
                }, "", true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.HelpButton", (obj, cb) -> {
                    // The help button loads the real-name question page through WebManager with
                    // fixed arguments.
                    WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false);
                    return null;
                }, "", true, null));
        // Label elements carry their resource text as the third argument. The two input elements
        // pass an empty third argument and their resource text as the last one.
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.Title", (obj, cb) -> null, MDKTools.getString("title_realname"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.Notice", (obj, cb) -> null, MDKTools.getString("realname_notice_content"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.NameTip", (obj, cb) -> null, MDKTools.getString("realname_account_notice"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.IDTip", (obj, cb) -> null, MDKTools.getString("realname_number_notice"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.NameInput", (obj, cb) -> null, "", true, MDKTools.getString("realname_account")));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.IDInput", (obj, cb) -> null, "", true, MDKTools.getString("realname_number")));
        // Shown only after every element is registered. After that the open is traced and the
        // scene is reported.
        ReplaceableUIManager.INSTANCE.showUserInterface("Login.RealName");
        MDKInternalTracker.traceRealName(1, 1);
        reportRealNameScene(isLoginCallback);

        // Closed only after the new interface is shown and traced, so the earlier screen goes away
        // once its replacement is up.
        ReplaceableUIManager.INSTANCE.closeUserInterface(lastEventId);
    }

    /**
     * Records one realname_scene event through H5LogProxy: true maps to "login" and false to
     * "pay".
     */
    private void reportRealNameScene(Boolean isLoginCallback) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[] {isLoginCallback});
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("realname_scene", isLoginCallback ? "login" : "pay");
        H5LogProxy.INSTANCE.recordEvent(params);
    }

    /**
     * Shows the shared confirm dialog. title is the heading and backModel is the left button's
     * text, and the right button's text is chosen below.
     */
    private void showRealNameConfirm(String title, String backModel, CommonUIManager.IConfirmAction action) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, new Object[] {title, backModel, action});
            return;
        }
        // An empty or null title falls back to delete_account_notice, and an empty backModel falls
        // back to ensure_back.
        String titleBlank = TextUtils.isEmpty(title) ? MDKTools.getString("delete_account_notice") : title;
        String backBlank = TextUtils.isEmpty(backModel) ? MDKTools.getString("ensure_back") : backModel;
        // Looks up realname_continue and uses delete_ensure instead when that resource resolves to
        // an empty string.
        String continueBlank = MDKTools.getString(
                TextUtils.isEmpty(MDKTools.getString("realname_continue")) ? "delete_ensure" : "realname_continue");
        CommonUIManager.INSTANCE.showDefaultConfirm(titleBlank, backBlank, continueBlank, action);
    }

    /**
     * Shows a two-button dialog with the given title and notice and a realname_continue button.
     */
    @Deprecated
    public void showTips(SdkActivity sdkActivity, String backModel, boolean isUiSelect, String title, String noticeContent, Intent backData) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, new Object[] {sdkActivity, backModel, Boolean.valueOf(isUiSelect), title, noticeContent, backData});
            return;
        }
        new TwoBottomBtnDialog(sdkActivity, new TwoBottomBtnDialog.OnClick() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(int index) {
                RuntimeDirector clickDirector = m__m;
                if (clickDirector != null && clickDirector.isRedirect(0)) {
                    clickDirector.invocationDispatch(0, this, new Object[] {Integer.valueOf(index)});
                    return;
                }
                // Only index 2 acts; any other index does nothing here. It reports failure through
                // callback(false). Then, when isUiSelect is false, it clears the activity stack;
                // with an empty backModel it reshows the login UI; otherwise it asks sdkActivity
                // to go back.
                if (index == 2) {
                    RealNameManager.getInstance().callback(false);
                    if (!isUiSelect) {
                        ActivityManager.getInstance().clear();
                    } else if (TextUtils.isEmpty(backModel)) {
                        LoginManager.getInstance().reShowLoginUI(null);
                    } else {
                        sdkActivity.onCodeBackPressed(true);
                    }
                }
            }
        }, title, noticeContent, MDKTools.getString("realname_continue")).show();
    }

    public void open(boolean isLoginCallback, String closeNotice, String closeLeftBtn, RealNameCallback callback, int realType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[] {Boolean.valueOf(isLoginCallback), closeNotice, closeLeftBtn, callback, Integer.valueOf(realType)});
            return;
        }
        // Forwards with an empty back model and no back data, keeping the caller's close texts and
        // login-callback flag.
        open("", null, closeNotice, closeLeftBtn, isLoginCallback, callback, realType);
    }

    public void open(int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, new Object[] {Integer.valueOf(type)});
            return;
        }
        // Chain: open(type) calls open(null, type), which calls open("", null, null, type), which
        // calls open("", null, "", "", true, null, type). The screen therefore opens as a login
        // callback with no listener, no back target and the default close texts.
        open(null, type);
    }

    public void open(RealNameCallback callback, int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[] {callback, Integer.valueOf(type)});
            return;
        }
        // Forwards with an empty back model and no back data.
        open("", null, callback, type);
    }

    public void open(String backMode, Intent intent, int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[] {backMode, intent, Integer.valueOf(type)});
            return;
        }
        // Forwards with no result listener.
        open(backMode, intent, null, type);
    }

    public void open(String backModel, Intent backData, RealNameCallback mCallback, int mRealType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[] {backModel, backData, mCallback, Integer.valueOf(mRealType)});
            return;
        }
        // Empty closeNotice and closeLeftBtn select the default dialog texts, and isLoginCallback
        // is fixed to true.
        open(backModel, backData, "", "", true, mCallback, mRealType);
    }

    /**
     * 实名认证
     *
     * @param backModel         登录相关页面退回到以前界面，如果不是登录相关界面则返回空
     * @param backData          intent 数据
     * @param closeNotice       登录时弹出提示内容
     * @param closeLeftBtn      登录时弹出提示左边按钮文字
     * @param isLoginCallback   是否是login callback调用过来的
     */
    public void open(String backModel, Intent backData, String closeNotice, String closeLeftBtn, boolean isLoginCallback, RealNameCallback mCallback, int mRealType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, new Object[] {backModel, backData, closeNotice, closeLeftBtn, isLoginCallback, mCallback, Integer.valueOf(mRealType)});
            return;
        }
        // Stored before the UI is built, so a later callback(...) reaches this listener. Any
        // previous listener is replaced without being called.
        this.mCallback = mCallback;
        this.mRealType = mRealType;
        BaseActivityComboUIEvent<NewRealNamePresenter> event = new BaseActivityComboUIEvent<NewRealNamePresenter>("Login.RealName") {
            public static RuntimeDirector m__m;

            @NonNull
            @Override
            public NewRealNamePresenter getLifecyclePresenter() {
                RuntimeDirector eventDirector = m__m;
                // Unless redirected, each call builds a new presenter carrying isLoginCallback and
                // backModel.
                return eventDirector != null && eventDirector.isRedirect(0) ? (NewRealNamePresenter) eventDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : new NewRealNamePresenter(getInterfaceId(), isLoginCallback, backModel);
            }

            @Override
            public void closeActivity(@NonNull Activity activity) {
                RuntimeDirector eventDirector = m__m;
                if (eventDirector != null && eventDirector.isRedirect(2)) {
                    eventDirector.invocationDispatch(2, this, new Object[] {activity});
                    return;
                }
                activity.finish();
            }

            @Override
            public void show() {
                RuntimeDirector eventDirector = m__m;
                if (eventDirector != null && eventDirector.isRedirect(1)) {
                    eventDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
                intent.putExtra("model", "com.landaRen.sdk.platform.module.realname.NewRealNameActivity");
                // back_model and the extras of backData are added only when backModel is
                // non-empty. putExtras copies every extra of backData onto this intent.
                if (!TextUtils.isEmpty(backModel)) {
                    intent.putExtra("back_model", backModel);
                    if (backData != null) {
                        intent.putExtras(backData);
                    }
                }
                // Written after the copied extras, so a non-empty closeNotice replaces any
                // same-named extra from backData. closeLeftBtn below works the same way.
                if (!TextUtils.isEmpty(closeNotice)) {
                    intent.putExtra("realname_close_notice", closeNotice);
                }
                if (!TextUtils.isEmpty(closeLeftBtn)) {
                    intent.putExtra("realname_close_left_btn", closeLeftBtn);
                }
                // Put after the copy, so this value overrides any is_login_callback carried in
                // backData.
                intent.putExtra("is_login_callback",isLoginCallback);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MDKConfig.getInstance().getActivity().startActivity(intent);
            }
        };

        IElementsManager elementsManager = ReplaceableUIManager.INSTANCE.registerDefaultInterfaceImpl(event);
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.ConfirmButton", (obj, cb) -> {
                    try {
                        // uid and token stay null when backData is null or lacks those extras.
                        // verify receives them along with the typed name and identity.
                        String uid = null;
                        String token = null;
                        if (backData != null) {
                            uid = backData.getStringExtra("uid");
                            token = backData.getStringExtra("token");
                        }
                        String name = obj.optString("name");
                        String identity = obj.optString("identity");
                        event.getLifecyclePresenter().verify(name, identity, uid, token);
                    } catch (Exception e) {
                        ComboLog.e("realname verify param err:", e);
                    }
                    return null;
                }, MDKTools.getString("realname_button_finish"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.BackButton", (obj, cb) -> {
                    CommonUIManager.IConfirmAction action = new CommonUIManager.IConfirmAction() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onLeftButtonClick(JSONObject object, INormalCallback callback) {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(1)) {
                                actionDirector.invocationDispatch(1, this, new Object[] {object, callback});
                                return;
                            }
                            // callback(false) fires onFailed and clears mCallback before any UI
                            // change. login_status is then saved as true in preferences.
                            RealNameManager.getInstance().callback(false);
                            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "login_status", true);
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");

                            // Outside a login callback the whole activity stack is cleared. Inside
                            // one, backLoginView returns to the login flow.
                            if (!isLoginCallback) {
                                ActivityManager.getInstance().clear();
                            } else {
                                backLoginView(backModel);
                            }

                            ReplaceableUIManager.INSTANCE.closeUserInterface("Login.RealName");
                        }

                        @Override
                        public void onRightButtonClick(JSONObject object, INormalCallback callback) {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(2)) {
                                actionDirector.invocationDispatch(2, this, new Object[] {object, callback});
                                return;
                            }
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }

                        @Override
                        public void onBackPressed() {
                            RuntimeDirector actionDirector = m__m;
                            if (actionDirector != null && actionDirector.isRedirect(0)) {
                                actionDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            ReplaceableUIManager.INSTANCE.closeUserInterface("Common.Confirm");
                        }
                    };

                        // An empty closeNotice gets the formatted default title. closeLeftBtn
                        // becomes the left button text and falls back to ensure_back when empty.
                        showRealNameConfirm(TextUtils.isEmpty(closeNotice) ?
                                StringUtils.safeFormat(MDKTools.getString("realname_close_notice"), MDKTools.getString("login")) : closeNotice,
                                closeLeftBtn,
                                action);

                    return null;
                }, "", true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.HelpButton", (obj, cb) -> {
                    WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false);
                    return null;
                }, "", true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.Title", (obj, cb) -> null, MDKTools.getString("title_realname"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.Notice", (obj, cb) -> null, MDKTools.getString("realname_notice_content"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.NameTip", (obj, cb) -> null, MDKTools.getString("realname_account_notice"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.IDTip", (obj, cb) -> null, MDKTools.getString("realname_number_notice"), true, null));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.NameInput", (obj, cb) -> null, "", true, MDKTools.getString("realname_account")));
        elementsManager.registerElement(ComboElementFactory.INSTANCE.baseElement("Login.RealName.IDInput", (obj, cb) -> null, "", true, MDKTools.getString("realname_number")));
        ReplaceableUIManager.INSTANCE.showUserInterface("Login.RealName");
        // Traces the open and reports the scene the same way as the passport flow, but no earlier
        // interface is closed here.
        MDKInternalTracker.traceRealName(1, 1);
        reportRealNameScene(isLoginCallback);
    }

    /**
     * Returns to the interface whose id is backModel, or reshows the login UI when backModel is
     * empty, and then closes the real-name interface.
     */
    private void backLoginView(String backModel) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, new Object[] {backModel});
            return;
        }
        if (TextUtils.isEmpty(backModel)) {
            LoginManager.getInstance().reShowLoginUI(null);
        } else {
            ReplaceableUIManager.INSTANCE.showUserInterface(backModel);
        }

        ReplaceableUIManager.INSTANCE.closeUserInterface("Login.RealName");
    }

    /**
     * Delivers the result once: onSuccess for true and onFailed for false. It then clears
     * mCallback, so later calls do nothing until the next open stores a listener. With no listener
     * stored, the call does nothing.
     */
    public void callback(boolean isSuccess) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, new Object[] {Boolean.valueOf(isSuccess)});
            return;
        }
        if (mCallback != null) {
            if (isSuccess) {
                mCallback.onSuccess();
            } else {
                mCallback.onFailed();
            }
            mCallback = null;
        }
    }
}
