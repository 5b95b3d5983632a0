/*
 * Confirmation screen shown when leaving real-name verification. It reads the notice text, the
 * left button label and the `is_select` flag from the intent, builds a `RealNameTipsLayout` and
 * sets itself as that layout's `Action`. The left button gives up verification; the right button
 * only closes this screen.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout;
import com.landaRen.support.utils.ActivityManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class RealNameTipsActivity extends BaseActivity implements RealNameTipsLayout.Action {
    /**
     * Hook indexes: `onLeftClick` 0, `onRightClick` 1.
     */
    public static RuntimeDirector runtimeDirector;
    /**
     * Taken from the `is_select` extra, true when the extra is absent. It chooses how
     * `onLeftClick` exits.
     */
    public boolean isSelect;
    public RealNameTipsLayout mLayout;

    public RealNameTipsActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        this.isSelect = intent.getBooleanExtra("is_select", true);
        // The copied intent is made before the layout is built because the layout receives it.
        this.backIntent = copyIntent();
        String content = intent.getStringExtra("realname_close_notice");
        String left = intent.getStringExtra("realname_close_left_btn");
        // `backModel` is passed as the layout's bindCode; when it is not empty, the default notice
        // text names binding instead of login.
        this.mLayout = new RealNameTipsLayout(activity, content, left, backModel, this.backIntent);
        activity.setContentView(this.mLayout);
        this.mLayout.setAction(this);
    }

    @Override // com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout.Action
    public void onLeftClick() {
        RuntimeDirector runtimeDirector = RealNameTipsActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // The screen is finished and the manager is told verification failed (`false`) before one
        // of three exits is chosen.
        this.mSdkActivity.finish();
        RealNameManager.getInstance().callback(false);
        // When `isSelect` is false, every tracked activity is cleared. When it is true and
        // `backModel` is empty, the login UI is shown again. Otherwise the SDK activity performs
        // its back handling.
        if (!this.isSelect) {
            ActivityManager.getInstance().clear();
        } else if (TextUtils.isEmpty(this.backModel)) {
            LoginManager.getInstance().reShowLoginUI(null);
        } else {
            this.mSdkActivity.onCodeBackPressed(true);
        }
    }

    @Override // com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout.Action
    public void onRightClick() {
        RuntimeDirector runtimeDirector = RealNameTipsActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else {
            // Closing only this screen leaves the previous screen in place and reports nothing to
            // `RealNameManager`.
            this.mSdkActivity.finish();
        }
    }
}
