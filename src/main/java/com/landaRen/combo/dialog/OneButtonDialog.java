/*
 * Full-screen AlertDialog that shows a OneButtonDialogView. There are two forms: one with a title
 * and OK text, and one that adds a title click listener, a subtitle and content. Each constructor
 * applies the device-default fullscreen no-action-bar theme and then calls init, which builds the
 * view into mLayout; onCreate later installs mLayout as the content view. Every method first
 * checks the static m__m hook, and when the hook reports a redirect for that method's index, the
 * method passes its arguments to invocationDispatch and skips its own body.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.views.OneButtonDialogView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class OneButtonDialog extends AlertDialog {
    /**
     * Static hook shared by every instance; when it is null, each method runs its own body. The
     * redirect indexes are 0 and 1 for the two init overloads, 2 for onCreate and 3 for getPx.
     */
    public static RuntimeDirector m__m;

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener clickListener,
                           String title, String okText) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        init(context, clickListener, title, okText);
    }

    public OneButtonDialog(Context context, OneButtonDialogView.OnClickListener clickListener,
                           OneButtonDialogView.OnTitleClickListener titleClickListener,
                           String title, String subTitle, String content, String okText) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        init(context, clickListener, titleClickListener, title, subTitle, content, okText);
    }

    /**
     * Converts a design-size pixel value to a device pixel count through ScreenUtils.getDesignPx,
     * using this dialog's context. When redirected, the dispatch result is cast to int.
     */
    private int getPx(int designPx) {
        RuntimeDirector m__m = OneButtonDialog.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (int) m__m.invocationDispatch(3, this, new Object[]{designPx});
        }
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    /**
     * Content view that init builds; it is public, so code outside the class can read or replace
     * it before onCreate runs.
     */
    public OneButtonDialogView mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector m__m = OneButtonDialog.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        Window dialogWindow = OneButtonDialog.this.getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(dialogWindow);
        // The back press can dismiss the dialog, but touches outside its window do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener clickListener,
                      String title, String okText) {
        RuntimeDirector m__m = OneButtonDialog.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{context, clickListener, title, okText});
            return;
        }
        mLayout = new OneButtonDialogView(
                context, clickListener, title, okText);
    }

    private void init(Context context, OneButtonDialogView.OnClickListener clickListener,
                      OneButtonDialogView.OnTitleClickListener titleClickListener,
                      String title, String subTitle, String content, String okText) {
        RuntimeDirector m__m = OneButtonDialog.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{context, clickListener, titleClickListener, title, subTitle, content, okText});
            return;
        }
        mLayout = new OneButtonDialogView(
                context, clickListener, titleClickListener, title, subTitle, content, okText);
    }
}
