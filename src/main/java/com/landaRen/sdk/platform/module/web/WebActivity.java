/*
 * Hosts an in-SDK web page inside an SdkActivity. The constructor reads the launch intent's type,
 * title and web_url, builds an ExWebView with a web client chosen by type, loads the URL and then
 * adjusts the window. The client callbacks close the host activity and pass their outcome on to
 * login, account, bind or verification managers. Back presses go to the web view first and
 * otherwise close it with an animation. Destroy announces the close and, for the bind page,
 * reports a bind that did not succeed. Most methods first check the static RuntimeDirector and, on
 * a redirect for their index, hand the call over and skip their body.
 */
package com.landaRen.sdk.platform.module.web;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.support.basewebview.common.BaseWebClient;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.UnRegisterCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyManager;
import com.landaRen.sdk.platform.module.unregister.UnRegisterManager;
import com.landaRen.sdk.platform.module.user.UserManager;
import com.landaRen.sdk.platform.module.web.view.ExWebView;
import com.landaRen.sdk.platform.module.web.webclient.BindWebClient;
import com.landaRen.sdk.platform.module.web.webclient.ForgetPwdWebClient;
import com.landaRen.sdk.platform.module.web.webclient.UserCenterWebClient;
import com.landaRen.sdk.platform.module.web.webclient.VerifyWebClient;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class WebActivity extends BaseActivity {
    /**
     * When non-null and isRedirect(i) is true for a method's index, that method's body is replaced
     * by invocationDispatch. The indices used here are 1 for getWebClient, 0 interceptBackPressed,
     * 4 onDestroy, 5 onExitAnim, 2 prepareWindow and 3 adaptLiuhai.
     */
    public static RuntimeDirector m__m;

    /**
     * Created in the constructor and set as the activity's content view; interceptBackPressed and
     * adaptLiuhai work on it afterwards.
     */
    public ExWebView mWebView;
    public String url;
    /**
     * Defaults to 1 when the intent has no type extra. It selects the web client, enables the
     * user-center callback when 8, and gates the bind fallback in onDestroy when 6.
     */
    public int type;
    /**
     * Set by any of the three bind callbacks; onDestroy reads it after the page closes, so a
     * reported bind suppresses the fallback refresh there.
     */
    public boolean isBindSuccess = false;

    /**
     * type must be read before getWebClient runs, because the client is chosen from it while the
     * web view is being built.
     */
    public WebActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        type = intent.getIntExtra("type", 1);
        mWebView = new ExWebView(sdkActivity, 2, intent.getStringExtra("title"),
                getWebClient(type));
        // A joypad close event is treated like a back press on the host and always reported as
        // handled.
        mWebView.setJoyPadCloseEventProcessor(new IJoyPadCloseEventProcessor() {
            public static RuntimeDirector m__m;

            @Override
            public boolean onJoyPadCloseEvent() {
                if (null != m__m && m__m.isRedirect(0)) {
                    return (boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                }
                sdkActivity.onBackInvoked();
                return true;
            }
        });
        sdkActivity.setContentView(mWebView);
        // Only the user-center page gets the callback held by UserManager; tokenInvalid later
        // reports to that same callback.
        if (type == 8) {
            mWebView.setUserCloseUnityCallback(UserManager.getUcCallback());
        }
        ComboLog.d("mWebView:" + mWebView.getParent());
        url = intent.getStringExtra("web_url");
        mWebView.getWebView().loadUrl(url);
        LiuHaiScreenUtils.deal(getSdkActivity(), true);
        prepareWindow();
    }

    /**
     * Maps type to a client: 1 and 4 to ForgetPwdWebClient variants, 8 to UserCenterWebClient, 6
     * to BindWebClient, 7 to VerifyWebClient. Any other value gets a plain BaseWebClient with no
     * extra callbacks; for example, type 3 falls through every branch.
     */
    private BaseWebClient getWebClient(int type) {
        if (null != m__m && m__m.isRedirect(1)) {
            return (BaseWebClient) m__m.invocationDispatch(1, this, new Object[]{type});
        }

        if (type == 1) {
            return new ForgetPwdWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess(boolean backLogin, @Nullable String account, @Nullable String secret) {
                    if (null != m__m && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{
                                Boolean.valueOf(backLogin), account, secret});
                        return;
                    }

                    // The toast appears only when backLogin is true, but the username login below
                    // runs in both cases, with account possibly null.
                    if (backLogin) {
                        ReplaceableUIManager.INSTANCE.showToast(MDKTools
                                .getString("change_password_success"), "positive");
                    }
                    LoginManager.getInstance().accountLoginWithUsername(account);
                    mSdkActivity.finish();
                }
            };
        } else if (type == 8) {
            return new UserCenterWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void logout() {
                    if (null != m__m && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        return;
                    }

                    // Finishes the page, clears the stored current account, then tells every
                    // registered notify callback that the account switched. tokenError and a
                    // successful unRegister both end here.
                    mSdkActivity.finish();
                    MDKConfig.getInstance().clearCurrentAccount();
                    for (IAccountModule.IMiHoYoSDKNotifyCallback callback : LoginManager
                            .getInstance()
                            .getNotifyCallbacks()) {
                        callback.onAccountSwitch();
                    }
                }

                @Override
                public void changePwd(@NonNull String username) {
                    if (null != m__m && m__m.isRedirect(2)) {
                        m__m.invocationDispatch(2, this, new Object[]{username});
                        return;
                    }

                    // The toast and finish happen even for an empty username; only the stored
                    // account update is skipped then.
                    ReplaceableUIManager.INSTANCE.showToast(MDKTools
                            .getString("change_password_success"), "positive");
                    mSdkActivity.finish();
                    if (TextUtils.isEmpty(username)) {
                        return;
                    }
                    MDKAccountManager.updateAccount(username);
                }

                @Override
                public void bind() {
                    if (null != m__m && m__m.isRedirect(3)) {
                        m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
                        return;
                    }

                    (WebActivity.this.getSdkActivity()).finish();
                    for (IAccountModule.IMiHoYoSDKNotifyCallback callback :
                            LoginManager.getInstance().getNotifyCallbacks()) {
                        callback.onOpenBind();
                    }
                }

                @Override
                public void tokenError() {
                    if (null != m__m && m__m.isRedirect(4)) {
                        m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
                        return;
                    }

                    logout();
                }

                @Override
                public void unRegister() {

                    if (null != m__m && m__m.isRedirect(5)) {
                        m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
                        return;
                    }
                    // Only onSuccess is overridden, so a completed unregister signs out through
                    // logout; no other outcome is handled here.
                    UnRegisterManager.unRegister(new UnRegisterCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess() {
                            if (null != m__m && m__m.isRedirect(0)) {
                                m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }

                            logout();
                        }
                    });
                }

                @Override
                public void tokenInvalid(@NotNull String socialType) {
                    if (null != m__m && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{socialType});
                        return;
                    }
                    // When TokenInvalidAction invokes the Function0, the user-center callback, if
                    // set, gets onSuccess with a fixed message, and then the page closes.
                    TokenInvalidAction.INSTANCE.invoke(mSdkActivity, socialType, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (UserManager.getUcCallback() != null) {
                                UserManager.getUcCallback().onSuccess("token invalid");
                            }

                            mSdkActivity.finish();
                            return null;
                        }
                    });
                }
            };
        } else if (type == 6) {
            // Each bind callback finishes the page, marks isBindSuccess and refreshes user data
            // with its own code: 1 for email, 2 for mobile, 3 for real name. Code 4 is left to
            // onDestroy for the case where none of them fired.
            return new BindWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void bindEmail(@Nullable String account) {
                    if (null != m__m && m__m.isRedirect(2)) {
                        m__m.invocationDispatch(2, this, new Object[]{account});
                        return;
                    }
                    mSdkActivity.finish();
                    isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(1);
                }

                @Override
                public void bindMobile(@Nullable String cellphone) {

                    if (null != m__m && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, new Object[]{cellphone});
                        return;
                    }
                    mSdkActivity.finish();
                    isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(2);
                }

                @Override
                public void bindRealName(boolean isBindSuccess) {
                    if (null != m__m && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{isBindSuccess});
                        return;
                    }
                    mSdkActivity.finish();
                    // Qualified because the parameter of the same name shadows the field; the
                    // field becomes true whatever value the parameter carries.
                    WebActivity.this.isBindSuccess = true;
                    BindManager.Companion.getInstance().refreshUserData(3);
                }
            };
        } else if (type == 4) {
            return new ForgetPwdWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess(boolean backLogin, @Nullable String account, @Nullable String secret) {
                    if (null != m__m && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, new Object[]{
                                Boolean.valueOf(backLogin), account, secret});
                        return;
                    }

                    // Type 4 does not log in. It routes through the back-press path with true, and
                    // account and secret are unused.
                    onBackPressed(true);
                }
            };
        } else if (type == 7) {
            return new VerifyWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onTicketInvalid(String action) {
                    if (null != m__m && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, new Object[]{action});
                        return;
                    }
                    // Finishes first, then hands the action string on to SafetyVerifyManager.
                    mSdkActivity.finish();
                    SafetyVerifyManager.verifyOtherTicketInvalid(action);
                }

                @Override
                public void onSuccess() {

                    if (null != m__m && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                    mSdkActivity.finish();
                    SafetyVerifyManager.verifyOtherSuccess();
                }
            };
        }

        return new BaseWebClient();

    }

    @Override
    public boolean interceptBackPressed() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        // If the web view consumes the back press, nothing else happens. Otherwise the view plays
        // its close animation and finishes the activity in the callback, unless the activity is
        // already finishing.
        if (!(mWebView.onBackPressed())) {
            if (mWebView != null) {
                if (!getSdkActivity().isFinishing()) {
                    mWebView.closeAfterAnimation(new Function0<Unit>() {
                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke() {
                            if (m__m != null && m__m.isRedirect(0)) {
                                return (Unit) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            }
                            getSdkActivity().finish();
                            return Unit.INSTANCE;
                        }
                    });
                }
            } else if (!getSdkActivity().isFinishing()) {
                getSdkActivity().finish();
            }
        }

        // The press is reported as handled on every path.
        return true;
    }

    @Override
    public void onDestroy() {
        if (null != m__m && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        // super.onDestroy runs before the close notice, and the notice goes out on each destroy
        // whatever the type.
        super.onDestroy();
        InvokeNotify.INSTANCE.notify("uniwebview", "uniwebview://close");
        // Fallback only for the bind page: it applies when no bind callback fired and the bind
        // manager's web bind type is 4, and it then refreshes with code 4.
        if (type == 6 && !isBindSuccess
                && BindManager.Companion.getInstance().getWebBindType() == 4) {
            BindManager.Companion.getInstance()
                    .refreshUserData(4);
        }
    }

    @Override
    public void onExitAnim() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // With webview animation enabled, the activity fades out with no enter animation;
        // otherwise the base exit animation is used.
        if (ComboInternal.INSTANCE.info().getWebviewAnimationEnable()) {
            getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            super.onExitAnim();
        }
    }

    private void prepareWindow() {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.d("Preparing window layout for WebActivity.");
        Window window = getSdkActivity().getWindow();
        // The transparent background and FLAG_NOT_TOUCH_MODAL let touches outside the window's
        // bounds reach windows behind it. ADJUST_NOTHING keeps the layout from resizing when the
        // keyboard opens.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Cutout handling needs API 28, where DisplayCutout and layoutInDisplayCutoutMode exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int mode = getSdkActivity().getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams attr = getSdkActivity().getWindow().getAttributes();
            attr.layoutInDisplayCutoutMode = mode;
            getSdkActivity().getWindow().setAttributes(attr);
            // The insets listener is installed only when the SDK's configured activity requests
            // orientation 1, portrait.
            if (SDKConfig.Companion.getInstance().getActivity().getRequestedOrientation() == 1) {
                getSdkActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(
                        new View.OnApplyWindowInsetsListener() {
                            public static RuntimeDirector m__m;

                            @Override
                            public WindowInsets onApplyWindowInsets(View v,
                                                                    WindowInsets insets) {
                                if (null != m__m && m__m.isRedirect(0)) {
                                    return (WindowInsets) m__m.invocationDispatch(0, this,
                                            new Object[]{v, insets});
                                }

                                DisplayCutout displayCutout = insets.getDisplayCutout();
                                // With no cutout, insets are returned unchanged and the navigation
                                // bar keeps its size.
                                if (displayCutout == null) {
                                    ComboLog.e("cutout==null, is not notch screen");
                                    return insets;
                                }

                                List<Rect> rects = displayCutout.getBoundingRects();
                                // With at least one bounding rect, the bar is adapted from the
                                // cutout's safe top inset; the rects' own coordinates are not
                                // read.
                                if (rects == null || rects.size() == 0) {
                                    ComboLog.d("不支持刘海");
                                } else {
                                    for (Rect rect : rects) {
                                        adaptLiuhai(displayCutout);
                                    }
                                }
                                // Insets are passed back unconsumed in every branch.
                                return insets;
                            }
                        });
            }
        }
    }

    /**
     * Grows the navigation bar by the cutout's safe top inset and pads its top by the same amount,
     * so its content sits below the cutout.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void adaptLiuhai(DisplayCutout displayCutout) {
        if (null != m__m && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{displayCutout});
            return;
        }

        // Posted to the bar's message queue, so the layout change runs on the UI thread rather
        // than inside the insets callback.
        mWebView.navigationBar.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (null != m__m && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }

                ViewGroup.LayoutParams layoutParams = mWebView.navigationBar.getLayoutParams();
                // Example: if getDesignPx returns 176 for 88 and the safe top inset is 90, the
                // height becomes 266 and the top padding 90.
                layoutParams.height = ScreenUtils
                        .getDesignPx(getSdkActivity(), 88) + displayCutout.getSafeInsetTop();
                mWebView.navigationBar.setLayoutParams(layoutParams);
                mWebView.navigationBar.setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
            }
        });
    }
}
