/*
 * Receives which of two choice buttons, or the cancel button, was clicked in a dialog.
 */
package com.landaren.platform.account.sdk.ui;

public interface IPorteSelectDialogEventListener {
    void onFirstButtonClick();
    void onSecondButtonClick();
    void onCancelButtonClick();
}
