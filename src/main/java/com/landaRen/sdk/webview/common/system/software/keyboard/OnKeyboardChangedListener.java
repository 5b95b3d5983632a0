package com.landaRen.sdk.webview.common.system.software.keyboard;

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens or closes.
 */
public interface OnKeyboardChangedListener {
    void onChange(boolean isPopup, int keyboardHeight, int width, int bottom);
}
