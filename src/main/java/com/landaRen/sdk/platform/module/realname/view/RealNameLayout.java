/*
 * Form view for real-name entry: a notice line, a name input capped at 30 characters, an identity
 * input capped at 18, and a confirm button. Its texts and actions come from the replaceable UI
 * elements registered under "Login.RealName". Confirming, by the button or by the keyboard action,
 * packs the two inputs into a JSON object with keys "name" and "identity" and passes it to the
 * "Login.RealName.ConfirmButton" invocation. Back and help clicks call their own invocations with
 * an empty JSON object. The listener, uid and token are stored by setters.
 */
package com.landaRen.sdk.platform.module.realname.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.sdk.platform.common.view.InputLayout;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.common.view.SimpleLayout;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class RealNameLayout extends SimpleLayout implements View.OnClickListener {
    /**
     * Matches the id given to the confirm button, which `onClick` tests for.
     */
    public static final int ID_FINISH = 1;
    /**
     * Hook indexes: `setActionListener` 0, `setUserInfo` 1, `getContentView` 2, `onClick` 3,
     * `getElementsManager` 4.
     */
    public static RuntimeDirector runtimeDirector;
    public InputLayout mIlAccount;
    public InputLayout mIlNumber;
    public ActionListener mListener;
    public String mToken;
    public String mUid;

    public interface ActionListener {
        void onBack();

        void onClose();

        void onVerify(String name, String number);
    }

    public RealNameLayout(Context context) {
        super(context, false, Icon.getIconPath("sdk/img/nav_help_default.png"), Icon.getIconPath("sdk/img/nav_help_pressed.png"), 28, 28, true, new Object[0]);
    }

    public RealNameLayout(Context context, String msg) {
        super(context, msg, 0, true, UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT(), Icon.getIconPath("sdk/img/nav_help_default.png"), Icon.getIconPath("sdk/img/nav_help_pressed.png"), 28, 28, true);
    }

    @Override // com.landaRen.sdk.platform.common.view.SimpleLayout
    public IElementsManager getElementsManager() {
        RuntimeDirector runtimeDirector = RealNameLayout.runtimeDirector;
        // The element manager is looked up again under "Login.RealName" on every call rather than
        // cached.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(4)) ? ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.RealName").elementsManager() : (IElementsManager) runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
    }

    public void setActionListener(ActionListener listener) {
        RuntimeDirector runtimeDirector = RealNameLayout.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{listener});
        } else {
            this.mListener = listener;
        }
    }

    @Override // com.landaRen.sdk.platform.common.view.SimpleLayout
    public View getContentView() {
        RuntimeDirector runtimeDirector = RealNameLayout.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (View) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tvLableTA = new TextView(getContext());
        LinearLayout.LayoutParams labParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Text size is set in raw pixels from the design-scaled size 28.
        tvLableTA.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        tvLableTA.setText(getText("Login.RealName.Notice"));
        tvLableTA.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        tvLableTA.setLayoutParams(labParams);
        content.addView(tvLableTA);
        getText("Login.RealName.NameTip");
        String hintAccount = getHintText("Login.RealName.NameInput");
        this.mIlAccount = new InputLayout(getContext(), InputLayout.TYPE_NONE, hintAccount);
        ((LinearLayout.LayoutParams) this.mIlAccount.getLayoutParams()).topMargin = getPx(16);
        this.mIlAccount.setMaxLength(30);
        content.addView(this.mIlAccount);
        getText("Login.RealName.IDTip");
        String hint = getHintText("Login.RealName.IDInput");
        this.mIlNumber = new InputLayout(getContext(), InputLayout.TYPE_NONE, hint);
        ((LinearLayout.LayoutParams) this.mIlNumber.getLayoutParams()).topMargin = getPx(16);
        this.mIlNumber.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 18 is the longest number length the presenter accepts, so nothing longer can be typed.
        this.mIlNumber.setMaxLength(18);
        this.mIlNumber.setFinishInputListener(new TextView.OnEditorActionListener() {
            public static RuntimeDirector runtimeDirector;

            @Override // android.widget.TextView.OnEditorActionListener
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                RuntimeDirector director = runtimeDirector;
                if (director != null && director.isRedirect(0)) {
                    return (Boolean) director.invocationDispatch(0, this, new Object[]{textView, actionId, event});
                }
                // The keyboard action confirms only when exactly 15 or 18 characters are entered.
                // For example, 17 characters sends nothing. Returning false leaves the editor's
                // default action handling in place.
                if (RealNameLayout.this.mIlNumber.getText().length() == 18 || RealNameLayout.this.mIlNumber.getText().length() == 15) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", RealNameLayout.this.mIlAccount.getText());
                        jsonObject.put("identity", RealNameLayout.this.mIlNumber.getText());
                        // The invocation is called with a null callback, so no result is returned
                        // to this view.
                        RealNameLayout.this.getInvocation("Login.RealName.ConfirmButton").invoke(jsonObject, null);
                    } catch (Exception e) {
                        ComboLog.e("RealName confirm", e);
                    }
                }
                return false;
            }
        });
        content.addView(this.mIlNumber);
        MainStyleButton button = new MainStyleButton(getContext());
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78.0f));
        bottomParams.topMargin = ScreenUtils.getDesignPx(getContext(), 24.0f);
        button.setLayoutParams(bottomParams);
        button.setText(getText("Login.RealName.ConfirmButton"));
        content.addView(button);
        // Id 1 equals `ID_FINISH`, which is how `onClick` tells this button apart.
        button.setId(1);
        button.setOnClickListener(this);
        // The close button also goes to `onClick`, where only ids 1 and 10 trigger an action.
        setCloseOnClickListener(this);
        setBackOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                RuntimeDirector director = runtimeDirector;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // Back sends an empty JSON object and no callback.
                RealNameLayout.this.getInvocation("Login.RealName.BackButton").invoke(new JSONObject(), null);
            }
        });
        return content;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        RuntimeDirector runtimeDirector = RealNameLayout.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{v});
            return;
        }
        int id = v.getId();
        // Id 1 builds the same name/identity payload as the keyboard action but does not check the
        // number's length.
        if (id == 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", this.mIlAccount.getText());
                jsonObject.put("identity", this.mIlNumber.getText());
                getInvocation("Login.RealName.ConfirmButton").invoke(jsonObject, null);
            } catch (Exception e) {
                ComboLog.e("RealName confirm", e);
            }
        } else if (id == 10) {
            // Id 10 calls the "Login.RealName.HelpButton" invocation.
            getInvocation("Login.RealName.HelpButton").invoke(new JSONObject(), null);
        }
    }

    public void setUserInfo(String uid, String token) {
        RuntimeDirector runtimeDirector = RealNameLayout.runtimeDirector;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.mUid = uid;
            this.mToken = token;
            return;
        }
        runtimeDirector.invocationDispatch(1, this, new Object[]{uid, token});
    }
}
