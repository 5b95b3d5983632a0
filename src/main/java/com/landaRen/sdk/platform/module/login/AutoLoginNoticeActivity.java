/*
 * Shows an automatic-login notice screen inside an SdkActivity host and passes verification to
 * AutoLoginNoticePresenter. The constructor records a reveal trace event and installs the layout
 * as the host's content. It then reads token, uid and username from the launching Intent and
 * starts verification with them right away. Each method first checks the static m__m director;
 * when that director redirects the method's index, the method returns the dispatched result and
 * skips its own body.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class AutoLoginNoticeActivity extends BaseMvpActivity<AutoLoginNoticePresenter> {

    public AutoLoginNoticeNewLayout mLayout;
    public String token;
    public String uid;
    public String username;

    public static RuntimeDirector m__m;

    /**
     * Any of the three extras may be missing and then read as null. The presenter treats values
     * that fail its emptiness check as a cue to fall back to the first stored account.
     */
    public AutoLoginNoticeActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);

        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_REVEAL);

        mLayout = new AutoLoginNoticeNewLayout(sdkActivity);
        sdkActivity.setContentView(mLayout);
        token = intent.getStringExtra("token");
        uid = intent.getStringExtra("uid");
        username = intent.getStringExtra("username");
        mPresenter.startVerify(uid, token, username);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (Boolean) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        // Unless redirected, the back press is reported as intercepted for as long as this notice
        // is shown.
        return true;
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // An enter animation of 0 means the next screen appears with no animation, while this one
        // fades out.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    public void setAccount(String account) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{account});
        }
    }

    @Override
    public AutoLoginNoticePresenter getPresenter() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (AutoLoginNoticePresenter) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        // Each call builds a new presenter bound to this activity and a fresh
        // AutoLoginNoticeModel.
        return new AutoLoginNoticePresenter(this);
    }
}
