/*
 * Receives a click on either the positive or the negative button of a dialog.
 */
package com.landaren.platform.account.sdk.ui;

public interface IPorteDialogEventListener {
    void onPositiveButtonClick();
    void onNegativeButtonClick();
}
