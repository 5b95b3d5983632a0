/*
 * Builds a vertical container around a web view and wires it to a web client. In SIMPLE mode it
 * stacks a white header, a thin divider and a content frame holding the web view with a progress
 * bar on top. In FULL mode the frame holds the web view with a close button in the top-right
 * corner. The constructor fills the fields and then builds the views, so the web view exists
 * before the client is installed on it; detaching hands the web view to WebViewManager and clears
 * the stored context. Every method first checks a static RuntimeDirector and, when it reports that
 * method's index as redirected, hands the call over and skips the local body.
 */
package com.torvinor.module.notice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.module.notice.BaseWebClient;
import com.torvinor.module.notice.utils.NoticeUtils;
import com.torvinor.support.base.Icon;
import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.view.LoadingProgressbar;
import com.landaRen.support.view.WebViewManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ExWebView extends LinearLayout implements BaseWebClient.LoadUrlSubscriber {

    /**
     * Shared by all instances; while it is null every method runs its own body. Each method asks
     * about its own fixed index, and each anonymous listener below has a separate director of its
     * own.
     */
    public static RuntimeDirector m__m;

    /**
     * {@link Type#SIMPLE},{@link Type#FULL}
     */
    public int           type;
    /**
     * The context passed in, kept apart from the view's own application context; it builds the web
     * view and the close-button drawables, and is set to null on detach.
     */
    public Context       context;
    public BaseWebClient webClient;
    // 控制是否可返回
    public boolean       interrupt;

    /**
     * Set only in SIMPLE mode; setAction and updateTitle test it for null to know whether a header
     * exists.
     */
    public SimpleHeaderView      headerView;
    /**
     * Created only in FULL mode, so it stays null for SIMPLE.
     */
    public ImageView            close;
    public LoadingProgressbar   mProgressBar;
    public VideoEnabledWebView  mWebView;
    /**
     * Holds the same object as headerView once init has run in SIMPLE mode.
     */
    public RelativeLayout       mHeadView;
    public RelativeLayout       mRlCover;
    public Action               action;
    /**
     * Initial header text, also the fallback when updateTitle receives an empty title.
     */
    public String               titleName;

    /**
     * Any value other than these two gives a layout with only the web view, with no header, close
     * button or progress bar.
     */
    public interface Type {
        int SIMPLE = 1;
        int FULL   = 2;
    }

    /**
     * Callbacks set through setAction; in SIMPLE mode the header drives both, in FULL mode only
     * the close button drives onClose.
     */
    public interface Action {
        void onClose();

        void onBack();
    }

    /**
     * The fields must be assigned before init(), because init and the builders it calls read type,
     * titleName, webClient and context.
     */
    public ExWebView(Context context, int type, String titleName, BaseWebClient webClient) {
        super(context.getApplicationContext());
        this.type = type;
        this.context = context;
        this.webClient = webClient;
        this.titleName = titleName;
        init();
    }

    /**
     * Every size in this class goes through this helper, which passes the value and this view's
     * context to ScreenUtils.getDesignPx.
     */
    private int getPx(int dpx) {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (Integer) m__m.invocationDispatch(11, this, new Object[]{dpx});
        }

        return ScreenUtils.getDesignPx(getContext(), dpx);
    }

    //初始化
    private void init() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }

        // Children stack top to bottom: header and divider first in SIMPLE mode, then the content
        // frame.
        setOrientation(LinearLayout.VERTICAL);
        // Alpha 0x00 makes the container fully transparent.
        setBackgroundColor(0x00FFFFFF);

        // Only SIMPLE gets a header; FULL leaves headerView and mHeadView null.
        if (type == Type.SIMPLE) {
            mHeadView = createHeadViewTypeSimple();
            addView(mHeadView);
            addView(createLine());
        }
        addView(createContentLayout());
        // Must follow createContentLayout, since initSetting installs the client on mWebView,
        // which that builder assigns.
        initSetting();
    }

    private TextView createLine() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (TextView) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }

        TextView line = new TextView(getContext().getApplicationContext());
        // Full width, getPx(2) tall; the opaque light grey background is the visible line.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getPx(2));
        line.setBackgroundColor(0xfff1f1f1);
        line.setLayoutParams(layoutParams);
        return line;
    }

    private RelativeLayout createHeadViewTypeSimple() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (RelativeLayout) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }

        SimpleHeaderView headerView = new SimpleHeaderView(getContext().getApplicationContext(), titleName);
        // Full width and getPx(88) tall, placed directly under the container's top edge.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getPx(88));
        headerView.setLayoutParams(params);
        headerView.setBackgroundColor(Color.WHITE);
        // Stored so setAction and updateTitle can reach the header later.
        this.headerView = headerView;
        return headerView;
    }

    private LoadingProgressbar createPb() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (LoadingProgressbar) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }

        LoadingProgressbar pb = new LoadingProgressbar(getContext().getApplicationContext());
        // The ClipDrawable shows a left-anchored, horizontally clipped slice of the solid colour
        // that grows with the bar's level, so progress 50 of max 100 shows the left half.
        pb.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xFF00C3FF), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        pb.setMax(100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(4));
        pb.setLayoutParams(params);
        return pb;
    }


    private FrameLayout createContentLayout() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (FrameLayout) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }

        FrameLayout rl = new FrameLayout(getContext().getApplicationContext());
        rl.setBackgroundColor(0x00FFFFFF);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new web view built on the stored context is handed to the manager, and whatever it
        // returns becomes mWebView.
        mWebView = WebViewManager.getInstance().getWebview(new VideoEnabledWebView(context));
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        rl.addView(mWebView);
        mWebView.setBackgroundColor(0x00FFFFFF);

        if (type == Type.FULL) {
            close = new ImageView(getContext());
            // The tap area is getPx(50) square while the icons are drawn at getPx(34), leaving a
            // margin around them.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getPx(50), getPx(50));
            // Combines the default and pressed icons into one drawable, so the image changes while
            // the button is pressed.
            close.setImageDrawable(DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/webview_nav_close_default.png"), getPx(34), getPx(34)), DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/webview_nav_close_pressed.png"), getPx(34), getPx(34))));
            close.setLayoutParams(layoutParams);
            // Gravity is set on the same params object after it was assigned; it still applies
            // because the params are read at layout time.
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            // This padding is in raw pixels and does not go through getPx.
            close.setPadding(8, 8, 8, 8);
            // Added after the web view, so the FrameLayout draws it above the page.
            rl.addView(close);
        }

        if (type == Type.SIMPLE) {
            mProgressBar = createPb();
            // Added last, so the bar sits above the web view along the top edge of the frame.
            rl.addView(mProgressBar);
        }
        return rl;
    }

    private RelativeLayout createCoverLayout() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (RelativeLayout) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }

        RelativeLayout rlCover = new RelativeLayout(getContext().getApplicationContext());
        rlCover.setBackgroundColor(Color.WHITE);
        rlCover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //错误页样式，初始化时不展示
        LinearLayout llContent = new LinearLayout(getContext().getApplicationContext());
        llContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llContent.setLayoutParams(rlParams);

        //icon
        ImageView ivIcon = new ImageView(getContext().getApplicationContext());
        ivIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/img/states_failure_default.png", getPx(186), getPx(132)));
        LayoutParams ivParams = new LayoutParams(getPx(186), getPx(132));
        ivParams.gravity = Gravity.CENTER_HORIZONTAL;
        ivIcon.setLayoutParams(ivParams);
        llContent.addView(ivIcon);

        //标题
        TextView tvMain = new TextView(getContext().getApplicationContext());
        tvMain.setText(NoticeUtils.INSTANCE.getString("network_time_out"));
        tvMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(32));
        tvMain.setTextColor(0xFF333333);
        LayoutParams tvMainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvMainParams.topMargin = getPx(40);
        tvMainParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvMain.setLayoutParams(tvMainParams);
        llContent.addView(tvMain);

        //说明
        TextView tvMore = new TextView(getContext().getApplicationContext());
        tvMore.setText(NoticeUtils.INSTANCE.getString("check_network"));
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        tvMore.setTextColor(0xFF999999);
        LayoutParams tvMoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvMoreParams.topMargin = getPx(32);
        tvMoreParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvMore.setLayoutParams(tvMoreParams);
        llContent.addView(tvMore);

        //按钮
        TextView tvRefresh = new TextView(getContext().getApplicationContext());
        tvRefresh.setBackground(new RoundCorner(0xFF333333, 1, getPx(4)));
        tvRefresh.setText(NoticeUtils.INSTANCE.getString("refresh"));
        tvRefresh.setTextColor(0xFF333333);
        LayoutParams tvRefreshParams = new LayoutParams(getPx(180), getPx(78));

        tvRefreshParams.topMargin = getPx(80);
        tvRefreshParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvRefresh.setGravity(Gravity.CENTER);
        tvRefresh.setLayoutParams(tvRefreshParams);
        llContent.addView(tvRefresh);
        tvRefresh.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                mRlCover.setVisibility(GONE);
                mWebView.reload();
            }
        });
        rlCover.addView(llContent);
        rlCover.setVisibility(GONE);
        return rlCover;
    }


    private void initSetting() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }

        // Registers this view to receive the client's callbacks, such as title updates, before the
        // client is attached to the web view.
        webClient.setSubscriber(this);
        mWebView.setWebViewClient(webClient);
    }

    @Override
    public void finish(String type) {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{type});
        }
    }

    @Override
    public void onError() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
        }
    }

    public void hideCover() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
            return;
        }


        // mRlCover may never have been assigned, so the null check keeps this call from failing.
        if (mRlCover != null) {
            mRlCover.setVisibility(GONE);
        }
    }

    public VideoEnabledWebView getWebView() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (VideoEnabledWebView) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }

        // Assigned during construction, so it is available as soon as the constructor returns.
        return this.mWebView;
    }

    public void hideClose() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
    }


    /**
     * Returns true only when it handled the back press by moving back in the page history; false
     * tells the caller to handle it. With interrupt set it always returns false, even when history
     * exists.
     */
    public boolean onBackPressed() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Boolean) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }

        if (interrupt) {
            return false;
        }
        if (this.mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }

        super.onDetachedFromWindow();
        // Hands the web view to the manager's onDestroy once the view leaves the window.
        WebViewManager.getInstance().onDestroy(mWebView);
        // Drops the reference to the passed context; any later code reading the field sees null.
        context = null;
    }

    /**
     * Call after construction; the header branch is taken in SIMPLE mode and the close-button
     * branch in FULL mode. For any other type neither view exists and the action is never stored.
     */
    public void setAction(final Action action) {
        RuntimeDirector m__m1 = m__m;
        if (m__m1 != null && m__m1.isRedirect(15)) {
            m__m1.invocationDispatch(15, this, new Object[]{action});
            return;
        }

        if (headerView != null) {
            headerView.setCloseListener(new Function0<Unit>() {
                public static RuntimeDirector m__m;

                @Override
                public Unit invoke() {
                    RuntimeDirector m__m2 = m__m;
                    if (m__m2 != null && m__m2.isRedirect(0)) {
                        return (Unit) m__m2.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    }

                    // The action is captured from the parameter, so each call to setAction binds
                    // its own action.
                    action.onClose();
                    return null;
                }
            });
            headerView.setBackListener(new Function0<Unit>() {
                public static RuntimeDirector m__m;

                @Override
                public Unit invoke() {
                    RuntimeDirector m__m2 = m__m;
                    if (m__m2 != null && m__m2.isRedirect(0)) {
                        return (Unit) m__m2.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    }

                    action.onBack();
                    return null;
                }
            });
        } else if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector m__m2 = m__m;
                    if (m__m2 != null && m__m2.isRedirect(0)) {
                        m__m2.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }

                    // FULL mode has no back control, so only onClose is wired here.
                    action.onClose();
                }
            });
        }
    }

    //修改标题
    @Override
    public void updateTitle(String title) {
        RuntimeDirector m__m = ExWebView.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{title});
            return;
        }

        // Without a header, in FULL mode, the title is ignored.
        if (null != headerView) {
            // A null or empty title falls back to titleName, so a page with no title shows the
            // name given to the constructor.
            if (TextUtils.isEmpty(title)) {
                headerView.setHeader(titleName);
            } else {
                headerView.setHeader(title);
            }
        }
    }
}
