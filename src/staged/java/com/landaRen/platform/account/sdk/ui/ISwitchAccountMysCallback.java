/*
 * Reports the success or failure of an account switch, without any result data.
 */
package com.landaren.platform.account.sdk.ui;

public interface ISwitchAccountMysCallback {
    void onSuccess();
    void onFailed();
}
