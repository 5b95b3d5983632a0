/*
 * Hosts a pluggable screen inside one Android activity: the "model" intent extra names a
 * BaseActivity class, which is built by reflection and then receives the activity's lifecycle
 * callbacks, input events, results and back presses. Every method first checks the static
 * RuntimeDirector; when it reports a redirect for that method's index, the call goes to
 * invocationDispatch and the body below is skipped. onCreate sets the theme, restores cached
 * extras and builds the model before calling its onCreate, so mBaseModel stays null when
 * construction fails. Extras are merged and cached across recreation through
 * cacheIntentExtraBundle and onSaveInstanceState.
 */
package com.landaRen.sdk.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.StatusBarUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.plugin.ui.IComboUIEvent;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class SdkActivity extends BaseLifeCyleActivity {

    /**
     * Matches the extra key read in initModelAndView; that extra carries the fully qualified class
     * name of the model to build.
     */
    public static final String MODEL_NAME="model";
    /**
     * Shared by every instance; while null, each method runs its own body.
     */
    public static RuntimeDirector m__m;
    /**
     * Set by loadTheme; true only when the intent carries dialog_style explicitly set to false,
     * because the extra defaults to true.
     */
    public boolean isFullScreen;
    /**
     * Null until initModelAndView builds it and null again if building fails, so every delegating
     * method checks it first.
     */
    public BaseActivity mBaseModel;
    /**
     * Holds the intent extras after merging; restored in onCreate from the saved state and written
     * back in onSaveInstanceState.
     */
    public Bundle cacheIntentExtraBundle = null;

    /**
     * Read once in onCreate from the interface_id extra and compared in onNewIntent; onNewIntent
     * never changes it.
     */
    public String pluginUiInterfaceId = null;

    /**
     * Must run after the cache is restored in onCreate so saved extras reach the model's
     * constructor.
     */
    private void initModelAndView() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // 将缓存的intent数据合并到当前intent
            if (cacheIntentExtraBundle != null) {
                // Cached values override current extras with the same key: current {model=A, x=1}
                // with cache {x=2} gives {model=A, x=2}.
                Bundle currentIntentExtraBundle = intent.getExtras();
                if (currentIntentExtraBundle != null) {
                    currentIntentExtraBundle.putAll(cacheIntentExtraBundle);
                    intent.putExtras(currentIntentExtraBundle);
                } else {
                    intent.putExtras(cacheIntentExtraBundle);
                }
            }
            // Keeps the merged extras so a later save carries them forward.
            cacheIntentExtraBundle = intent.getExtras();


            String modelName=intent.getStringExtra("model");
            try {
                // The named class needs a public constructor taking (SdkActivity, Intent); a
                // missing extra makes Class.forName throw NullPointerException, which lands in the
                // last catch.
                mBaseModel=(BaseActivity) Class.forName(modelName).getConstructor(SdkActivity.class,Intent.class).newInstance(this,intent);
            } catch (ClassNotFoundException e) {
            e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                HashMap<String, String> errorAttr = new HashMap<>();
                errorAttr.put("error_type", "sdk_activity_create");
                errorAttr.put("error_msg", throwable.getMessage());
                H5LogProxy.INSTANCE.recordEvent(errorAttr);
                finish();
            }
        }
    }

    /**
     * Runs before super.onCreate so the chosen theme applies when the window is built.
     */
    private void loadTheme() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // No extra gives false here, so the activity takes the device-default no-action-bar
            // fullscreen theme below.
            isFullScreen = !intent.getBooleanExtra("dialog_style", true);
            if (isFullScreen)
            {
                setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                return;
            }
        }
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (boolean) m__m.invocationDispatch(3, this, new Object[]{event});
        }
        // The model sees each key event first; returning true consumes it and skips the normal
        // dispatch.
        if(mBaseModel!=null&&mBaseModel.dispatchKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (boolean) m__m.invocationDispatch(4, this, new Object[]{event});
        }

        if(mBaseModel!=null&&mBaseModel.dispatchTouchEvent(event)) return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
            return;
        }
        // The activity finishes first, then the model is told so it can clean up.
        super.finish();
        if(mBaseModel!=null){
            mBaseModel.finish();
        }
    }

    public BaseActivity getBaseModel() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (BaseActivity) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return mBaseModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{requestCode, resultCode, data});
            return;
        }
        ComboLog.d("sdkactivity onActivityResult"+ mBaseModel);
        super.onActivityResult(requestCode, resultCode, data);
        if(mBaseModel!=null) {
            mBaseModel.onActivityResult( requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackInvoked() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }
        // Treated the same as a user back press: not from code, and not closing all.
        onBackPressed(false ,false);
    }

    public void onBackPressed(boolean isFromCode, boolean closeAll) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{isFromCode, closeAll});
            return;
        }

        // When comboUIEvent() is true, the model handles the back press fully with both flags and
        // the activity takes no default action.
        if (mBaseModel != null && this.mBaseModel.comboUIEvent()) {
            mBaseModel.onBackPressed(isFromCode, closeAll);
            return;
        }

        // A back press from code always notifies the model and then runs the default back
        // handling, while a user back press lets the model veto it through interceptBackPressed.
        // The isFinishing checks stop the default handling from running on an activity already
        // closing.
        if (isFromCode) {
            if(mBaseModel != null) {
                mBaseModel.onBackPressed(closeAll);
            }
            if (!isFinishing()) {
                super.onBackPressed();
            }
        } else {
            if(mBaseModel != null) {
                if (!mBaseModel.interceptBackPressed()) {//不拦截
                    mBaseModel.onBackPressed(closeAll);
                    if (!isFinishing()) {
                        super.onBackPressed();
                    }
                }
            } else {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Entry point for closing the screen from code, which bypasses the model's
     * interceptBackPressed veto.
     */
    public void onCodeBackPressed(boolean closeAll) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{closeAll});
            return;
        }
        onBackPressed(true, closeAll);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{newConfig});
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (mBaseModel != null) {
            mBaseModel.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }
        loadTheme();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Stored so onNewIntent can tell whether a new intent targets the same interface as the
        // one that created this activity.
        pluginUiInterfaceId = intent.getStringExtra("interface_id");

        // Requested before any content is set, as the window feature must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        Window window = getWindow();
        // Any touch that reaches the decor view hides the soft keyboard and is consumed by
        // returning true. The listener has its own static director, checked with index 0.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            public static RuntimeDirector m__m;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (boolean) director.invocationDispatch(0, this, new Object[]{v, event});
                }
                Tools.hideKeyboard(SdkActivity.this);
                return true;
            }
        });
        if (savedInstanceState != null) {
            // Restored before initModelAndView so the merge there can reapply extras from before
            // the activity was recreated.
            cacheIntentExtraBundle = savedInstanceState.getBundle("cache_intent_bundle");
        }

        initModelAndView();
        WindowUtils.INSTANCE.onWindowCreate(window);

        if(mBaseModel!=null) {
            // Runs only after the window is set up, and only when construction worked.
            mBaseModel.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDestroy();
        if(mBaseModel!=null) {
            mBaseModel.onDestroy();
        }
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, EmptyArgs.EMPTY);
            return;
        }
        if (mBaseModel != null) {
            mBaseModel.onExitAnim();
        } else {
            // A model, when present, replaces the default exit animation rather than adding to it.
            super.onExitAnim();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{intent});
            return;
        }
        ComboLog.d("sdkactivity onNewIntent"+ mBaseModel);
        super.onNewIntent(intent);

        // When the new intent carries the same interface id and the two most recent UI stack
        // entries both have that id, UIStack.pop is called once. Example: a stack ending [..., X,
        // X] with id X triggers one pop; [..., Y, X] or a stack of size 1 does nothing.
        if (!TextUtils.isEmpty(pluginUiInterfaceId)) {
            String interfaceId = intent.getStringExtra("interface_id");
            if (pluginUiInterfaceId.equals(interfaceId)) {
                ComboLog.d("sdkactivity onNewIntent same interfaceId:"+ pluginUiInterfaceId);

                UIStack uiStackManager = UIStack.INSTANCE;
                LinkedList<IComboUIEvent> uiStacks = uiStackManager.getUiStacks();
                int size = uiStacks.size();
                if (size >= 2) {
                    String lastInterfaceId = uiStacks.getLast().eventId();
                    String secondLastInterfaceId = uiStacks.get(size - 2).eventId();
                    if (pluginUiInterfaceId.equals(lastInterfaceId) && pluginUiInterfaceId.equals(secondLastInterfaceId)) {
                        ComboLog.d("sdkactivity onNewIntent same interfaceId remove"+ pluginUiInterfaceId);
                        uiStackManager.pop();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
            return;
        }
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{requestCode, permissions, grantResults});
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mBaseModel!=null) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
            return;
        }
        super.onRestart();
        if (mBaseModel != null) {
            mBaseModel.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{savedInstanceState});
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        if (mBaseModel != null) {
            mBaseModel.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
            return;
        }
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{outState});
            return;
        }
        super.onSaveInstanceState(outState);
        if (mBaseModel != null) {
            // The cached extras are saved only when a model exists; without one, a recreated
            // activity starts with no cache.
            outState.putBundle("cache_intent_bundle", cacheIntentExtraBundle);
            mBaseModel.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{hasFocus});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, so the system UI is hidden
        // again after dialogs or other windows take focus.
        StatusBarUtils.hideSystemUI(getWindow());

    }

    /**
     * Same as onCodeBackPressed(false): a back press from code that does not close all.
     */
    public void onCodeBackPressed() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        onCodeBackPressed(false);
    }

    @Override
    public void onBackPressed() {
        RuntimeDirector m__m = SdkActivity.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
            return;
        }
        // Routes the system back press through the same model-aware logic as onBackInvoked.
        onBackPressed(false, false);
    }


}
