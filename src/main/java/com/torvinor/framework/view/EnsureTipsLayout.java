/*
 * Builds in code the content of the confirm-tips dialog: a card 560 design units wide, centred in
 * this RelativeLayout, holding a header row with a hidden title and a close button, then the tips
 * text, then a MainStyleButton. init creates these views once and stores them in public fields.
 * The setters then fill in text, toggle the close button and attach listeners to those same views,
 * relying on init having run in the constructor. Sizes go through ScreenUtils.getDesignPx, and the
 * font is applied last to the finished tree.
 */
package com.torvinor.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class EnsureTipsLayout extends RelativeLayout {

    public TextView mTipsText;
    public MainStyleButton enterGame;
    public static final int EXT_AREA = 10;
    public TextView mTitleText;
    public RelativeLayout delete;

    public static RuntimeDirector m__m;

    public EnsureTipsLayout(Context context) {
        super(context);
        init();
    }

    private RelativeLayout createDeleteView() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (RelativeLayout) m__m.invocationDispatch(7, this, new Object[]{});
        }

        // The header row sits inside the vertical card, so it takes LinearLayout params. Its own
        // children use RelativeLayout params so the title can be centred and the close button
        // pinned to the right.
        RelativeLayout opl = new RelativeLayout(getContext());
        opl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTitleText = new TextView(getContext());
        LayoutParams tacParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tacParams.addRule(CENTER_IN_PARENT);
        tacParams.topMargin = getPx(20);
        tacParams.bottomMargin = getPx(20);
        // The title stays hidden until setTitle is called. Until then the row's height comes only
        // from the 64-unit close box.
        mTitleText.setVisibility(GONE);
        // The title colour depends on the environment's app id: white when it is 1, and 0xFF333333
        // for any other value.
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            mTitleText.setTextColor(Color.WHITE);
        } else {
            mTitleText.setTextColor(0xFF333333);
        }
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_30()));
        mTitleText.setLayoutParams(tacParams);

        delete = new RelativeLayout(getContext());
        // The 64-unit box around a 48-unit icon gives the close button a larger tap area than the
        // image itself.
        LayoutParams deleteParams = new LayoutParams(getPx(64), getPx(64));
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(deleteParams);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_default.png", getPx(48), getPx(48)));
        LayoutParams imageParams = new LayoutParams(getPx(48), getPx(48));
        imageParams.addRule(CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(imageParams);
        delete.addView(imageView);

        opl.addView(mTitleText);
        opl.addView(delete);

        return opl;
    }

    private TextView createTextView() {
        if (m__m != null && m__m.isRedirect(8)) {
            return (TextView) m__m.invocationDispatch(8, this, new Object[]{});
        }
        mTipsText = new TextView(getContext());
        // The text fills the card's width. With the card's padding of 30 on the left and 10 on the
        // right, margins of 45 and 65 give equal insets of 75 units on each side, so centred text
        // sits in the middle of the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getPx(45);
        params.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTipsText.setLayoutParams(params);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_32()));
        mTipsText.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        return mTipsText;
    }

    private int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(9)) {
            return (int) m__m.invocationDispatch(9, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    private void init() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{});
            return;
        }
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(LinearLayout.VERTICAL);
        // The right padding is smaller so the close button sits nearer the card's right edge.
        // Children below add right margins to restore the balance.
        v.setPadding(getPx(30), 0, getPx(10), getPx(40));
        LayoutParams params = new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // The nine-patch asset is used when it loads. When createNinePatch returns null, a white
        // RoundCorner drawable built with 4 design units is used instead.
        Drawable d = DrawableUtils.createNinePatch(getContext(), "sdk/img/m_alert_bg_secondary_default.png");
        if (d == null) {
            v.setBackgroundDrawable(new RoundCorner(Color.WHITE, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        } else {
            v.setBackgroundDrawable(d);
        }
        v.setLayoutParams(params);
        // The order of addView sets the vertical order: header row, tips text, then the button.
        v.addView(createDeleteView());
        v.addView(createTextView());

        enterGame = new MainStyleButton(getContext());
        // The button is 78 units high with a 40-unit gap above it. Its 20-unit right margin plus
        // the card's 10 matches the 30 on the left, so it is centred.
        LinearLayout.LayoutParams enterGameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78.0F));
        enterGameParam.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        enterGameParam.rightMargin = getPx(20);
        enterGame.setLayoutParams(enterGameParam);
        v.addView(enterGame);
        addView(v);
        // Runs after every child is attached, so the font is applied to the complete tree rooted
        // at this view.
        setFont();
    }

    /**
     * A failure to load or apply the font is only logged, and the default font remains.
     */
    private void setFont() {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{});
            return;
        }
        try {
            ComboFontManager.applyFont(this, ComboFontManager.getFontEntirePath(getContext()), ComboFontManager.createTypeface(getContext()));
        } catch (Exception e) {
            ComboLog.w("platform set font error", e);
        }
    }

    /**
     * Null or empty text is ignored, and the button keeps its current label.
     */
    public void setButtonText(String text) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && enterGame != null) {
            enterGame.setText(text);
        }
    }

    public void setClickListener(OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        enterGame.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener closeListener) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{closeListener});
            return;
        }
        delete.setOnClickListener(closeListener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button gives up its space. With no title as
     * well, the header row collapses to zero height.
     */
    public void setCloseable(boolean closeable) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{closeable});
            return;
        }
        if (closeable) {
            delete.setVisibility(VISIBLE);
        } else {
            delete.setVisibility(GONE);
        }
    }

    /**
     * Null or empty tips are ignored, and the text stays as it was, which is empty right after
     * init.
     */
    public void setTipsText(String tips) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{tips});
            return;
        }
        if (!TextUtils.isEmpty(tips) && mTipsText != null) {
            mTipsText.setText(tips);
        }
    }

    /**
     * Unlike the other text setters, this one applies any value, including empty, and always makes
     * the title visible.
     */
    public void setTitle(String s) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{s});
            return;
        }
        mTitleText.setVisibility(VISIBLE);
        mTitleText.setText(s);
    }

}
