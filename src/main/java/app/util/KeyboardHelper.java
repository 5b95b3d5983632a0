/*
 * Detects the soft keyboard opening and closing by watching the window's visible height, and
 * offers static calls to show or hide it through InputMethodManager. Constructing a helper
 * registers a global layout listener on the activity's decor view. On each layout the visible
 * frame height is compared with the last recorded one: a drop is reported to keyBoardShow and a
 * rise to keyBoardHide, each with the size of the change, and the recorded height is then updated.
 * The first layout only records the starting height. attachKeyboardListener creates the helper and
 * sets its callback in one call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import app.log.SoraLog;
import com.landaren.hotfix.runtime.patch.EmptyArgs;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class KeyboardHelper {
    public static RuntimeDirector runtimeDirector;
    public View decorView;
    /**
     * Visible frame height at the last change. While it is 0 no layout has been seen, so the next
     * layout only records a baseline and reports nothing.
     */
    public int rootVisibleHeight;

    public interface KeyboardCallback {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Set after construction, so layouts before setCallback only update rootVisibleHeight;
     * callbacks are skipped while this is null.
     */
    public KeyboardCallback callback;

    /**
     * Only the window token of editText is used, so any view in the window that holds the keyboard
     * can be passed.
     */
    public static void hideKeyboard(Activity context, View editText) {
        RuntimeDirector director = app.util.KeyboardHelper.runtimeDirector;
        if (director != null && director.isRedirect("6a32eea5", 2)) {
            director.invocationDispatch("6a32eea5", 2, null, context, editText);
        } else {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        }
    }

    public static void attachKeyboardListener(
            Activity activity, KeyboardCallback callback) {
        RuntimeDirector director = app.util.KeyboardHelper.runtimeDirector;
        if (director != null && director.isRedirect("6a32eea5", 1)) {
            director.invocationDispatch("6a32eea5", 1, null, activity, callback);
        } else {
            // The helper is not returned; the anonymous listener holds a reference to it, so it
            // stays reachable through the decor view's ViewTreeObserver.
            KeyboardHelper helper = new KeyboardHelper(activity);
            helper.setCallback(callback);
        }
    }

    public KeyboardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // Separate from the class-level director; onGlobalLayout consults only
                            // this one.
                            public static RuntimeDirector runtimeDirector;

                            public void onGlobalLayout() {
                                RuntimeDirector director = runtimeDirector;
                                if (director != null
                                        && director.isRedirect("-56ce220e", 0)) {
                                    director.invocationDispatch("-56ce220e", 0, this, EmptyArgs.EMPTY);
                                } else {
                                    Rect rect = new Rect();
                                    decorView.getWindowVisibleDisplayFrame(rect);
                                    int visibleHeight = rect.height();
                                    if (rootVisibleHeight == 0) {
                                        rootVisibleHeight = visibleHeight;
                                    } else {
                                        SoraLog.INSTANCE.verbose(
                                                "rootViewVisibleHeight : "
                                                        + rootVisibleHeight
                                                        + " visibleHeight : "
                                                        + visibleHeight);
                                        // Any change in visible height is reported, not only
                                        // keyboard ones. Example: with a 2200 baseline, the
                                        // keyboard opens, visible height becomes 1300,
                                        // keyBoardShow(900) fires and 1300 becomes the baseline;
                                        // closing back to 2200 fires keyBoardHide(900).
                                        if (rootVisibleHeight != visibleHeight) {
                                            if (visibleHeight < rootVisibleHeight) {
                                                if (callback != null) {
                                                    callback.keyBoardShow(
                                                            rootVisibleHeight - visibleHeight);
                                                }

                                                rootVisibleHeight = visibleHeight;
                                            } else {
                                                if (callback != null) {
                                                    callback.keyBoardHide(
                                                            visibleHeight - rootVisibleHeight);
                                                }

                                                rootVisibleHeight = visibleHeight;
                                            }
                                        }
                                    }
                                }
                            }
                        });
    }

    public static void showKeyboard(Activity activity, View view) {
        RuntimeDirector director = app.util.KeyboardHelper.runtimeDirector;
        if (director != null && director.isRedirect("6a32eea5", 3)) {
            director.invocationDispatch("6a32eea5", 3, null, activity, view);
        } else {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT marks the request as not explicitly made by the user; the input
                // method generally accepts it only for a view that has focus.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }

        }
    }

    /**
     * Replaces any earlier callback; passing null silences reports while heights keep being
     * tracked.
     */
    public final void setCallback(KeyboardCallback newCallback) {
        RuntimeDirector director = app.util.KeyboardHelper.runtimeDirector;
        if (director != null && director.isRedirect("6a32eea5", 0)) {
            director.invocationDispatch("6a32eea5", 0, this, newCallback);
        } else {
            this.callback = newCallback;
        }
    }
}
