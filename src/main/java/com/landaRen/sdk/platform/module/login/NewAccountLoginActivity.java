/*
 * Shows the account login screen inside an SdkActivity under the replaceable-UI key
 * "Login.AccountLogin". The constructor builds the layout with or without a back button, depending
 * on the visibility set for that element. It also registers a listener that copies element updates
 * into the layout. The screen swallows multi-pointer touches, puts its UI event back on the
 * UIStack after a state restore, and signals ComboLoginManager on create when isZennoRio is true.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.AccountLoginLayout;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class NewAccountLoginActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;
    public AccountLoginLayout mLayout;

    public NewAccountLoginActivity(SdkActivity SdkActivity, Intent intent) {
        super("Login.AccountLogin", SdkActivity);
        AbstractComboUIEvent interfaceEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin");
        ComboElement ele = interfaceEvent
                .elementsManager()
                .getElement("Login.AccountLogin.BackButton");
        // The back button's visibility is read once, at construction, and decides which layout is
        // built.
        boolean canBack = ele.getVisible();
        // The listener is registered before mLayout exists, so the null check skips updates that
        // arrive too early. Only the first element in the list is read. A checkbox update sets the
        // agreement to the opposite of isChecked. Any other element id is taken as a text update,
        // and its text is filled in as user info with an empty second value.
        interfaceEvent.registerUpdateListener(list -> {
            if (mLayout != null && !((java.util.List<?>) list).isEmpty()) {
                if (((ComboElement)((java.util.List<?>) list).get(0)).getId().equals("Login.AccountLogin.UserAgreementCheckBox")) {
                    mLayout.setAgreementCheck(!((ComboElement)((java.util.List<?>) list).get(0)).isChecked());
                } else {
                    mLayout.setUserInfo(((ComboElement)((java.util.List<?>) list).get(0)).getText(), "");
                }
            }
            return null;
        });
        if (canBack) {
            mLayout = new AccountLoginLayout(SdkActivity, true);
        } else {
            mLayout = new AccountLoginLayout(SdkActivity, false);
        }
        SdkActivity.setContentView(mLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m__m != null) {
            if (m__m.isRedirect(0)) {
                return (boolean) m__m.invocationDispatch(0, this, new Object[]{ev});
            }
        }

        // Gestures with more than one pointer are consumed here and never reach the layout.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (m__m != null) {
            if (m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{savedInstanceState});
                return;
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, this screen's UI event may not be on the UIStack. The contains check
        // adds it without pushing a duplicate.
        if (!UIStack.INSTANCE.contains("Login.AccountLogin")) {
            UIStack.INSTANCE.push(ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin"));
        }
    }

    @Override
    public void onCreate() {
        if (m__m != null) {
            if (m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
                return;
            }
        }

        super.onCreate();
        // ComboLoginManager is told the login view is showing only when isZennoRio is true.
        if (SDKInfo.INSTANCE.isZennoRio()) {
            ComboLoginManager.INSTANCE.onShowLoginView();
        }
    }
}
