/*
 * Measures the soft keyboard height with an invisible popup of zero width and full height that
 * resizes with the input method, reading its visible frame on each global layout. The keyboard
 * height is the real screen height minus the frame's bottom; a gap above a 60dp threshold counts
 * as shown, and the observer gets onChange with the shown flag, height, frame width and bottom.
 * start shows the popup once the content view is attached, setKeyboardHeightObserver attaches a
 * listener and runs an initial check, and close drops the listener and dismisses the popup.
 * keyboardHeight and lastNotifyKeyboardHeight carry state between layouts, so only changes are
 * reported.
 */
package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Keyboard Height Provider.
 * <p>
 * A popup window that displays a view with transparent background color
 * whose height is the full height of the activity.
 * </p><p>
 * It provides the keyboard height when it changes with a call to
 * {@link OnKeyboardChangedListener#onChange}.
 * </p>
 */
public class KeyboardHeightProvider extends PopupWindow {
    public static final String TAG = "sample_KeyboardHeightProvider";
    public static RuntimeDirector m__m;
    public View popupView;
    public View parentView;
    public Activity activity;
    /**
     * Threshold in pixels; 60dp is 180px at density 3. Gaps at or below it count as no keyboard.
     */
    public int mMinKeyboardHeightDetected;
    /**
     * Real full-screen metrics including system bars, rebuilt on every layout pass.
     */
    public DisplayMetrics screenDisplayMetrics;
    public OnKeyboardChangedListener observer;
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        mMinKeyboardHeightDetected = ScreenUtils.dip2px(activity, 60);

        popupView = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setLayoutParams(params);
        popupView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        setContentView(popupView);

        // Zero width but full height, so the keyboard resizes it
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Needing the input method lets the popup's window be resized when the keyboard appears,
        // which is what shrinks its visible frame.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Anchor for showAtLocation; its window token decides whether start can show the popup
        // yet.
        parentView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Filled here so screenDisplayMetrics is set before the first layout callback.
        initDisplayMetrics();
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onGlobalLayout() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }


    /**
     * Last height passed to the observer, set to 0 after a hide notice; it changes only while an
     * observer is attached.
     */
    public int lastNotifyKeyboardHeight;
    /**
     * Last detected keyboard height, or 0 while the keyboard counts as hidden.
     */
    public int keyboardHeight;


    /**
     * Start the KeyboardHeightProvider.
     * The popup is only shown when the parent view is attached to a window.
     */
    public void start() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }

        // Showing before the content view has a window token would fail, so the call does nothing
        // then and must be repeated later; a second call while showing is ignored.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Close the keyboard height provider.
     */
    public void close() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }

        // The observer is cleared first so no notice reaches it while the popup is dismissed.
        observer = null;
        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The observer will be notified when the keyboard height has changed.
     * <p>
     * For example when the keyboard is opened or closed.
     *
     * @param observer The observer to be added to this provider.
     */
    public void setKeyboardHeightObserver(OnKeyboardChangedListener observer) {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{observer});
            return;
        }

        this.observer = observer;
        if (observer != null) {
            // The initial check can never report a shown keyboard, but it can report a hidden one
            // that was missed while no observer was attached.
            handleOnGlobalLayout(true);
        }
    }


    private void handleOnGlobalLayout() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }

        this.handleOnGlobalLayout(false);
    }

    /**
     * Returns the current screen orientation.
     *
     * @return screen Orientation
     */
    private int getScreenOrientation() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (int) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }

        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout(boolean isStart) {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{(isStart)});
            return;
        }

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        initDisplayMetrics();
        getScreenOrientation();
        // 键盘弹出的高度
        int keyboardHeight = screenDisplayMetrics.heightPixels - rect.bottom;
        // Reported as shown only when the height changed, passes the threshold, and the call is
        // not the initial check.
        if ((this.keyboardHeight != keyboardHeight) && keyboardHeight > mMinKeyboardHeightDetected && !isStart) {
            // Keyboard is shown
            this.keyboardHeight = keyboardHeight;
            if (observer != null) {
                observer.onChange(true, keyboardHeight, rect.width(), rect.bottom);
                lastNotifyKeyboardHeight = this.keyboardHeight;
            }
        } else if (this.keyboardHeight != 0
                && keyboardHeight <= mMinKeyboardHeightDetected) {
            // Keyboard is hidden
            this.keyboardHeight = 0;
            // This fires once per hide because keyboardHeight resets to 0, which also lets the
            // next show be reported.
            if (observer != null) {
                observer.onChange(false, 0, rect.width(), rect.bottom);
                lastNotifyKeyboardHeight = this.keyboardHeight;
            }
        } else if (this.keyboardHeight == 0 && lastNotifyKeyboardHeight != 0) {
            // Catches a hide that happened while no observer was set: keyboardHeight went to 0 but
            // lastNotifyKeyboardHeight kept the old height, say 900, so the attached observer now
            // gets the hide notice.
            if (observer != null) {
                observer.onChange(false, this.keyboardHeight, rect.width(), rect.bottom);
                lastNotifyKeyboardHeight = this.keyboardHeight;
            }
        }
    }

    /**
     * Reads the window display metrics and the real full-screen metrics.
     */
    @SuppressLint("NewApi")
    private void initDisplayMetrics() {
        RuntimeDirector m__m = KeyboardHeightProvider.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The window metrics, which exclude system bars, are stored for other code before the copy
        // below is replaced with real metrics.
        DisplayMetricsHolder.setWindowDisplayMetrics(displayMetrics);
        screenDisplayMetrics = new DisplayMetrics();
        screenDisplayMetrics.setTo(displayMetrics);

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealMetrics fills the copy with the full physical display size, so the keyboard
            // gap is measured from the true screen bottom.
            windowManager.getDefaultDisplay().getRealMetrics(screenDisplayMetrics);
        } else {
            // A missing window manager raises an AssertionError, which leaves the constructor or
            // the layout callback that called this method.
            throw new AssertionError();
        }
    }
}
