/*
 * Wraps an SdkActivity as a page delegate. The constructor takes the launching Intent, pulls out a
 * back_model target, and registers the host with ActivityManager under the subclass's class name.
 * Each method first checks the static m__m; if isRedirect is true for that method's fixed index,
 * the call is passed to invocationDispatch instead of the body. Many bodies are empty or return
 * false. onResume snapshots the remaining extras into backIntent, which onBackPressed(boolean)
 * later sends back to SdkActivity with the back model, while onDestroy and onResume set and clear
 * the LoginManager rebuilding flag.
 */
package com.landaRen.sdk.platform.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.support.utils.ActivityManager;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class BaseActivity {
    /**
     * Shared by all instances. When non-null, every method asks isRedirect with its own index, and
     * when that is true, invocationDispatch runs in place of the body.
     */
    public static RuntimeDirector m__m;
    public Intent intent;
    public SdkActivity mSdkActivity;
    /**
     * Set only by the constructor from a non-empty back_model extra. A non-empty value is what
     * lets copyIntent and onBackPressed(boolean) act.
     */
    public String backModel;
    /**
     * Filled in onResume by copyIntent. It stays null when backModel is empty or the stored intent
     * has no extras left.
     */
    public Intent backIntent;

    public BaseActivity(SdkActivity mSdkActivity) {
        // With a null intent, both intent and backModel stay null, so copyIntent returns null and
        // onBackPressed(boolean) does nothing.
        this(mSdkActivity, null);
    }

    public BaseActivity(SdkActivity sdkActivity, Intent intent) {
        if (intent != null) {
            String back_model = intent.getStringExtra("back_model");
            // The routing keys back_model, model and dialog_style are stripped before the intent
            // is stored, so later snapshots carry only page data. For example, extras
            // {back_model:a, model:b, id:1} leave backModel a and a stored intent holding {id:1}.
            if (!TextUtils.isEmpty(back_model)) {
                backModel = back_model;
                intent.removeExtra("back_model");
                this.intent = intent;
                intent.removeExtra("model");

                if (intent.hasExtra("dialog_style")) {
                    intent.removeExtra("dialog_style");
                }
            } else {
                this.intent = intent;
            }
        }

        mSdkActivity = sdkActivity;
        // The key is the runtime subclass name, and onDestroy unregisters with the same key.
        ActivityManager.getInstance().setActivity(getClass().getName(), mSdkActivity);
    }

    public <T> T getIntentExtras(Class<T> clazz, String key) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (T) m__m.invocationDispatch(0, this, new Object[]{
                    clazz, key
            });
        }

        // The extra is read and then removed, so each key is consumed once and is also left out of
        // the snapshot that onResume takes.
        T data = (T) intent.getExtras().get(key);
        intent.removeExtra(key);
        return data;
    }

    public String getBackModel() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return backModel;
    }

    public Intent getBackData() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (Intent) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return backIntent;
    }

    /**
     * 备份现场, 可恢复intent数据
     */
    public Intent copyIntent() {
        if (m__m != null && m__m.isRedirect(1)) {
            return (Intent) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }

        // Without a back target, there is nothing to restore on back navigation.
        if (TextUtils.isEmpty(backModel)) {
            return null;
        }

        // An intent with no extras gives no snapshot, so onBackPressed then starts SdkActivity
        // with only the model extra.
        if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) {
            return null;
        }

        // The local shadows the field. putExtras(Intent) copies only the extras into a fresh
        // Intent, not the action, component or flags.
        Intent intent = new Intent();
        intent.putExtras(this.intent);
        return intent;
    }

    public void onBackPressed(boolean clearTop) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{
                    Boolean.valueOf(
                            clearTop
                    )
            });
            return;
        }

        // Goes through the accessors, so redirects of getBackModel and getBackData apply here too.
        // An empty model starts nothing.
        String model = getBackModel();
        if (!TextUtils.isEmpty(model)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model", model);
            if (clearTop) {
                // CLEAR_TOP clears activities above an existing SdkActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // Re-attaches the onResume snapshot, so the page being returned to gets back the data
            // it was first opened with.
            if (getBackData() != null) {
                intent.putExtras(getBackData());
            }
            mSdkActivity.startActivity(intent);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (boolean) m__m.invocationDispatch(8, this, new Object[]{
                    keyEvent
            });
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (m__m != null && m__m.isRedirect(9)) {
            return (boolean) m__m.invocationDispatch(9, this, new Object[]{
                    motionEvent
            });
        }
        return false;
    }

    public boolean interceptBackPressed() {
        if (m__m != null && m__m.isRedirect(10)) {
            return (boolean) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        return false;
    }

    public boolean comboUIEvent() {
        if (m__m != null && m__m.isRedirect(12)) {
            return (boolean) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{
                    Integer.valueOf(
                            requestCode
                    ), Integer.valueOf(
                            resultCode
                    ), data
            });
        }
    }

    public void onBackPressed(boolean clearTop, boolean finishCurrent) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{
                    Boolean.valueOf(
                            clearTop
                    ), Boolean.valueOf(
                            finishCurrent
                    )
            });
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{
                    newConfig
            });
        }
    }

    public void onCreate() {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
    }

    public void onDestroy() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        // Only a destroy caused by a configuration change, while the activity is not finishing,
        // sets the rebuilding flag and logs a function/msg event. onResume clears the flag again.
        if (mSdkActivity != null && mSdkActivity.isChangingConfigurations() && !mSdkActivity.isFinishing()) {
            LoginManager.getInstance().isActivityRebuilding = true;
            ComboLog.w("activity destroy because isChangingConfigurations");
            Map<String, String> param = new HashMap<>();
            param.put("function", "BaseActivity_onDestroy");
            param.put("msg", "isChangingConfigurations");
            H5LogProxy.INSTANCE.recordEvent(param);
        }

        ActivityManager.getInstance().onDestroy(getClass().getName(), mSdkActivity);
        // After unregistering the host, drops the empty event entry from the shared UIStack.
        UIStack uiStack = UIStack.INSTANCE;
        uiStack.remove(uiStack.getEMPTY_EVENT());
    }

    public void onExitAnim() {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, EmptyArgs.EMPTY);
            return;
        }
        // Passing 0 for both animations turns off the exit transition.
        getSdkActivity().overridePendingTransition(0, 0);
    }

    public void onPause() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{
                    Integer.valueOf(requestCode), permissions, grantResults
            });
        }
    }

    public void onRestart() {
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{
                    savedInstanceState
            });
        }
    }

    /**
     * Subclasses that override onResume must call it; otherwise backIntent is never captured and
     * the rebuilding flag set in onDestroy is never cleared.
     */
    @CallSuper
    public void onResume() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        // Taken on each resume, so the snapshot reflects any extras already consumed through
        // getIntentExtras.
        backIntent = copyIntent();
        LoginManager.getInstance().isActivityRebuilding = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{
                    outState
            });
        }
    }

    public void finish() {
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
    }

    public SdkActivity getSdkActivity() {
        if (m__m != null && m__m.isRedirect(20)) {
            return (SdkActivity) m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }
        return mSdkActivity;
    }
}
