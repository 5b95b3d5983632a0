/*
 * Centred alert box with a message and a row of two equal buttons, whose clicks are forwarded to
 * an `Action` set by the caller. Every constructor calls `init`, which builds the message, then
 * `createBottomView` for the buttons, then applies fonts to the whole tree. Texts that are empty
 * fall back to SDK strings. The no-text constructor takes its texts from the "Common.Confirm"
 * replaceable elements through `getText`.
 */
package com.landaRen.sdk.platform.module.realname.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class RealNameTipsLayout extends RelativeLayout {
    /**
     * Hook indexes: `setAction` 0, `init` 1, `createBottomView` 2, `getPx` 3, `getElementsManager`
     * 4, `getText` 5, `getInvocation` 6.
     */
    public static RuntimeDirector runtimeDirector;
    /**
     * Null until `setAction` is called; clicks before then are ignored.
     */
    public Action mAction;

    public interface Action {
        void onLeftClick();

        void onRightClick();
    }

    public RealNameTipsLayout(Context context) {
        super(context);
        // Element texts are read during construction, so the "Common.Confirm" elements must
        // already be registered.
        init(null, null, getText("Common.Confirm.Notice"), getText("Common.Confirm.LeftButton"), getText("Common.Confirm.RightButton"));
    }

    public RealNameTipsLayout(Context context, String content, String left, String right) {
        super(context);
        init(null, null, content, left, right);
    }

    public RealNameTipsLayout(Context context, String content, String left, String bindCode, Intent intent) {
        super(context);
        // The right label is null here, so the right button falls back to `realname_continue`.
        init(bindCode, intent, content, left, null);
    }

    private void init(String bindCode, Intent intent, String content, String left, String right) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            // Bottom padding is 0 because the button row adds its own 48 px bottom margin, keeping
            // the box symmetric.
            container.setPadding(getPx(48), getPx(48), getPx(48), 0);
            // The box is 560 design px wide and wraps its content in height, centred in the parent.
            RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(getPx(560), RelativeLayout.LayoutParams.WRAP_CONTENT);
            containParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png")));
            container.setLayoutParams(containParams);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            // When no content is given, the `realname_close_notice` template is filled with the
            // "login" string, or with "bind" when bindCode is not empty. Example: bindCode "x"
            // fills it with the "bind" string.
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            } else {
                String defaultBindCode = MDKTools.getString("login");
                if (!TextUtils.isEmpty(bindCode)) {
                    defaultBindCode = MDKTools.getString("bind");
                }
                textView.setText(StringUtils.safeFormat(MDKTools.getString("realname_close_notice"), defaultBindCode));
            }
            textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
            container.addView(textView);
            container.addView(createBottomView(bindCode, intent, left, right));
            addView(container);
            // With no font path, button text is made italic only when `SDKInfo.isNap()` is true.
            // Otherwise the configured font is applied to the whole tree, and a failure is only
            // logged at debug level, leaving the default font.
            if (TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
                if (SDKInfo.INSTANCE.isNap()) {
                    Tools.changeButtonTextItalic(this);
                }
            } else {
                try {
                    ComboFontManager.applyFont(this, MDKConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(getContext()));
                } catch (Exception e) {
                    ComboLog.d(e.getMessage());
                }
            }
        } else {
            runtimeDirector.invocationDispatch(1, this, new Object[]{bindCode, intent, content, left, right});
        }
    }

    private LinearLayout createBottomView(String bindCode, Intent intent, String left, String right) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (LinearLayout) runtimeDirector.invocationDispatch(2, this, new Object[]{bindCode, intent, left, right});
        }
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40 top margin spaces the buttons from the message, and the 48 bottom margin replaces
        // the container's missing bottom padding.
        layoutParams.topMargin = getPx(40);
        layoutParams.bottomMargin = getPx(48);
        layout.setLayoutParams(layoutParams);
        Button left_btn = new Button(getContext());
        // Both buttons have weight 1 and full width, so they split the row evenly. Each adds 16 on
        // its inner side, giving a 32 gap.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80), 1.0f);
        layoutParams1.rightMargin = getPx(16);
        left_btn.setLayoutParams(layoutParams1);
        left_btn.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        // Text size is a design-scaled 28 set in raw pixels, matching the message text.
        left_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        left_btn.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(left)) {
            left_btn.setText(left);
        } else {
            left_btn.setText(MDKTools.getString("ensure_back"));
        }
        // The half-circle variant is given the button height (80 design px) so its rounded ends
        // fit; otherwise plain nine-patches are used. Both build a default/pressed selector.
        if (DrawableUtils.isHalfCircleMainButton(getContext())) {
            left_btn.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_secondary_default.png"), getPx(80)), DrawableUtils.createHalfCircleNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_secondary_pressed.png"), getPx(80))));
        } else {
            left_btn.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_secondary_default.png")), DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_secondary_pressed.png"))));
        }
        // Removes Android's default `Button` press animation, so the button stays flat and only
        // the drawable changes state.
        left_btn.setStateListAnimator(null);
        layout.addView(left_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                RuntimeDirector director = runtimeDirector;
                if (director == null || !director.isRedirect(0)) {
                    // A missing `Action` makes the click a no-op.
                    if (RealNameTipsLayout.this.mAction != null) {
                        RealNameTipsLayout.this.mAction.onLeftClick();
                    }
                } else {
                    director.invocationDispatch(0, this, new Object[]{v});
                }
            }
        });
        MainStyleButton right_btn = new MainStyleButton(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80), 1.0f);
        // The left margin mirrors the left button's 16 right margin.
        layoutParams2.leftMargin = getPx(16);
        right_btn.setLayoutParams(layoutParams2);
        if (!TextUtils.isEmpty(right)) {
            right_btn.setText(right);
        } else {
            // An empty or null label falls back to `realname_continue`.
            right_btn.setText(MDKTools.getString("realname_continue"));
        }
        layout.addView(right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                RuntimeDirector director = runtimeDirector;
                if (director == null || !director.isRedirect(0)) {
                    // As with the left button, the click is forwarded only when an `Action` is
                    // set.
                    if (RealNameTipsLayout.this.mAction != null) {
                        RealNameTipsLayout.this.mAction.onRightClick();
                    }
                } else {
                    director.invocationDispatch(0, this, new Object[]{v});
                }
            }
        });
        return layout;
    }

    /**
     * Converts a design pixel value to screen pixels through `ScreenUtils.getDesignPx`; every size
     * in this layout goes through it.
     */
    private int getPx(int p) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(3)) ? ScreenUtils.getDesignPx(getContext(), p) : (Integer) runtimeDirector.invocationDispatch(3, this, new Object[]{p});
    }

    public void setAction(Action action) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            this.mAction = action;
        } else {
            runtimeDirector.invocationDispatch(0, this, new Object[]{action});
        }
    }

    public IElementsManager getElementsManager() {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        // The element manager is looked up under "Common.Confirm" on every call.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(4)) ? ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Confirm").elementsManager() : (IElementsManager) runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
    }

    public String getText(String key) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        // The element for the key is used without a null check, so a key missing from
        // "Common.Confirm" fails here.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(5)) ? getElementsManager().getElement(key).getText() : (String) runtimeDirector.invocationDispatch(5, this, new Object[]{key});
    }

    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String key) {
        RuntimeDirector runtimeDirector = RealNameTipsLayout.runtimeDirector;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(6)) ? getElementsManager().getElement(key).getInvocation() : (Function2) runtimeDirector.invocationDispatch(6, this, new Object[]{key});
    }
}
