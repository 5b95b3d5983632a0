/*
 * Unity activity that hosts the game and keeps the SDK in step with its lifecycle. onCreate
 * initializes a ComboForUnity instance with this activity. Each later lifecycle, window,
 * permission, activity result and configuration callback runs the UnityPlayerActivity behavior
 * first, then the matching static ComboForUnity method. Back key presses go to the SDK only while
 * its UI stack has an entry. Each override first checks this class's own runtimeDirector, whose
 * indices 0 to 15 are separate from ComboForUnity's. When it redirects, the override hands over
 * its arguments with this and skips both super and the SDK call.
 */
package com.landaren.torvinor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvinor.framework.TorviNor;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.unity3d.player.UnityPlayerActivity;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class TorviNorActivity extends UnityPlayerActivity {
    /**
     * Separate from ComboForUnity.runtimeDirector; while it is null, each override runs its normal
     * body.
     */
    public static RuntimeDirector runtimeDirector;
    /**
     * One bridge instance per activity, used only for init; every other SDK call here goes through
     * ComboForUnity's static methods.
     */
    private ComboForUnity mComboForUnity = new ComboForUnity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[] { savedInstanceState });
        } else {
            super.onCreate(savedInstanceState);
            // init runs after super.onCreate, so the Unity activity is set up before SDKConfig
            // receives it.
            this.mComboForUnity.init(this);
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY);
        } else {
            // In this and the following overrides, super runs before the SDK call, so Unity
            // handles each event before TorviNor does.
            super.onDestroy();
            ComboForUnity.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(7)) {
            director.invocationDispatch(7, this, new Object[] { intent });
        } else {
            super.onNewIntent(intent);
            ComboForUnity.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(4)) {
            director.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            super.onPause();
            ComboForUnity.onPause();
        }
    }

    @Override
    public void onRestart() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY);
        } else {
            super.onRestart();
            ComboForUnity.onRestart();
        }
    }

    @Override
    public void onResume() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            super.onResume();
            ComboForUnity.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(12)) {
            director.invocationDispatch(12, this, new Object[] { outState });
        } else {
            super.onSaveInstanceState(outState);
            ComboForUnity.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else {
            super.onStart();
            ComboForUnity.onStart();
            // When TorviNor.fixResumeUnity() returns true, the Unity player is resumed and told it
            // has window focus, right after the SDK's onStart.
            if (TorviNor.fixResumeUnity()) {
                this.mUnityPlayer.resume();
                this.mUnityPlayer.windowFocusChanged(true);
            }
        }
    }

    @Override
    public void onStop() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY);
        } else {
            super.onStop();
            ComboForUnity.onStop();
        }
    }

    /**
     * Only the down event of a back press is taken here, so the matching up event still reaches
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(15)) {
            return (Boolean)director.invocationDispatch(15, this, new Object[] { event });
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && UIStack.INSTANCE.peek() != null) {
            // Back key goes to the SDK while one of its UIs is open
            ComboForUnity.onBackPressed();
            // Returning true marks the down event as handled, so super does not receive it.
            return true;
        } else {
            // For any other key, or for back while no SDK UI is open, the event goes to Unity as
            // usual.
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[] { requestCode, permissions, grantResults });
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ComboForUnity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAttachedToWindow() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(9)) {
            director.invocationDispatch(9, this, EmptyArgs.EMPTY);
        } else {
            super.onAttachedToWindow();
            ComboForUnity.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(10)) {
            director.invocationDispatch(10, this, EmptyArgs.EMPTY);
        } else {
            super.onDetachedFromWindow();
            ComboForUnity.onDetachedFromWindow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(11)) {
            director.invocationDispatch(11, this, new Object[] { requestCode, resultCode, data });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            ComboForUnity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(13)) {
            director.invocationDispatch(13, this, new Object[] { newConfig });
        } else {
            super.onConfigurationChanged(newConfig);
            // Passes this activity, so ComboForUnity calls both TorviNor configuration overloads.
            ComboForUnity.onConfigurationChanged(newConfig, this);
        }
    }

    @Override
    public void onBackPressed() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(14)) {
            director.invocationDispatch(14, this, EmptyArgs.EMPTY);
        } else {
            // Only super runs here; the SDK gets back presses through dispatchKeyEvent, not
            // through this method.
            super.onBackPressed();
        }
    }
}
