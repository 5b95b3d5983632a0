/*
 * Builds an alert card in code: an optional close-button row, a notice text, a confirm button and
 * an optional checkbox row, stacked in a vertical LinearLayout centered in this RelativeLayout.
 * Texts, visibility, checked state and click actions all come from an element manager, looked up
 * through a set of string ids. The constructors set the flags first and then call init(), which
 * picks the id set and builds every child view. Each method first checks the static m__m
 * RuntimeDirector and, when it reports that method's index as redirected, returns
 * invocationDispatch's result instead of running its own body.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class AlertLayout extends RelativeLayout {
    public static final int EXT_AREA = 10;

    /**
     * These public fields hold child views built by init; delete and mNoMoreTipCheckBox stay null
     * when their rows are not shown.
     */
    public TextView mTipsText;
    public RelativeLayout delete;
    public MainStyleButton enterGame;
    public ImageView mNoMoreTipCheckBox;
    /**
     * Read by selectTextViewInstance during init, so it only has effect when set before init runs,
     * as the three-argument constructor does.
     */
    public Boolean needAdapterCompliance = false;
    public Boolean mCloseBtnVisable = true;
    /**
     * Only read at the start of init, where true switches every id field to the Common.AlertNative
     * set.
     */
    public Boolean isAlterNative = false;

    private RelativeLayout createDeleteView() {
        // Index 6 is this method's key for the director; a redirected call returns the dispatched
        // view and skips the default build below.
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(6)) {
            return (RelativeLayout)m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        RelativeLayout layout = new RelativeLayout(getContext());
        // LinearLayout params, because this row is added to the vertical LinearLayout built in
        // init.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.topMargin = getPx(20);
        lps.rightMargin = getPx(20);
        layout.setLayoutParams(lps);

        // delete is assigned only here, so it remains null when the close element is hidden;
        // setCloseListener checks for that.
        delete = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        delete.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(0)) {
                    m.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // Runs the close element's invocation with an empty JSON payload and no callback.
                getInvocation(idAlterCloseButton).invoke(new JSONObject(), null);
            }
        });
        delete.setLayoutParams(param2);
        ImageView _closeBtnImg = new ImageView(getContext());
        // A state drawable that shows the pressed image while pressed and the default image
        // otherwise, both scaled to 48 design px.
        Drawable closeDrawable = DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_default.png", getPx(48), getPx(48)),
                DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_pressed.png", getPx(48), getPx(48))
        );
        _closeBtnImg.setImageDrawable(closeDrawable);
        RelativeLayout.LayoutParams imgLps = new RelativeLayout.LayoutParams(getPx(48), getPx(48));
        imgLps.addRule(RelativeLayout.CENTER_IN_PARENT);
        _closeBtnImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        _closeBtnImg.setLayoutParams(imgLps);
        delete.addView(_closeBtnImg);
        layout.addView(delete);
        return layout;
    }

    private TextView createTextView(int top) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(7)) {
            return (TextView)m.invocationDispatch(7, this, new Object[]{top});
        }
        // Stored in mTipsText so setTipsText can replace the notice after construction.
        mTipsText = selectTextViewInstance();
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin depends on the row above: 48 with no close row, 6 when the close row
        // already adds a 20 px margin and a 48 px icon.
        lps.topMargin = getPx(top);
        lps.leftMargin = getPx(48);
        lps.rightMargin = getPx(48);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(lps);
        // Text size is passed in raw pixels, so the design size is converted with getPx first.
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        mTipsText.setText(getText(idAlterNotice));
        mTipsText.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        return this.mTipsText;
    }

    /**
     * Converts a design-pixel value to screen pixels via ScreenUtils; every size in this class
     * goes through it.
     */
    private int getPx(int designPx) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(10)) {
            return (Integer)m.invocationDispatch(10, this, new Object[]{designPx});
        }
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private void init() {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(5)) {
            m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // Works because the field initializers lower in the class have already run when a
        // constructor calls init, so these assignments overwrite the Common.Alert defaults.
        if (isAlterNative) {
            idAlterName = "Common.AlertNative";
            idAlterNotice = "Common.AlertNative.Notice";
            idAlterCloseButton = "Common.AlertNative.CloseButton";
            idAlterConfirmButton = "Common.AlertNative.ConfirmButton";
            idAlterCheckBox = "Common.AlertNative.CheckBox";
        }

        // Default gap above the notice; reduced to 6 below when the close row is added.
        int top = 48;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lps = new LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable _drawable = DrawableUtils.createNinePatch(
                getContext(),
                Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        );
        layout.setBackgroundDrawable(_drawable);
        layout.setLayoutParams(lps);
        // Overwrites any earlier value of mCloseBtnVisable with the element's visibility.
        mCloseBtnVisable = getVisable(idAlterCloseButton);

        if (mCloseBtnVisable) {
            RelativeLayout deleteLayout = createDeleteView();
            layout.addView(deleteLayout);
            top = 6;
        }

        TextView _tipsview = createTextView(top);
        layout.addView(_tipsview);
        // The checkbox element's visibility decides both the confirm button's bottom margin and
        // whether initCheckBox is called.
        boolean hadNoMoreTip = getElementsManager().getElement(idAlterCheckBox).getVisible();
        enterGame = new MainStyleButton(getContext());
        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 80.0f)
        );
        lps2.topMargin = getPx(40);
        // With the checkbox row below, the button keeps only 16 px because that row adds its own
        // 16 px bottom margin; without it the card ends with 48 px.
        if (hadNoMoreTip) {
            lps2.bottomMargin = getPx(16);
        } else {
            lps2.bottomMargin = getPx(48);
        }
        lps2.leftMargin = getPx(48);
        lps2.rightMargin = getPx(48);
        enterGame.setLayoutParams(lps2);
        enterGame.setText(getText(idAlterConfirmButton));
        // This default listener is replaced if a caller later uses setClickListener.
        enterGame.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(0)) {
                    m.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                getInvocation(idAlterConfirmButton).invoke(new JSONObject(), null);
            }
        });
        layout.addView(enterGame);
        enterGame.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        if (hadNoMoreTip) {
            ViewGroup ckLayout = initCheckBox();
            layout.addView(ckLayout);
        }

        // The card is added only after all its children, so nothing is attached to this view
        // before the build completes.
        addView(layout);
        // A non-empty font path means a custom typeface is applied to the whole view tree; any
        // failure there is only logged at debug level and the default font remains.
        String fontFilePath = ComboFontManager.getFontEntirePath(getContext());
        if (!TextUtils.isEmpty(fontFilePath)) {
            try {
                Typeface typeface = ComboFontManager.createTypeface(getContext());
                ComboFontManager.applyFont(this, fontFilePath, typeface);
            } catch (Exception e) {
                ComboLog.d(e.getMessage());
            }
        } else {
            // Italic button text is applied only when no custom font path exists and SDKInfo
            // reports isNap.
            if (SDKInfo.INSTANCE.isNap()) {
                Tools.changeButtonTextItalic(this);
            }
        }
    }

    /**
     * Builds a centered horizontal row with a 32 px selectable image and a label, both driven by
     * the checkbox element.
     */
    private ViewGroup initCheckBox() {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(9)) {
            return (ViewGroup)m.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getPx(16);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams);
        mNoMoreTipCheckBox = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getPx(32), getPx(32)
        );
        mNoMoreTipCheckBox.setLayoutParams(lp);
        lp.gravity = Gravity.CENTER;
        // A selected-state drawable, so setSelected flips the image between the default and
        // pressed images.
        Drawable statusDrawable = DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_default.png", getPx(32), getPx(32)),
                DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_pressed.png", getPx(32), getPx(32))
        );
        mNoMoreTipCheckBox.setImageDrawable(statusDrawable);
        mNoMoreTipCheckBox.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(0)) {
                    m.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // The selected state is toggled before the payload is built, so the invocation
                // receives the new value, e.g. a first click on an unchecked box sends checked
                // true.
                mNoMoreTipCheckBox.setSelected(!mNoMoreTipCheckBox.isSelected());
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("checked", mNoMoreTipCheckBox.isSelected());
                    getInvocation(idAlterCheckBox).invoke(payload, null);
                } catch (JSONException e) { }

            }
        });
        layout.addView(mNoMoreTipCheckBox);
        // The initial selection comes from the element's checked state, not from a previous click.
        boolean checked = getElementsManager().getElement(idAlterCheckBox).isChecked();
        mNoMoreTipCheckBox.setSelected(checked);

        TextView uCkTxtView = new TextView(getContext());
        uCkTxtView.setTextColor(UIConfigCenter.Colors.INSTANCE.getBODY_TEXT());
        LinearLayout.LayoutParams uCkLps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        uCkLps.gravity = Gravity.CENTER_VERTICAL;
        uCkTxtView.setPadding(0, getPx(8), 0, getPx(8));
        uCkTxtView.setLayoutParams(uCkLps);
        uCkTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        String ckTxt = getElementsManager().getElement(idAlterCheckBox).getText();
        uCkTxtView.setText(ckTxt);
        layout.addView(uCkTxtView);

        return layout;
    }

    /**
     * Chooses ComplianceTextView when needAdapterCompliance is true, otherwise a plain TextView.
     */
    private TextView selectTextViewInstance() {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(8)) {
            return (TextView)m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        Context _ctx = getContext();
        if (needAdapterCompliance) {
            return new ComplianceTextView(_ctx);
        }
        return new TextView(_ctx);
    }
    /**
     * Default id set; each id is resolved through the element manager for text, visibility or
     * invocation.
     */
    public String idAlterName = "Common.Alert";
    public String idAlterNotice = "Common.Alert.Notice";
    public String idAlterCloseButton = "Common.Alert.CloseButton";
    public String idAlterConfirmButton = "Common.Alert.ConfirmButton";
    public String idAlterCheckBox = "Common.Alert.CheckBox";

    /**
     * Looked up on every call from ReplaceableUIManager by the current idAlterName, so it follows
     * the id set chosen in init.
     */
    public IElementsManager getElementsManager() {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(11)) {
            return (IElementsManager)m.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(idAlterName).elementsManager();
    }

    public String getText(String id) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(12)) {
            return (String)m.invocationDispatch(12, this, new Object[]{id});
        }
        return getElementsManager().getElement(id).getText();
    }

    /**
     * Returns the element's visibility; init uses it for the close button.
     */
    public Boolean getVisable(String id) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(13)) {
            return (Boolean)m.invocationDispatch(13, this, new Object[]{id});
        }
        return getElementsManager().getElement(id).getVisible();
    }

    /**
     * The returned function takes a JSON payload and a callback; the click handlers in this class
     * pass null as the callback.
     */
    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String id) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(14)) {
            return (Function2)m.invocationDispatch(14, this, new Object[]{id});
        }
        return getElementsManager().getElement(id).getInvocation();
    }

    /**
     * Uses the default Common.Alert ids and a plain TextView for the notice.
     */
    public AlertLayout(Context context) {
        super(context);
        init();
    }

    /**
     * isAlterNative must be assigned before init, since init reads it first.
     */
    public AlertLayout(Context context, Boolean isAlterNative) {
        super(context);
        this.isAlterNative = isAlterNative;
        init();
    }

    public AlertLayout(Context context, Boolean isAlterNative, Boolean needAdapterCompliance) {
        super(context);
        this.isAlterNative = isAlterNative;
        this.needAdapterCompliance = needAdapterCompliance;
        init();
    }

    /**
     * Empty or null text is ignored, as is a call before enterGame exists.
     */
    public void setButtonText(String text) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(3)) {
            m.invocationDispatch(3, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && enterGame != null) {
            enterGame.setText(text);
        }
    }

    /**
     * Only stores the flag; no view is added or removed here.
     */
    public void setCloseBtnVisable(Boolean visiable) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(4)) {
            m.invocationDispatch(4, this, new Object[]{visiable});
            return;
        }
        mCloseBtnVisable = visiable;
    }

    /**
     * Replaces the confirm listener set in init, so the confirm element's invocation no longer
     * runs on click.
     */
    public void setClickListener(OnClickListener listener) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(0)) {
            m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        enterGame.setOnClickListener(listener);
    }

    /**
     * Has no effect when the close row was not built, because delete is then null.
     */
    public void setCloseListener(OnClickListener listener) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(1)) {
            m.invocationDispatch(1, this, new Object[]{listener});
            return;
        }
        if (delete != null) {
            delete.setOnClickListener(listener);
        }
    }

    /**
     * Empty or null text leaves the current notice unchanged.
     */
    public void setTipsText(String text) {
        RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(2)) {
            m.invocationDispatch(2, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && mTipsText != null) {
            mTipsText.setText(text);
        }
    }

    /**
     * Shared by all instances and by each method's guard; while null, every method runs its own
     * body.
     */
    public static RuntimeDirector m__m;

}
