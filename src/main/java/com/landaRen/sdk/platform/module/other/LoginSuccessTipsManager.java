/*
 * Shows a "login succeeded" banner in its own attached window at the top of the current activity,
 * and can fade it out later. show builds the view, measures it, sizes a window from the measured
 * height plus the top distance, adds the window and starts a 500 ms slide down. The slide listener
 * waits 2 s, slides the banner back up and removes its window. hideTips fades whatever banner
 * currentTipsView holds and then calls back. The singleton's fields carry layout values and the
 * live banner between these calls, and every method first defers to the static director when it
 * redirects that method's index.
 */
package com.landaRen.sdk.platform.module.other;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.other.view.LoginSuccessTipsLayout;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LoginSuccessTipsManager {

    /**
     * Labels returned by getIconTextFromAccount, one per login method the icon check can match.
     */
    public static class LoginSuccessTipIconText {
        public final static String MYS_ACCOUNT = "MiYouShe";
        public final static String MIHOYO_PHONE_ACCOUNT = "Phone";
        public final static String MIHOYO_EMAIL_ACCOUNT = "Email";
        public final static String MIHOYO_USER_ACCOUNT = "UserName";
        public final static String GUEST_ACCOUNT = "Guest";
        public final static String TAPTAP_ACCOUNT = "TapTap";
    }

    /**
     * When non-null and redirecting a method's index, that method's local body is skipped; each
     * anonymous class below keeps its own director field with its own index scheme.
     */
    public static RuntimeDirector m__m;

    public static class Inner {
        public static final LoginSuccessTipsManager INSTANCE = new LoginSuccessTipsManager();

        private Inner() {}
    }

    private LoginSuccessTipsManager() {

    }

    public static LoginSuccessTipsManager getInstance() {

        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        if (m__m != null && m__m.isRedirect(1)) {
            return (LoginSuccessTipsManager)m__m.invocationDispatch(1, null, EmptyArgs.EMPTY);
        }

        return Inner.INSTANCE;
    }

    /**
     * Set by each show call from the current activity; the removal listener uses it, so it must be
     * the manager that added the window.
     */
    public WindowManager mWm;

    /**
     * Stays 0 unless a portrait screen with a cutout reports a positive status-bar height, and is
     * never reset, so later calls keep the last positive value.
     */
    public int liuHaiStatusHeight = 0;
    /**
     * Vertical resting offset of the banner, taken from getDistance2Top in show.
     */
    public int height = 0;
    /**
     * Measured natural height of the banner, used to start and end it just above the top edge.
     */
    public int tipsHeight = 0;

    /**
     * Converts a design-size value to pixels for the current activity, so it needs a non-null
     * activity.
     */
    private int getPx(int design) {

        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        if (m__m != null && m__m.isRedirect(8)) {
            return (Integer)m__m.invocationDispatch(8, this, new Object[] { Integer.valueOf(design) });
        }

        return ScreenUtils.getDesignPx(MDKConfig.getInstance().getActivity(), design);
    }

    /**
     * Both specs are UNSPECIFIED with size 0, so the view reports its natural height with no
     * parent limit.
     */
    private int getHeightPx(View v) {

        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        if (m__m != null && m__m.isRedirect(9)) {
            return (Integer)m__m.invocationDispatch(9, this, new Object[] { v });
        }

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    /**
     * Portrait adds the cutout height to 50 design units; any other requested orientation uses 32
     * design units alone, so a banner with a cutout of 80 px in portrait sits at 80 plus
     * getPx(50).
     */
    private int getMarginTop() {

        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        if (m__m != null && m__m.isRedirect(7)) {
            return (Integer)m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }

        int marginTopHori = getPx(32);
        // 竖屏时顶部距离为设计值50加上刘海高度
        if (MDKConfig.getInstance().getActivity().getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            int marginTopVertical = getPx(50);
            return liuHaiStatusHeight + marginTopVertical;
        } else {
            return marginTopHori;
        }
    }

    /**
     * The window height must hold the banner at its resting offset plus room for the slide.
     */
    private WindowManager.LayoutParams getLayoutParams(
            LoginSuccessTipsLayout successTipsLayout, int tipsHeight
    ) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (WindowManager.LayoutParams)m__m.invocationDispatch(5, this, new Object[] { successTipsLayout, Integer.valueOf(tipsHeight) });
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 依附于应用窗口的对话框类型
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = ScreenUtils.getLayoutWidth(ComboApplication.getContext());
        // Passes the same inputs show used, so the window's top distance matches the banner's
        // slide target.
        int distanceToTop = successTipsLayout.getDistance2Top(liuHaiStatusHeight,
                getMarginTop());
        // Twice the banner height plus the top distance; for example, a 120 px banner resting 200
        // px down gives a 440 px tall window.
        params.height = (tipsHeight * 2) + distanceToTop;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the window reach it; no-limits lets the window extend over screen decorations.
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        params.flags = flag;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        // From API 28, short-edges mode lets the window lay out into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return params;
    }

    /**
     * Chains the exit onto the entry animation: once the slide-in ends, the banner waits 2 s,
     * slides out over 500 ms and its window is removed.
     */
    private void setAniListenerToTipsView(
            final ObjectAnimator animator,
            final LoginSuccessTipsLayout tipsView
    ) {

        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[] { animator, tipsView });
            return;
        }

        // Copies the fields now, so a later show call that changes height or tipsHeight does not
        // alter this banner's exit path.
        final int slideFrom = height;
        final int slideTo = tipsHeight;

        animator.addListener(new Animator.AnimatorListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onAnimationStart(Animator animation) {

                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[] { animation });
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[] { animation });
                    return;
                }

                // 停留2秒后向上滑出并移除
                mMainHandler.postDelayed(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {

                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            return;
                        }

                        // Any error while building or starting the exit animation is logged rather
                        // than thrown, since this runs from the handler later.
                        try {
                            // height and tipsHeight are the values the fields held when show()
                            // attached this listener.
                            ObjectAnimator animatorRemove = ObjectAnimator.ofFloat(tipsView,
                                    "translationY", slideFrom, -slideTo
                            );
                            animatorRemove.setDuration(500);
                            animatorRemove.addListener(new Animator.AnimatorListener() {
                                public static RuntimeDirector m__m;

                                @Override
                                public void onAnimationStart(Animator animation) {

                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(0)) {
                                        director.invocationDispatch(0, this, new Object[] { animation });
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(1)) {
                                        director.invocationDispatch(1, this, new Object[]{ animation });
                                        return;
                                    }

                                    // The removed view is the banner's parent, the wrapper that
                                    // show added to the window manager, so removing it closes the
                                    // whole window.
                                    if (mWm != null &&  tipsView != null
                                            && tipsView.getParent() != null) {
                                        try {
                                            mWm.removeViewImmediate((View) tipsView.getParent());
                                            // Clears the shared reference only when it still
                                            // points at this banner, so a newer banner shown
                                            // meanwhile stays reachable for hideTips.
                                            if (currentTipsView == tipsView) {
                                                currentTipsView = null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(2)) {
                                        director.invocationDispatch(2, this, new Object[] { animation });
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(3)) {
                                        director.invocationDispatch(3, this, new Object[] { animation });
                                    }
                                }
                            });
                            animatorRemove.start();
                        } catch (Throwable e) {
                            ComboLog.d("LoginSuccessTipsManager",
                                    "removeViewImmediate error: " + e.getMessage());
                        }
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[] { animation });
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(3)) {
                    director.invocationDispatch(3, this, new Object[] { animation });
                }
            }
        });
    }

    /**
     * Maps an account to a banner label by comparing its icon path with each known login-method
     * icon in turn; the first match wins.
     */
    public String getIconTextFromAccount(Account account) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String)m__m.invocationDispatch(0, this, new Object[] { account });
        }

        // A null account is treated as a guest login.
        if (account == null) {
            return LoginSuccessTipIconText.GUEST_ACCOUNT;
        }

        String icon = account.getIcon();
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_mibbs_default.png"))) {
            return LoginSuccessTipIconText.MYS_ACCOUNT;
        }
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_phonenum_default.png"))) {
            return LoginSuccessTipIconText.MIHOYO_PHONE_ACCOUNT;
        }
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_email_default.png"))) {
            return LoginSuccessTipIconText.MIHOYO_EMAIL_ACCOUNT;
        }
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_username_default.png"))) {
            return LoginSuccessTipIconText.MIHOYO_USER_ACCOUNT;
        }
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_quickstart_default.png"))) {
            return LoginSuccessTipIconText.GUEST_ACCOUNT;
        }
        if (icon.equals(Icon.getIconPath("sdk/img/login_method_taptap_default.png"))) {
            return LoginSuccessTipIconText.TAPTAP_ACCOUNT;
        }
        // An icon that matches none of the paths falls back to the user-name label.
        return LoginSuccessTipIconText.MIHOYO_USER_ACCOUNT;
    }

    /**
     * 在当前Activity顶部显示登录成功提示，从上方滑入。
     */
    public void show() {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }

        // With no activity there is no window to attach to, so the banner is not shown.
        if (MDKConfig.getInstance().getActivity() == null) {
            return;
        }

        // The cutout height is only taken in portrait, matching getMarginTop, which only adds it
        // in portrait.
        if (MDKConfig.getInstance().getActivity().getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && LiuHaiScreenUtils.deal(MDKConfig.getInstance().getActivity(), false)) {

            int hw = ScreenUtils.getStatusBarHeight(MDKConfig.getInstance().getActivity());

            if (hw > 0) {
                liuHaiStatusHeight = hw;
            }
        }

        // 获取WindowManager
        mWm = (WindowManager) MDKConfig.getInstance().getActivity().
                getSystemService(Context.WINDOW_SERVICE);

        // The banner and its wrapper are both created on the activity context, so the window
        // belongs to that activity.
        final LoginSuccessTipsLayout tipsView = new LoginSuccessTipsLayout(MDKConfig.
                getInstance().getActivity());

        RelativeLayout wrapperView = new RelativeLayout(MDKConfig.
                getInstance().getActivity());

        // Relies on the banner already holding RelativeLayout layout params; the rule centres it
        // in the wrapper.
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        imgLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Recorded before the window is added, so hideTips can reach this banner as soon as show
        // returns.
        currentTipsView = tipsView;

        wrapperView.addView(currentTipsView);
        // The resting offset is computed after adding to the wrapper and before measuring; both
        // values are stored in the fields read by the listener and by getLayoutParams.
        height = tipsView.getDistance2Top(liuHaiStatusHeight, getMarginTop());

        tipsHeight = getHeightPx(tipsView);

        // Starts one banner height above the window top, fully hidden, and slides down to its
        // resting offset; with tipsHeight 120 and height 200 it travels from -120 to 200.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, "translationY",
                -tipsHeight, height);
        animator.setDuration(500);

        // The listener must be attached before start, or the exit step would never be scheduled.
        setAniListenerToTipsView(animator, tipsView);

        WindowManager.LayoutParams params = getLayoutParams(tipsView, tipsHeight);

        // The window must exist before the animation starts, so the slide is visible from its
        // first frame.
        mWm.addView(wrapperView, params);
        animator.start();
    }

    /**
     * Bound to the looper of the thread that first creates the singleton, so posted runnables run
     * on that thread.
     */
    public Handler mMainHandler = new Handler(Looper.myLooper());

    /**
     * Points at the latest banner from show; hideTips fades this one.
     */
    public LoginSuccessTipsLayout currentTipsView;

    /**
     * After delay ms, fades the current banner's alpha from 1 to 0 over duration ms and invokes
     * callback when the fade ends; the window stays attached.
     */
    public void hideTips(long duration, long delay, Function0<Unit> callback) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[] { Long.valueOf(duration), Long.valueOf(delay), callback });
            return;
        }

        mMainHandler.postDelayed(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {

                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }

                ComboLog.d("LoginSuccessTipsManager hideTips run with duration: " + duration
                                + ", delay: " + delay);
                try {
                    // With no current banner the fade is skipped and the callback is not invoked.
                    if (currentTipsView != null) {
                        final ObjectAnimator animatorRemove = ObjectAnimator.ofFloat(currentTipsView,
                                "alpha", 1f, 0f);
                        animatorRemove.setDuration(duration);
                        animatorRemove.addListener(new Animator.AnimatorListener() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void onAnimationStart(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(0)) {
                                    director.invocationDispatch(0, this, new Object[] {animator});
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(1)) {
                                    director.invocationDispatch(1, this, new Object[]{ animation });
                                    return;
                                }

                                // Runs only when the fade's end listener fires without a redirect;
                                // a null callback is allowed.
                                if (callback != null) {
                                    callback.invoke();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(2)) {
                                    director.invocationDispatch(2, this, new Object[] { animator });
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(3)) {
                                    director.invocationDispatch(3, this, new Object[] { animator });
                                }
                            }
                        });
                        animatorRemove.start();
                    } else {
                        ComboLog.d("LoginSuccessTipsManager hideTips skip with tipsView is null");
                    }
                } catch (Throwable e) {
                    ComboLog.w("hideTipsAhead error: " + e.getMessage());
                }
            }
        }, delay);
    }

    @Deprecated
    public void showOld() {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
    }
}
