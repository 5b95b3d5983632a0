/*
 * Builds a real-name screen from the launching intent: the uid and token extras are read, handed
 * to a RealNameLayout, and that layout becomes the SdkActivity's content. Each override first
 * checks the static m__m director, and when it is set and isRedirect reports that method's index,
 * the call goes to invocationDispatch with the same index instead of the local logic.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaRen.sdk.platform.module.realname.view.RealNameLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class NewRealNameActivity extends BaseInterfaceActivity {
    public static RuntimeDirector m__m;
    public String uid;
    public String token;
    public RealNameLayout mLayout;

    public NewRealNameActivity(SdkActivity sdkActivity, Intent intent) {
        super("Login.RealName", sdkActivity, intent);
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");

        // The user info is set on the layout before it becomes content, and no action listener is
        // attached to it here.
        mLayout = new RealNameLayout(sdkActivity);
        mLayout.setUserInfo(uid, token);
        sdkActivity.setContentView(mLayout);
    }

    @Override
    public Intent getBackData() {
        RuntimeDirector runtimeDirector = NewRealNameActivity.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            Intent backIntent = this.backIntent;
            if(backIntent==null)
                return null;
            // The returned intent is tagged with from_model so the receiver can tell it came back
            // from the real-name screen; a null backIntent returns null with no tag.
            backIntent.putExtra("from_model", "real_name");
            return this.backIntent;
        } else {
            return (Intent) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public String getBackModel() {
        RuntimeDirector runtimeDirector = NewRealNameActivity.m__m;
        return (String)
                ((runtimeDirector != null && runtimeDirector.isRedirect(1)) ?
                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) :
                        backModel);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = NewRealNameActivity.m__m;
        // Without redirection, back presses are intercepted by returning true.
        return (runtimeDirector != null && runtimeDirector.isRedirect(0)) ?
                (Boolean) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : true;
    }
}
