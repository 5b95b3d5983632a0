/*
 * Full-screen dialog that shows an EnsureTipsLayout with a tips message, a confirm button and an
 * optional title. The layout is built in the constructor, so text and listeners can be set before
 * the dialog is shown. onCreate attaches the layout as content and makes its close button dismiss
 * the dialog. Each method hands off to the static RuntimeDirector when it reports a redirect for
 * that method's index.
 */
package com.torvinor.framework.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class EnsureTipsDialog extends AlertDialog {

    public static RuntimeDirector m__m;

    /**
     * Kept so that getActivity can return it when the dialog was opened from an Activity.
     */
    public Context context;
    public EnsureTipsLayout mLayout;


    public EnsureTipsDialog(Context context, String tips, String ensurePrompt) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.context = context;
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(tips);
        mLayout.setButtonText(ensurePrompt);

    }

    /**
     * Same as the three-argument form, but also sets a title, which makes the layout's hidden
     * title line visible.
     */
    public EnsureTipsDialog(Context context, String tips, String ensurePrompt, String title) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.context = context;
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(tips);
        mLayout.setTitle(title);
        mLayout.setButtonText(ensurePrompt);

    }

    private int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (int) m__m.invocationDispatch(5, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    /**
     * Returns null when the dialog was built with a context that is not an Activity.
     */
    public Activity getActivity() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (Activity) m__m.invocationDispatch(4, this, new Object[]{});
        }
        if (this.context instanceof Activity) {
            return (Activity) this.context;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(mLayout);

        // onCreate runs on first show, so this dismiss listener replaces any close listener set
        // through setCloseListener before then. A listener set after show stays in place.
        mLayout.setCloseListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                dismiss();
            }
        });

        Window window = getWindow();

        WindowUtils.INSTANCE.onWindowCreate(window);
    }


    /**
     * Confirm clicks go only to this listener; the dialog does not dismiss itself on confirm.
     */
    public void setEnsureListener(View.OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        mLayout.setClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{closeListener});
            return;
        }
        mLayout.setCloseListener(closeListener);
    }

    /**
     * Only shows or hides the close button; whether the dialog can be cancelled is not changed
     * here.
     */
    public void setCloseable(boolean closeable) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{closeable});
            return;
        }
        mLayout.setCloseable(closeable);
    }
}
