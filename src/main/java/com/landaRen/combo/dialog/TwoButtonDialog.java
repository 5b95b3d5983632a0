/*
 * Creates the TwoButtonDialogView from the given texts in the constructor and hands it the
 * listener, then sets it as the content in onCreate.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaren.combo.views.TwoButtonDialogView;

/**
 * Fullscreen alert dialog whose entire content is a TwoButtonDialogView; both buttons go to the
 * listener.
 */
public class TwoButtonDialog extends AlertDialog {
    public TwoButtonDialogView mLayout;

    public TwoButtonDialog(Context context, OnClickListener clickListener, String title, String content,
                           String leftText, String rightText) {
        // The fullscreen no-action-bar theme lets the view fill the screen with no title bar.
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        mLayout = new TwoButtonDialogView(context, title, content, leftText, rightText);
        mLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(getWindow());
    }

    /**
     * Adds no methods; callers can name the listener type through the dialog while the view
     * accepts it as its own listener type.
     */
    public interface OnClickListener extends TwoButtonDialogView.OnClickListener {
    }
}
