/*
 * Fullscreen dialog with a message and two buttons, built on a RealNameTipsLayout. The constructor
 * takes string keys, replaces any empty key with a default and translates all three through
 * MDKTools.getString. Either button dismisses the dialog and then reports to the caller's OnClick
 * with LEFT or RIGHT. onCreate does the window setup before setting the layout as content. As
 * elsewhere, each method defers to the static RuntimeDirector when its index is redirected.
 */
package com.landaRen.sdk.platform.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class TwoBottomBtnDialog extends AlertDialog {
    /**
     * The left button reports 2 and the right reports 1, so callers should compare against these
     * constants and not assume a left-to-right order.
     */
    public static final int LEFT = 2;
    public static final int RIGHT = 1;
    public static RuntimeDirector m__m;
    public RealNameTipsLayout mLayout;

    public static interface OnClick {
        void onClick(int button);
    }

    private int getPx(int size) {
        RuntimeDirector m__m = TwoBottomBtnDialog.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return ((Number) m__m.invocationDispatch(1, this, new Object[]{Integer.valueOf(size)})).intValue();
        }
        // Converts a design-unit size into pixels for this dialog's context.
        return ScreenUtils.getDesignPx(getContext(), size);
    }

    public void onCreate(Bundle bundle) {
        RuntimeDirector m__m = TwoBottomBtnDialog.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{bundle});
            return;
        }
        super.onCreate(bundle);
        WindowUtils.INSTANCE.onWindowCreate(getWindow());
        setContentView(this.mLayout);
    }

    public TwoBottomBtnDialog(@NonNull Context context, OnClick click) {
        // Passes null keys, so all three defaults apply: delete_account_notice, cancel and
        // delete_ensure.
        this(context, click, null, null, null);
    }

    public TwoBottomBtnDialog(@NonNull Context context, OnClick click, String contentKey, String leftKey, String rightKey) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        // The arguments are keys, not display texts: an empty or null key is replaced by its
        // default, so contentKey "" gives the delete_account_notice text. A key that is not empty
        // is used as given.
        if (TextUtils.isEmpty(contentKey)) {
            contentKey = "delete_account_notice";
        }
        if (TextUtils.isEmpty(leftKey)) {
            leftKey = "cancel";
        }
        if (TextUtils.isEmpty(rightKey)) {
            rightKey = "delete_ensure";
        }
        RealNameTipsLayout realNameTipsLayout = new RealNameTipsLayout(getContext(), MDKTools.getString(contentKey), MDKTools.getString(leftKey), MDKTools.getString(rightKey));
        this.mLayout = realNameTipsLayout;
        realNameTipsLayout.setAction(new RealNameTipsLayout.Action() {
            public static RuntimeDirector m__m;

            @Override
            public void onLeftClick() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // already closed.
                TwoBottomBtnDialog.this.dismiss();
                click.onClick(LEFT);
            }

            @Override
            public void onRightClick() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(1)) {
                    m__m1.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                TwoBottomBtnDialog.this.dismiss();
                click.onClick(RIGHT);
            }
        });
    }
}
