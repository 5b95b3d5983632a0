/*
 * Builds a centred tips card in code. The card is a vertical column holding a close row, a centred
 * message and a main-style action button, drawn over a nine-patch or a rounded white background.
 * The constructor runs init, which creates the three rows in that order and keeps them in public
 * fields that the setters later write to. Callers then fill in texts and listeners; the close row
 * finishes a hosting SdkActivity until setCloseListener replaces that behaviour. Every method
 * first checks the static director field, and when it reports a redirect for that method's own
 * index, the method returns through invocationDispatch instead of running its body.
 */
package com.landaRen.sdk.platform.module.other.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class GuestBindTipsLayout extends RelativeLayout {
    public static final int EXT_AREA = 10;
    /**
     * Set by createDeleteView during construction, so it is non-null once init has run its own
     * body; setCloseListener writes its listener here.
     */
    public RelativeLayout delete = null;
    /**
     * Created by createTextView; setTipsText skips its update while this is null.
     */
    public TextView mTipsText = null;
    /**
     * Created in init after the message view; setClickListener uses it without a null check and
     * relies on init having built it.
     */
    public MainStyleButton enterGame = null;
    public static RuntimeDirector m__m;

    public GuestBindTipsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Builds a full-width row whose only child is a 64 by 64 transparent tap area pinned to the
     * right, with a 24 by 24 close icon centred inside it, so the touch target is larger than the
     * icon. The row is returned for the column, while the tap area is kept in delete.
     */
    private RelativeLayout createDeleteView() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (RelativeLayout) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        RelativeLayout main = new RelativeLayout(getContext());
        main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        delete = new RelativeLayout(getContext());
        // fully transparent white
        delete.setBackgroundColor(0x00FFFFFF);
        RelativeLayout.LayoutParams params = new LayoutParams(getPx(64), getPx(64));
        params.addRule(ALIGN_PARENT_RIGHT);

        // Default close action: it finishes the host only when the context is an SdkActivity and
        // otherwise does nothing. setCloseListener replaces this listener.
        delete.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                if (getContext() instanceof SdkActivity) {
                    SdkActivity activity = (SdkActivity) getContext();
                    activity.finish();
                }
            }
        });

        delete.setLayoutParams(params);

        ImageView img = new ImageView(getContext());
        // Only the icon file differs between the two branches; size, scaling and placement are the
        // same.
        if (MDKConfig.getInstance().getGameConfig().isBh3()) {
            img.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/close_gray.png"), getPx(24), getPx(24)));
        } else {
            img.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/close.png"), getPx(24), getPx(24)));
        }
        RelativeLayout.LayoutParams imgParam = new LayoutParams(getPx(24), getPx(24));
        imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setLayoutParams(imgParam);
        delete.addView(img);
        main.addView(delete);

        return main;
    }

    /**
     * Creates the message view with text centred and asymmetric side margins (45 left, 65 right,
     * in design units), then stores it in mTipsText.
     */
    private TextView createTextView() {
        if (m__m != null && m__m.isRedirect(6)) {
            return (TextView) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        mTipsText = new TextView(getContext());
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = getPx(45);
        txtParams.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(txtParams);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        mTipsText.setTextColor(0xFF333333);

        // A noticeColor entry in the "all" resource map overrides the 0xFF333333 default. Its
        // string goes through StringUtils.str2Hex and is narrowed to int for setTextColor.
        Map<String, String> gameResource = MDKConfig.getInstance().getCurrentGameResource("all");
        if (gameResource.containsKey("noticeColor")) {
            int Color = (int) StringUtils.str2Hex(gameResource.get("noticeColor"));
            mTipsText.setTextColor(Color);
        }

        return mTipsText;
    }

    /**
     * Converts a design-unit size to pixels for the current context through
     * ScreenUtils.getDesignPx; every integer size in this class goes through here.
     */
    private int getPx(int value) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (int) m__m.invocationDispatch(7, this, new Object[]{value});
        }
        return ScreenUtils.getDesignPx(getContext(), value);
    }

    /**
     * The column is fixed at 560 design units wide, wraps its height and is centred in this
     * layout. Children are added top to bottom in the order close row, message, button.
     */
    private void init() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setPadding(getPx(30), 0, getPx(10), getPx(40));
        RelativeLayout.LayoutParams mainParam = new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        mainParam.addRule(CENTER_IN_PARENT);
        Drawable bg = DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/bg_two.9.png"));
        // When the nine-patch asset can't be loaded, a white rounded shape with a 4 design-unit
        // radius is used instead.
        if (bg == null) {
            main.setBackgroundDrawable(new RoundCorner(0xffffffff, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        } else {
            main.setBackgroundDrawable(bg);
        }
        main.setLayoutParams(mainParam);


        main.addView(createDeleteView());
        main.addView(createTextView());

        enterGame = new MainStyleButton(getContext());
        // These float sizes call ScreenUtils directly rather than getPx, so a redirected getPx
        // does not change the button height or its top margin.
        LinearLayout.LayoutParams gameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78.0F));
        gameParams.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        gameParams.rightMargin = getPx(20);
        enterGame.setLayoutParams(gameParams);
        main.addView(enterGame);
        // Only under this game config does the button get a normal/pressed nine-patch selector;
        // otherwise MainStyleButton keeps its own background.
        if (MDKConfig.getInstance().getGameConfig().isBh3()) {
            enterGame.setBackgroundDrawable(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_two.9.png")),
                    DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_two_pressed.9.png"))
            ));
        }
        addView(main);

        // 替换字体
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            try {
                // Applied after all children are added, so the whole built tree sits under the
                // view passed in. Any exception is logged, and the card keeps its default font.
                ComboFontManager.applyFont(this, MDKConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                ComboLog.d(e.getMessage());
            }
        }


    }


    /**
     * Null or empty text is ignored, so the button keeps whatever text it had.
     */
    public void setButtonText(final String text) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && enterGame != null) {
            enterGame.setText(text);
        }
    }

    public void setClickListener(final OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        enterGame.setOnClickListener(listener);
    }

    /**
     * Replaces the default finish-on-close listener installed by createDeleteView, and only when
     * that tap area exists.
     */
    public void setCloseListener(final OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{listener});
            return;
        }
        if (delete != null) {
            delete.setOnClickListener(listener);
        }
    }

    /**
     * Null or empty text is ignored, which leaves the previous message in place.
     */
    public void setTipsText(final String text) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && mTipsText != null) {
            mTipsText.setText(text);
        }
    }
}
