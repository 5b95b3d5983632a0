/*
 * Builds a full-size confirm dialog: a centred card holding a message and a row of two buttons,
 * whose texts and click actions come from the elements registered under "Common.Confirm" in
 * ReplaceableUIManager. The constructor first resolves the three texts through getText. Then init
 * builds the card, calls createBottomView for the button row and applies the configured font to
 * the whole tree. A button click may record a trace event, then runs the invocation looked up
 * under the same key its text came from. Every method first checks the static m__m director and,
 * when it redirects that method's index, returns the dispatched result instead of running its own
 * body.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ConfirmLayout extends RelativeLayout {
    /**
     * Shared by all instances; while it is null every method runs its own body. Indices here are
     * init 0, createBottomView 1, getPx 2, getElementsManager 3, getText 4 and getInvocation 5,
     * while each anonymous listener has its own field and uses index 0.
     */
    public static RuntimeDirector m__m;

    public ConfirmLayout(Context context) {
        super(context);
        // The texts are fetched before init runs, and each lookup goes through getElementsManager
        // afresh. The LeftButton and RightButton keys are used again at click time to fetch the
        // matching actions.
        init(getText("Common.Confirm.Notice"), getText("Common.Confirm.LeftButton"), getText("Common.Confirm.RightButton"));
    }

    private LinearLayout createBottomView(String leftText, String rightText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (LinearLayout) director.invocationDispatch(1, this, new Object[]{leftText, rightText});
        }
        LinearLayout layout = new LinearLayout(this.getContext());
        // The row takes LinearLayout params because init adds it to the vertical card; it is 80
        // design px tall and sits 40 design px below the message.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getPx(80));
        layoutParams.topMargin = this.getPx(40);
        layout.setLayoutParams(layoutParams);
        Button button = new Button(this.getContext());
        button.setId(R.id.button_oversea_reconfirm_cancel);
        // Both buttons carry weight 1.0 so they share the row, and the 16 design px inner margin
        // on each leaves a 32 design px gap between them.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.rightMargin = this.getPx(16);
        button.setLayoutParams(layoutParams);
        button.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.getDesignPx(this.getContext(), Text.INSTANCE.getSIZE_28()));
        button.setGravity(Gravity.CENTER);
        button.setText(leftText);
        // When half-circle buttons are configured, the nine-patches are built for the 80 design px
        // row height so the rounded ends fit; otherwise plain nine-patches are used. Either way
        // the selector pairs a default and a pressed image.
        button.setBackground(DrawableUtils.isHalfCircleMainButton(this.getContext()) ? DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(this.getContext(), "sdk/img/m_btn_secondary_default.png", this.getPx(80)), DrawableUtils.createHalfCircleNinePatch(this.getContext(), "sdk/img/m_btn_secondary_pressed.png", this.getPx(80))) : DrawableUtils.newSelector(DrawableUtils.createNinePatch(this.getContext(), "sdk/img/m_btn_secondary_default.png"), DrawableUtils.createNinePatch(this.getContext(), "sdk/img/m_btn_secondary_pressed.png")));
        // Removing the state list animator drops the default press elevation effect, and zero
        // padding lets the label centre in the full row height.
        button.setStateListAnimator(null);
        button.setPadding(0, 0, 0, 0);
        layout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                SDKInfo info = SDKInfo.INSTANCE;
                // Click tracing is only reported for these game businesses
                if (info.gameBiz().equals("bh3_cn") || info.gameBiz().equals("nxx_cn")) {
                    Map map = new HashMap<>();
                    map.put("module", "exit_game_or_logout");
                    map.put("function", "left_button_click");
                    map.put("msg", "click confirm button in ConfirmLayout UI");
                    H5LogProxy.INSTANCE.recordEvent(map);
                }
                // The action is looked up at click time rather than cached. It is invoked with an
                // empty JSON object and no callback, so nothing is reported back to this view.
                ConfirmLayout.this.getInvocation("Common.Confirm.LeftButton").invoke(new JSONObject(), null);
            }
        });
        MainStyleButton confirmButton = new MainStyleButton(this.getContext());
        confirmButton.setId(R.id.button_oversea_reconfirm_confirm);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.getDesignPx(this.getContext(), Text.INSTANCE.getSIZE_28()));
        confirmButton.setPadding(0, 0, 0, 0);
        layoutParams.leftMargin = this.getPx(16);
        confirmButton.setLayoutParams(layoutParams);
        confirmButton.setText(rightText);
        layout.addView(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                SDKInfo info = SDKInfo.INSTANCE;
                // Click tracing is only reported for these game businesses
                if (info.gameBiz().equals("bh3_cn") || info.gameBiz().equals("nxx_cn")) {
                    Map map = new HashMap<>();
                    map.put("module", "exit_game_or_logout");
                    map.put("function", "right_button_click");
                    map.put("msg", "click confirm button in ConfirmLayout UI");
                    H5LogProxy.INSTANCE.recordEvent(map);
                }
                ConfirmLayout.this.getInvocation("Common.Confirm.RightButton").invoke(new JSONObject(), null);
            }
        });
        confirmButton.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        return layout;
    }

    /**
     * Converts a size given in design px to device px through ScreenUtils; the margins, heights
     * and padding in init and createBottomView are all expressed this way.
     */
    private int getPx(int designPx) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Integer) director.invocationDispatch(2, this, new Object[]{designPx});
        }
        return ScreenUtils.getDesignPx(this.getContext(), designPx);
    }

    private void init(String message, String leftText, String rightText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{message, leftText, rightText});
            return;
        }
        // The card is 580 design px wide, wraps its height, is centred in this layout and has 48
        // design px padding on every side, so the message and the button row get 484 design px of
        // width.
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setId(R.id.layout_oversea_reconfirm_dialog);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(this.getPx(48), this.getPx(48), this.getPx(48), this.getPx(48));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setBackground(DrawableUtils.createNinePatch(this.getContext(), "sdk/img/m_alert_bg_secondary_default.png"));
        layout.setLayoutParams(layoutParams);
        TextView textView = new TextView(this.getContext());
        textView.setId(R.id.text_oversea_reconfirm_content);
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        // The size is in raw pixels, so it is converted from design px first.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getPx(Text.INSTANCE.getSIZE_28()));
        layout.addView(textView);
        layout.addView(this.createBottomView(leftText, rightText));
        // The card is attached before the font step, so the font is applied to the finished tree
        // rooted at this layout.
        this.addView(layout);
        String fontEntirePath = ComboFontManager.getFontEntirePath(this.getContext());
        // An empty or null path skips the font step. A failure while creating or applying the
        // typeface is only logged, and the dialog keeps the typeface it already had.
        if (!TextUtils.isEmpty(fontEntirePath)) {
            try {
                ComboFontManager.applyFont(this, fontEntirePath, ComboFontManager.createTypeface(this.getContext()));
            } catch (Exception exception) {
                ComboLog.d(exception.getMessage());
            }
        }
    }

    public IElementsManager getElementsManager() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (IElementsManager) director.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        // The "Common.Confirm" event is resolved on each call, so getText and getInvocation read
        // the current element set rather than a copy kept by this view.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Confirm").elementsManager();
    }

    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String key) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (Function2) director.invocationDispatch(5, this, new Object[]{key});
        }
        // Returns the Kotlin two-argument function held by the element for this key. The button
        // handlers call invoke on it with a JSON payload and an optional callback, and ignore its
        // Unit result.
        return this.getElementsManager().getElement(key).getInvocation();
    }

    public String getText(String key) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (String) director.invocationDispatch(4, this, new Object[]{key});
        }
        return this.getElementsManager().getElement(key).getText();
    }

}
