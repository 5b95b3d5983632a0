/*
 * Holds a single action string behind a redirect-aware getter. The field carries no Gson
 * annotations.
 */
package com.landaRen.sdk.platform.entity;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LoginOrRegistCaptchaResp {
    public static RuntimeDirector m__m;
    public String action;

    public String getAction() {
        if (LoginOrRegistCaptchaResp.m__m != null
                && LoginOrRegistCaptchaResp.m__m.isRedirect(0)) {
            return (String) LoginOrRegistCaptchaResp.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return action;
    }
}
