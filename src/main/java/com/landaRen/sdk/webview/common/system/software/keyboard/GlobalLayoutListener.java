package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible frame of a decor view and tells the listener when the soft keyboard opens
 * (the frame's bottom rises) or closes.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View decorView;
    private final OnKeyboardChangedListener listener;
    private int keyboardHeight;

    public GlobalLayoutListener(View decorView, OnKeyboardChangedListener listener) {
        this.decorView = decorView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getRootView().getHeight() - rect.bottom;
        if (height == keyboardHeight || listener == null) {
            return;
        }
        keyboardHeight = height;
        listener.onChange(height > 0, height, rect.width(), rect.bottom);
    }
}
