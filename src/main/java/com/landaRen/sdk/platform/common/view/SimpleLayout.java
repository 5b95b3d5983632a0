/*
 * Builds a card-style dialog layout: a centred vertical LinearLayout with a nine-patch background,
 * which holds an optional header row, a scrolling body and, optionally, an outer wrapper of fixed
 * height. Every constructor passes its arguments down a chain of init overloads, which fill in
 * defaults until the full init builds the view tree. Body content comes from the overridable
 * getContentView hooks, and element data comes through getElementsManager. Public helpers then act
 * on the built tree: they swap button listeners, briefly disable a button, resize the first child,
 * and attach a text filter to an InputLayout. Every method first checks the static m__m field;
 * when that check succeeds, the method hands its arguments to invocationDispatch and skips its own
 * body.
 */
package com.landaRen.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.H;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.ClickKit;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IHotfixModuleInternal;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * A RelativeLayout that sizes itself to wrap its content and centres the card inside. Subclasses
 * supply the body by overriding getContentView, which runs from inside the constructor.
 */
public class SimpleLayout extends RelativeLayout {
    /**
     * Checked at the start of every method in this class. If it is non-null and isRedirect(index)
     * is true, invocationDispatch receives the method's index, this object and its arguments, and
     * the method returns that result instead of running its body. Each method here uses its own
     * index.
     */
    public static RuntimeDirector m__m;

    /**
     * Set on the close button's container, not on its ImageView.
     */
    public static final int ID_CLOSE = 10;
    public static final int ID_PASSWORD = 20;

    /**
     * Shared by the logo image and the text title, whichever is created. The dev scene label
     * anchors to this id with RIGHT_OF and ALIGN_BOTTOM.
     */
    public static final int ID_TITLE_SCENE = 30;
    public static final int EXT_AREA = 15;

    /**
     * Set from ScreenUtils.getLayoutWidth at the start of init. It is the width of the card and of
     * the bottom wrapper.
     */
    public int mLayoutWidth;
    /**
     * Stays null unless the header was built with both hasCloseButton and showHeader. The listener
     * and freeze helpers check for null.
     */
    public RelativeLayout mIvClose;
    /**
     * Stays null unless showHeadBack was true.
     */
    public RelativeLayout mIvBack;

    /**
     * Assigned before init runs, so getContentView overrides can already read it during
     * construction.
     */
    public ComboElement mElement;

    /**
     * The card itself. It is either this view's direct child or the only child of the bottom
     * wrapper, depending on bottomHeight.
     */
    public LinearLayout parent;

    /**
     * Cached from getElementsManager() at the start of init. It stays null unless that method is
     * overridden or redirected.
     */
    public IElementsManager elementsManager;

    /**
     * Receives the raw text on every change, before any regex filtering is applied.
     */
    public interface InputListener {
        public void onTextChanged(String input);
    }

    /**
     * Uses all defaults: logo title, back button, close button with default icons, card as tall as
     * ScreenUtils.getLayoutHeight, and no bottom wrapper.
     */
    public SimpleLayout(Context context) {
        super(context);
        init(true, null, true, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);
    }

    public SimpleLayout(Context context, String title) {
        super(context);
        init(true, title, true, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);
    }

    /**
     * Stores element before init, so it is visible to getContentView while the body is built.
     */
    public SimpleLayout(Context context, boolean showHeadBack, int height, ComboElement element) {
        super(context);
        mElement = element;
        init(true, null, showHeadBack, height, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);
    }

    /**
     * @param showHeadBack 头部是否有返回按钮
     */
    public SimpleLayout(Context context, boolean showHeadBack) {
        super(context);
        init(true, null, showHeadBack, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);

    }

    /**
     * @param showHeadBack 头部是否有返回按钮
     */
    public SimpleLayout(Context context, String title, boolean showHeadBack) {
        super(context);
        init(true, title, showHeadBack, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0,
                true);
    }

    public SimpleLayout(Context context, String title, int titleSize,
                        String closeNormal, String closePressed, int closeWidth, int closeHeight, Object... harvestData) {
        super(context);
        // Passes hasCloseButton false, so no close button is added. Body height is WRAP_CONTENT.
        init(true, title, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, titleSize, 0, closeNormal,
                closePressed, closeWidth, closeHeight, false, harvestData);
    }

    public SimpleLayout(Context context, String title, int titleSize, boolean titleBold,
                        int titleColor, String closeNormal, String closePressed, int closeWidth, int closeHeight,
                        Object... harvestData) {
        super(context);
        // Goes straight to the full init, so titleBold and titleColor are applied to the text
        // title.
        init(true, title, true, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, titleSize, titleBold, titleColor, 0,
                closeNormal, closePressed, closeWidth, closeHeight, false, harvestData);
    }

    public SimpleLayout(Context context, String title, int titleSize,
                        String closeNormal, String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton) {
        super(context);
        // Same as the constructor above, except that the caller decides whether a close button is
        // added.
        init(true, title, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, titleSize, 0, closeNormal,
                closePressed, closeWidth, closeHeight, hasCloseButton);
    }

    public SimpleLayout(Context context, String title, int titleSize, boolean titleBold,
                        int titleColor, String closeNormal, String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton) {
        super(context);
        init(true, title, true, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, titleSize, titleBold, titleColor, 0,
                closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton);
    }

    public SimpleLayout(Context context, String title, int titleSize, boolean titleBold,
                        int titleColor, String closeNormal, String closePressed, int closeWidth, int closeHeigth, boolean hasCloseButton, Object... harvestData) {
        super(context);
        init(true, title, true, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, titleSize, titleBold, titleColor, 0,
                closeNormal, closePressed, closeWidth, closeHeigth, hasCloseButton, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack) {
        super(context);
        // addTitle false means no logo or text title. The header still appears when showHeadBack
        // is true or a title is given, and otherwise it gets a 12-unit bottom margin.
        init(addTitle, null, showHeadBack, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);
    }

    public SimpleLayout(Context context, boolean showHeadBack, int height) {
        super(context);
        init(true, null, showHeadBack, height, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true);
    }

    public SimpleLayout(Context context, boolean showHeadBack, int height, int bottomHeight, Object... harvestData) {
        super(context);
        // A non-zero bottomHeight makes init wrap the card in an outer LinearLayout of that
        // height.
        init(true, null, showHeadBack, height, LayoutParams.MATCH_PARENT, 0, bottomHeight, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack, Object... harvestData) {
        super(context);
        init(addTitle, null, showHeadBack, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack, int height, Object... harvestData) {
        super(context);
        init(addTitle, null, showHeadBack, height, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack, boolean showHeader, int height, Object... harvestData) {
        super(context);
        // Sets showHeader explicitly; with showHeader false, no close button is ever created.
        init(addTitle, null, showHeadBack, showHeader, height, LayoutParams.MATCH_PARENT, 0, 0, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack, boolean showHeader, int height, int headerHeight, Object... harvestData) {
        super(context);
        // headerHeight is used as given unless it equals MATCH_PARENT, which init turns into
        // WRAP_CONTENT.
        init(addTitle, null, showHeadBack, showHeader, height, headerHeight, 0, 0, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, boolean showHeadBack, int height, int headerHeight, Object... harvestData) {
        super(context);
        init(addTitle, null, showHeadBack, height, headerHeight, 0, 0, null, null, 0, 0, true, harvestData);
    }

    public SimpleLayout(Context context, boolean addTitle, String closeNormal,
                        String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton, Object... harvestData) {
        super(context);
        // Routes to the showHeader overload with title null, header shown, height WRAP_CONTENT,
        // header WRAP_CONTENT and no bottom wrapper.
        init(addTitle, null, true, true, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0, closeNormal, closePressed,
                closeWidth, closeHeight, hasCloseButton, harvestData);
    }

    /**
     * @param addTitle       是否添加logo
     * @param title          标题
     * @param showHeadBack   头部是否有返回按钮
     */
    private void init(boolean addTitle, String title, boolean showHeadBack,
                      int height, int headerHeight, int titleSize, int bottomHeight, String closeNormal, String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton,
                      Object... harvestData
    ) {
        // Fills in showHeader true, titleBold false and titleColor -1; a color of -1 keeps the
        // configured title color.
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{addTitle, title, showHeadBack, height, headerHeight, titleSize, bottomHeight,
                    closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton, harvestData});
            return;
        }
        init(addTitle, title, showHeadBack, true, height, headerHeight, titleSize, false, -1, bottomHeight,
                closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton, harvestData);
    }

    /**
     * @param addTitle       是否添加logo
     * @param title          标题
     * @param showHeadBack   头部是否有返回按钮
     * @param showHeader     是否显示头部 为 false 时不显示关闭按钮
     * @param height         内容层高度
     * @param headerHeight   头部高度
     * @param titleSize      头部标题大小
     */
    private void init(boolean addTitle, String title, boolean showHeadBack, boolean showHeader,
                      int height, int headerHeight, int titleSize, int bottomHeight, String closeNormal, String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton,
                      Object... harvestData
    ) {
        // Adds titleBold false and titleColor -1, then calls the full init.
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{addTitle, title, showHeadBack, showHeader, height, headerHeight, titleSize,
                    bottomHeight, closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton, harvestData});
            return;
        }
        init(addTitle, title, showHeadBack, showHeader, height, headerHeight, titleSize, false, -1,
                bottomHeight, closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton, harvestData);
    }

    private void init(boolean addTitle, String title, boolean showHeadBack, boolean showHeader,
                      int height, int headerHeight, int titleSize, boolean titleBold, int titleColor, int bottomHeight, String closeNormal, String closePressed, int closeWidth, int closeHeight, boolean hasCloseButton,
                      Object... harvestData
    ) {
        // The full init that every constructor reaches unless a redirect intercepts it first.
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{addTitle, title, showHeadBack, showHeader, height, headerHeight, titleSize,
                    titleBold, titleColor, bottomHeight, closeNormal, closePressed, closeWidth, closeHeight, hasCloseButton, harvestData});
            return;
        }
        // Fetched before any view is built, so the content hooks called later can use the field.
        elementsManager = getElementsManager();
        mLayoutWidth = ScreenUtils.getLayoutWidth(getContext());
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        // Height mapping: WRAP_CONTENT stays as is, MATCH_PARENT becomes
        // ScreenUtils.getLayoutHeight, and any other value is used as pixels. For example, height
        // 600 gives a card 600 px tall.
        RelativeLayout.LayoutParams ptParams = new RelativeLayout.LayoutParams(
                mLayoutWidth,
                (height == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT :
                        (height == LayoutParams.MATCH_PARENT ? ScreenUtils.getLayoutHeight(getContext()) : height)));
        ptParams.addRule(CENTER_IN_PARENT);
        parent.setLayoutParams(ptParams);
        parent.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")));

        // The header is built if any of showHeader, showHeadBack or a non-empty title holds.
        // addTitle alone does not create a header.
        if (showHeader || showHeadBack || !TextUtils.isEmpty(title)) {
            RelativeLayout rlLayout = new RelativeLayout(getContext());
            // MATCH_PARENT is mapped to WRAP_CONTENT here. Any other headerHeight, including
            // WRAP_CONTENT, is passed through unchanged.
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (headerHeight == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : headerHeight));
            rlLayout.setLayoutParams(headerParams);
            // The back button sits at the left. Its default click calls onCodeBackPressed only
            // when the context is an SdkActivity; otherwise the click does nothing.
            // setBackOnClickListener replaces this handler.
            if (showHeadBack) {
                mIvBack = createBackOrClose(false, null, null, 0, 0);
                rlLayout.addView(mIvBack);
                mIvBack.setOnClickListener(new View.OnClickListener() {
                    // The anonymous listener has its own m__m field and index space, separate from
                    // the outer class.
                    public static RuntimeDirector m__m;

                    @Override
                    public void onClick(View v) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{v});
                            return;
                        }
                        if (getContext() instanceof SdkActivity) {
                            ((SdkActivity) getContext()).onCodeBackPressed();
                        }
                    }
                });
            }

            // With addTitle, an empty title gives the logo image and a non-empty title gives the
            // text title. Both views take ID_TITLE_SCENE.
            if (addTitle) {
                if (TextUtils.isEmpty(title)) {
                    rlLayout.addView(createTitleView());
                } else {
                    rlLayout.addView(createTitleView(title, titleSize, titleBold, titleColor));
                }
            } else {
                // headerParams is the same object already set on rlLayout, so changing the margin
                // after setLayoutParams still takes effect at layout.
                headerParams.bottomMargin = getPx(12);
            }

            // The scene label is added only when H.INSTANCE.isDev() returns true. It is positioned
            // relative to the title view when addTitle is true.
            if (H.INSTANCE.isDev()) {
                rlLayout.addView(createSceneView(addTitle));
            }

            // Both flags are needed, so showHeader false suppresses the close button even when
            // hasCloseButton is true. The default click finishes the hosting Activity;
            // setCloseOnClickListener replaces it.
            if (hasCloseButton && showHeader) {
                mIvClose = createBackOrClose(true, closeNormal, closePressed, closeWidth, closeHeight);
                rlLayout.addView(mIvClose);
                mIvClose.setOnClickListener(new View.OnClickListener() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onClick(View v) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{v});
                            return;
                        }
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
            // The header is added before the ScrollView, so it sits above the body in the vertical
            // card.
            parent.addView(rlLayout);
        }

        // The body scrolls vertically without a scroll bar. It has 56 design units of side margin
        // and 40 units of bottom margin.
        final ScrollView view = new ScrollView(getContext());
        view.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = ScreenUtils.getDesignPx(getContext(), 56.0F);
        params.leftMargin = ScreenUtils.getDesignPx(getContext(), 56.0F);
        params.bottomMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        view.setLayoutParams(params);
        final LinearLayout bodyLayout = new LinearLayout(getContext());
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.addView(bodyLayout);


        // Content lookup order: the no-argument hook is tried first, and the harvestData hook only
        // if that returns null. Both run during construction, so a subclass override runs before
        // the subclass's own field initializers.
        View contentView = getContentView();
        if (contentView != null) {
            bodyLayout.addView(contentView);
        } else {
            contentView = getContentView(harvestData);
            bodyLayout.addView(contentView);
        }

        parent.addView(view);

        // With a non-zero bottomHeight, the card is nested in a vertical LinearLayout of width
        // mLayoutWidth and height bottomHeight. That wrapper then becomes getChildAt(0), which
        // setBgHeight resizes.
        if (0 != bottomHeight) {
            LinearLayout bootomLayout = new LinearLayout(getContext());
            bootomLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams blParms = new RelativeLayout.LayoutParams(
                    mLayoutWidth,
                    bottomHeight);
            blParms.addRule(CENTER_IN_PARENT);
            bootomLayout.setLayoutParams(blParms);
            bootomLayout.addView(parent);
            addView(bootomLayout);
        } else {
            addView(parent);
        }

        // A font is applied to the whole view tree only when MDKConfig has a non-empty fonts path.
        // Any exception is logged at debug level and construction continues.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            List<Integer> list = new ArrayList<Integer>();
            list.add(ID_PASSWORD);
            try {
                ComboFontManager.applyFont(this,
                        MDKConfig.getInstance().getFontsPath(),
                        ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                ComboLog.d(e.getMessage());
            }
        }


    }

    /**
     * Default body hook; returns null unless overridden or redirected.
     */
    public View getContentView() {
        if (m__m != null && m__m.isRedirect(15)) {
            return (View) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        return null;
    }

    /**
     * Fallback body hook. It receives the harvestData varargs given to the constructor, or an
     * empty array when none were given.
     */
    public View getContentView(Object... harvestData) {
        if (m__m != null && m__m.isRedirect(16)) {
            return (View) m__m.invocationDispatch(16, this, new Object[]{harvestData});
        }
        return null;
    }

    /**
     * Every size in this class goes through this method, which converts a design value with
     * ScreenUtils.getDesignPx.
     */
    public int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(14)) {
            return (int) m__m.invocationDispatch(14, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    /**
     * Returns null in this class. Overrides supply the manager that the element lookups below use.
     */
    public IElementsManager getElementsManager() {
        if (m__m != null && m__m.isRedirect(17)) {
            return (IElementsManager) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
        return null;
    }

    /**
     * Calls getElementsManager() on each lookup instead of reading the cached field, so an
     * override is consulted every time.
     */
    public boolean getVisible(String elementName) {
        if (m__m != null && m__m.isRedirect(18)) {
            return (boolean) m__m.invocationDispatch(18, this, new Object[]{elementName});
        }
        return getElementsManager().getElement(elementName).getVisible();
    }

    public String getText(String elementName) {
        if (m__m != null && m__m.isRedirect(19)) {
            return (String) m__m.invocationDispatch(19, this, new Object[]{elementName});
        }
        return getElementsManager().getElement(elementName).getText();
    }

    public String getHintText(String elementName) {
        if (m__m != null && m__m.isRedirect(20)) {
            return (String) m__m.invocationDispatch(20, this, new Object[]{elementName});
        }
        return getElementsManager().getElement(elementName).getHintText();
    }

    /**
     * Returns the element's stored invocation, a function that takes a JSONObject and an
     * INormalCallback.
     */
    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String elementName) {
        if (m__m != null && m__m.isRedirect(21)) {
            return (Function2) m__m.invocationDispatch(21, this, new Object[]{elementName});
        }
        return getElementsManager().getElement(elementName).getInvocation();
    }

    /**
     * Applies the same clipping flag to this view and to the card. The bottom wrapper, when
     * present, is not changed.
     */
    public void canClip(boolean canClip) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{canClip});
            return;
        }
        this.setClipChildren(canClip);
        this.setClipToPadding(canClip);
        parent.setClipChildren(canClip);
        parent.setClipToPadding(canClip);
    }

    /**
     * Disables the close button for timeMillis milliseconds. It does nothing when there is no
     * close button.
     */
    public void freezeCloseView(final Long timeMillis) {
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{timeMillis});
            return;
        }
        freezeView(mIvClose, timeMillis);
    }

    /**
     * Same as freezeCloseView, but for the back button.
     */
    public void freezeBackView(final Long timeMillis) {
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{timeMillis});
            return;
        }
        freezeView(mIvBack, timeMillis);
    }

    /**
     * The view is disabled at once, and re-enabling is posted to the main looper after the delay.
     * For example, 1500L makes it clickable again about 1.5 s later. Overlapping calls each post
     * their own re-enable, so the earliest one wins.
     */
    private void freezeView(final View view, final Long timeMillis) {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{view, timeMillis});
            return;
        }
        if (null != view) {
            view.setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                view.setEnabled(true);
            }, timeMillis);
        }
    }

    /**
     * Builds the back or close button: a padded container (20 units on top, left and right, 0 at
     * the bottom) holding a 48×48 icon. closeWidth and closeHeight are not read here.
     */
    private RelativeLayout createBackOrClose(boolean isClose, String closeNormal, String closePressed, int closeWidth, int closeHeight) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (RelativeLayout) m__m.invocationDispatch(7, this, new Object[]{isClose, closeNormal, closePressed, closeWidth, closeHeight});
        }
        RelativeLayout closeLayout = new RelativeLayout(getContext());
        LayoutParams msParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeLayout.setPadding(getPx(20), getPx(20), getPx(20), 0);
        // The close button aligns right and takes ID_CLOSE; the back button aligns left and has no
        // id.
        if (isClose) {
            msParams.addRule(ALIGN_PARENT_RIGHT);
            closeLayout.setId(ID_CLOSE);
        } else {
            msParams.addRule(ALIGN_PARENT_LEFT);
        }
        closeLayout.setLayoutParams(msParams);
        ImageView ivClose = new ImageView(getContext());
        LayoutParams btParams = new LayoutParams(getPx(48),
                getPx(48));
        // Custom icons are used only when both the normal and pressed paths are non-empty, for
        // back and close alike. Otherwise the default close or back pair is loaded.
        if (!TextUtils.isEmpty(closeNormal) && !TextUtils.isEmpty(closePressed)) {
            Drawable closeNormalDrawable = DrawableUtils.getDrawable(getContext(), closeNormal, getPx(48),
                    getPx(48));
            Drawable closePressedDrawable = DrawableUtils.getDrawable(getContext(), closePressed, getPx(48),
                    getPx(48));
            ivClose.setImageDrawable(DrawableUtils.newClickedDrawable(closeNormalDrawable,
                    closePressedDrawable));
        } else if (isClose) {
            Drawable closeNormalDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/nav_close_default.png"),
                    getPx(48),
                    getPx(48));

            Drawable closePressedDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/nav_close_pressed.png"),
                    getPx(48),
                    getPx(48));
            ivClose.setImageDrawable(DrawableUtils.newClickedDrawable(closeNormalDrawable, closePressedDrawable));
        } else {
            Drawable backNormalDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/nav_back_default.png"),
                    getPx(48), getPx(48));
            Drawable backPressedDrawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                    getPx(48),
                    getPx(48));
            ivClose.setImageDrawable(DrawableUtils.newClickedDrawable(backNormalDrawable, backPressedDrawable));
        }
        ivClose.setLayoutParams(btParams);
        ivClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeLayout.addView(ivClose);
        return closeLayout;
    }

    /**
     * Logo image of 176×62 units, centred horizontally, with margins of 48 units above and 32
     * below. It carries ID_TITLE_SCENE so the scene label can anchor to it.
     */
    private ImageView createTitleView() {
        if (m__m != null && m__m.isRedirect(10)) {
            return (ImageView) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        ImageView ivLogo = new ImageView(getContext());
        ivLogo.setId(ID_TITLE_SCENE);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                getPx(176),
                getPx(62));
        Drawable drawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/img_logo_default.png"));
        ivLogo.setImageDrawable(drawable);
        lParams.topMargin = getPx(48);
        lParams.bottomMargin = getPx(32);
        lParams.addRule(CENTER_HORIZONTAL);
        ivLogo.setLayoutParams(lParams);
        setupVersionInfo(ivLogo);
        return ivLogo;
    }

    // 连续点击 logo 时显示版本信息
    private void setupVersionInfo(View logoView) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{logoView});
            return;
        }
        // The toast is shown only on clicks for which kit.enable() returns true. It lists the
        // combo version, plus the patch version when a hotfix module exists and reports a
        // non-empty one.
        final ClickKit kit = ClickKit.ClickManager.setUp(5, 200);
        logoView.setOnClickListener(v -> {
            if (kit.enable()) {
                String info = "combo version: " + SDKInfo.INSTANCE.getComboVersion();
                IHotfixModuleInternal hotfixInternal = ComboInternal.INSTANCE.hotfixInternal();
                if (hotfixInternal != null && !TextUtils.isEmpty(hotfixInternal.getPatchVersion())) {
                    info += "\nselronex version: " + hotfixInternal.getPatchVersion();
                }
                ToastUtils.show(info);
            }
        });
    }

    /**
     * Light-gray label whose text depends on whether H.INSTANCE.getEnv() equals "1".
     */
    private TextView createSceneView(boolean addLogo) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (TextView) m__m.invocationDispatch(6, this, new Object[]{addLogo});
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.LTGRAY);
        textView.setText(H.INSTANCE.getEnv().equals("1") ? "国内-沙箱" : "国内-测试");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // params is set before its rules are added; the rules still apply because the view holds
        // this same object.
        textView.setLayoutParams(params);
        // With a logo or text title, the label sits to the right of the ID_TITLE_SCENE view,
        // aligned to its bottom. Without one, it is centred in the header.
        if (addLogo) {
            params.addRule(RIGHT_OF, ID_TITLE_SCENE);
            params.addRule(ALIGN_BOTTOM, ID_TITLE_SCENE);
        } else {
            params.addRule(CENTER_IN_PARENT);
        }
        return textView;
    }

    /**
     * Text title, centred horizontally, with margins of 48 units above and 12 below. Bold is
     * applied only when titleBold is true.
     */
    private TextView createTitleView(String title, int titleSize, boolean titleBold, int titleColor) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (TextView) m__m.invocationDispatch(8, this, new Object[]{title, titleSize, titleBold, titleColor});
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        textView.setId(ID_TITLE_SCENE);

        // -1 means keep the UIConfigCenter color. Because Color.WHITE equals -1, passing white
        // also keeps the configured color.
        if (titleColor != -1) {
            textView.setTextColor(titleColor);
        }

        // A size of 0 falls back to Text.INSTANCE.getSIZE_38(). The chosen value is then converted
        // with getPx and set in raw pixels.
        if (titleSize == 0) {
            titleSize = Text.INSTANCE.getSIZE_38();
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(titleSize));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = getPx(48);
        params.bottomMargin = getPx(12);
        textView.setText(title);
        textView.setLayoutParams(params);

        if (titleBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return textView;
    }

    /**
     * Replaces the default finish() click on the close container. It does nothing when no close
     * button was built.
     */
    public void setCloseOnClickListener(OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{listener});
            return;
        }
        if (null != mIvClose) {
            mIvClose.setOnClickListener(listener);
        }
    }
    /**
     * Replaces the default onCodeBackPressed click on the back container. It does nothing when no
     * back button was built.
     */
    public void setBackOnClickListener(OnClickListener listener) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        if (null != mIvBack) {
            mIvBack.setOnClickListener(listener);
        }
    }

    /**
     * Resizes getChildAt(0), which is the card when bottomHeight was 0 and the bottom wrapper
     * otherwise. The height is in pixels; for example, setBgHeight(800) makes that child 800 px
     * tall after the requested layout.
     */
    public void setBgHeight(int height) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{height});
            return;
        }
        this.getChildAt(0).getLayoutParams().height = height;
        this.getChildAt(0).requestLayout();
    }

    /**
     * Filters by regex only, with no listener.
     */
    public void setInputFilter(final InputLayout tl, final String reg) {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{tl, reg});
            return;
        }
        this.setInputFilter(tl, reg, null);
    }

    /**
     * Notifies the listener only, with no regex filtering.
     */
    public void setInputFilter(final InputLayout tl, final InputListener listener) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{tl, listener});
            return;
        }
        this.setInputFilter(tl, null, listener);
    }

    /**
     * Installs a TextWatcher on the InputLayout through setInputListener.
     */
    public void setInputFilter(final InputLayout tl, final String reg, final InputListener listener) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{tl, reg, listener});
            return;
        }
        tl.setInputListener(new TextWatcher() {
            public static RuntimeDirector m__m;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[]{s, start, before, count});
                    return;
                }
                // The listener sees every change first, including empty text and text that is
                // about to be filtered.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
                // Filtering is skipped for empty input or an empty regex.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (TextUtils.isEmpty(reg)) {
                    return;
                }

                // When Tools.stringFilter changes the text, the filtered text is written back and
                // the cursor moves to its end. If setText fires this watcher again, that pass
                // finds the text already filtered and writes nothing.
                String nString = Tools.stringFilter(s.toString(), reg);
                if (!s.toString().equals(nString)) {
                    tl.setText(nString);
                    tl.getInput().setSelection(nString.length());
                }
            }

            // Does nothing beyond the redirect check, like afterTextChanged below.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{s, start, count, after});
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, new Object[]{s});
                    return;
                }
            }
        });
    }

}
