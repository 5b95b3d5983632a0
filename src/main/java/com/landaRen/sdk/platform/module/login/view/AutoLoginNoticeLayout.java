/*
 * Builds a centred auto-login notice: a rounded, translucent dark panel with two rows. The top row
 * holds the current account's icon and a bold account label, and the bottom row holds a spinner
 * and a status text. The constructor calls init, which creates the panel and adds the rows
 * returned by createTitle and creatBottomView. setTitle later replaces the text of the label that
 * createTitle stored in loginAccount. Every method first checks the static m__m director; when
 * that method's index is redirected, it hands the call to invocationDispatch instead of running
 * its own body. Sizes go through getPx, so design pixel values are scaled for the screen.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class AutoLoginNoticeLayout extends RelativeLayout {
    /**
     * When m__m is set and isRedirect returns true for a method's index, that method's body is
     * skipped and invocationDispatch runs instead. The indices are 0 setTitle, 1 init, 2
     * createTitle, 3 creatBottomView and 4 getPx.
     */
    public static RuntimeDirector m__m;
    /**
     * Assigned in createTitle during init, so setTitle needs that view built before it is called.
     */
    public TextView loginAccount;

    public AutoLoginNoticeLayout(Context context) {
        super(context);
        init();
    }

    public void setTitle(String title) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{title});
        } else {
            loginAccount.setText(title);
        }
    }

    private void init() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setPadding(0, getPx(38), 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Width is fixed at 403 design px, while height is a third of ScreenUtils.getLayoutHeight;
        // a layout height of 1080 gives 360.
        LayoutParams rl = new LayoutParams(getPx(403), ScreenUtils.getLayoutHeight(getContext()) / 3);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(rl);
        // An alpha of 0xB3 is 179 of 255, about 70% opaque black, with a 4 design px corner
        // radius.
        linearLayout.setBackgroundDrawable(new RoundCorner(0xB3000000, getPx(4)));
        addView(linearLayout);
        // The title row is added before the bottom row, so the vertical layout stacks it on top,
        // beneath the 38 px top padding.
        linearLayout.addView(createTitle());
        linearLayout.addView(creatBottomView());
    }

    private int getPx(int designPx) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            // The dispatched result is cast from Object to Integer and unboxed, so a redirected
            // call must return an Integer.
            return (Integer) runtimeDirector.invocationDispatch(4, this, new Object[]{Integer.valueOf(designPx)});
        }
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private LinearLayout createTitle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (LinearLayout) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        LinearLayout title = new LinearLayout(getContext());
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl.gravity = Gravity.CENTER;
        title.setLayoutParams(rl);

        ImageView loginViewIcon = new ImageView(getContext());
        String defaultIcon = Icon.getIconPath("sdk/image/mdk/normal/select_account.png");
        Account account = MDKAccountManager.getCurrentAccount();
        // With no current account, the packaged select_account image is used; otherwise the
        // account's icon value goes to DrawableUtils at 50x50 design px.
        String iconUrl = account != null ? account.getIcon() : defaultIcon;
        loginViewIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(), iconUrl, getPx(50), getPx(50)));
        title.addView(loginViewIcon);

        loginAccount = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = getPx(10);
        loginAccount.setLayoutParams(params);
        loginAccount.setGravity(Gravity.CENTER);
        // This is the initial label text, shown until setTitle replaces it.
        loginAccount.setText("123****4567");
        loginAccount.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX treats the getPx result as raw pixels, so the font follows the same
        // screen scaling as the layout sizes.
        loginAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        loginAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.addView(loginAccount);
        return title;
    }

    private LinearLayout creatBottomView() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (LinearLayout) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        LinearLayout bottom = new LinearLayout(getContext());
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl.topMargin = getPx(5);
        rl.gravity = Gravity.CENTER;
        bottom.setLayoutParams(rl);

        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner uses the same 50x50 design px size as the account icon in the title row.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(getPx(50), getPx(50)));
        bottom.addView(progressBar);

        TextView text = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = getPx(10);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        text.setText("登录中...");
        text.setTextColor(Color.WHITE);
        bottom.addView(text);

        return bottom;
    }
}
