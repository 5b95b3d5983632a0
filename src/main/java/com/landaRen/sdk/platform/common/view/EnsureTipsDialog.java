/*
 * Deprecated alert dialog whose whole content is a GuestBindTipsLayout built in the constructor.
 * The layout's close control dismisses the dialog, and setEnsureListener passes the confirm click
 * handler on to the layout. onCreate installs the layout as the content view before the shared
 * window setup. Each time the window gains focus, the immersive fullscreen flags are applied
 * again. Every method first checks the static RuntimeDirector and hands the call to
 * invocationDispatch when its index is redirected.
 */
package com.landaRen.sdk.platform.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.sdk.platform.module.other.view.GuestBindTipsLayout;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class EnsureTipsDialog extends AlertDialog {
    public static RuntimeDirector m__m;
    /**
     * Created in both constructors, so it is never null once the dialog exists.
     */
    public GuestBindTipsLayout mLayout;

    private int getPx(int size) {
        RuntimeDirector m__m = EnsureTipsDialog.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return ((Number) m__m.invocationDispatch(4, this, new Object[]{Integer.valueOf(size)})).intValue();
        }
        // Converts a design-unit size into pixels for this dialog's context.
        return ScreenUtils.getDesignPx(getContext(), size);
    }

    public GuestBindTipsLayout getLayout() {
        RuntimeDirector m__m = EnsureTipsDialog.m__m;
        // Exposes the layout so callers can change it directly.
        return (m__m == null || !m__m.isRedirect(1)) ? this.mLayout : (GuestBindTipsLayout) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
    }

    public void onCreate(Bundle bundle) {
        RuntimeDirector m__m = EnsureTipsDialog.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{bundle});
            return;
        }
        super.onCreate(bundle);
        // The content view is set after super.onCreate and before the window setup, which then
        // applies to the window that already holds the layout.
        setContentView(this.mLayout);
        WindowUtils.INSTANCE.onWindowCreate(getWindow());
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        RuntimeDirector m__m = EnsureTipsDialog.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{Boolean.valueOf(hasFocus)});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, not just once.
        if (hasFocus) {
            // Immersive fullscreen: hide navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setEnsureListener(View.OnClickListener onClickListener) {
        RuntimeDirector m__m = EnsureTipsDialog.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{onClickListener});
        } else {
            // Safe to call before show(), because the layout exists from construction; the dialog
            // is not dismissed here, so the listener decides that.
            this.mLayout.setClickListener(onClickListener);
        }
    }

    public EnsureTipsDialog(@NonNull Context context) {
        super(context);
        // This constructor leaves the layout's default tips and button texts.
        GuestBindTipsLayout realNameTipsLayout = new GuestBindTipsLayout(context);
        this.mLayout = realNameTipsLayout;
        realNameTipsLayout.setCloseListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;
            public void onClick(View view) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                // Closing only dismisses the dialog; no listener of the caller is told.
                EnsureTipsDialog.this.dismiss();
            }
        });
    }

    /**
     * Both texts are set before the close listener is attached.
     */
    public EnsureTipsDialog(@NonNull Context context, String tipsText, String buttonText) {
        super(context);
        GuestBindTipsLayout realNameTipsLayout = new GuestBindTipsLayout(context);
        this.mLayout = realNameTipsLayout;
        realNameTipsLayout.setTipsText(tipsText);
        this.mLayout.setButtonText(buttonText);
        this.mLayout.setCloseListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;
            public void onClick(View view) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                EnsureTipsDialog.this.dismiss();
            }
        });
    }
}
