/*
 * A loading dialog whose content is ChangeIconLoadingLayout, shown without a title bar on a
 * transparent window so only the layout is visible.
 */
package com.torvinor.module.pay.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * @Description 创建订单时的 loading 弹框，内容为 ChangeIconLoadingLayout
 */
public class ChangeIconProgressDialog extends Dialog {

    public ChangeIconProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ChangeIconLoadingLayout(getContext()));
        // The transparent background is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }
}
