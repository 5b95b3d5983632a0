package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

/**
 * Stand-in for Shanyan (Chuanglan) one-key phone login (served by no registry). There is no
 * carrier: init, getting the phone and login answer failure (code 1023, not available), and no
 * SIM is seen.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private static final int NOT_AVAILABLE = 1023;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void ipv6Enable(boolean enable) {
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(NOT_AVAILABLE, "not available");
    }

    public int currentSimCounts(Context context) {
        return 0;
    }

    public String getOperatorType(Context context) {
        return "";
    }

    public void clearScripCache(Context context) {
    }

    public boolean getScripCache(Context context) {
        return false;
    }

    public boolean getPreIntStatus() {
        return false;
    }

    public void setTimeOutForPreLogin(int time) {
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NOT_AVAILABLE, "not available");
    }

    public void loginAuth(AuthenticationExecuteListener listener) {
        listener.authenticationRespond(NOT_AVAILABLE, "not available");
    }
}
