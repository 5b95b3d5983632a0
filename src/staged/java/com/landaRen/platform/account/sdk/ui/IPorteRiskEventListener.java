/*
 * Told when a risk view opens or closes, and whether the check succeeded.
 */
package com.landaren.platform.account.sdk.ui;

public interface IPorteRiskEventListener {
    void openView();
    void closeView();
    void onSuccess();
    void onFailed();
}
