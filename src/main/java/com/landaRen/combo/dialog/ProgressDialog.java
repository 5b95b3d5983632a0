/*
 * Builds the loading layout in the constructor, so setLoadingText works before the dialog is
 * shown. onCreate then attaches the layout to an untitled, transparent window.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaren.combo.views.LoadingLayout;

/**
 * The loading toast as a dialog: a LoadingLayout (spinner and text) on a transparent window that
 * taps outside don't close.
 */
public class ProgressDialog extends Dialog {
    public LoadingLayout mLayout;

    public ProgressDialog(Activity activity) {
        super(activity);
        mLayout = new LoadingLayout(activity);
    }

    public void setLoadingText(String text) {
        mLayout.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws when a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLayout);
        Window window = getWindow();
        // getWindow may return null, and then the background and window setup are skipped.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowUtils.INSTANCE.onWindowCreate(window);
        }
        setCanceledOnTouchOutside(false);
    }
}
