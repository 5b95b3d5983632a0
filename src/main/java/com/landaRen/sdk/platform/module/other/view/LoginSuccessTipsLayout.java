/*
 * Builds a centred login-success banner: a nine-patch background holding a row with the current
 * account's icon and a tip text taken from the replaceable UI elements for "Login.SuccessTip". The
 * constructor runs init, which also loads this class's entry of the game resource map into
 * gameResource. getDistance2Top later reads that entry to offset the banner from the top. Each
 * method defers to invocationDispatch when the static director field reports a redirect for that
 * method's index.
 */
package com.landaRen.sdk.platform.module.other.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LoginSuccessTipsLayout extends RelativeLayout {
    public static RuntimeDirector m__m;
    /**
     * Entry of the MDKConfig game resource map keyed by this class's fully qualified name. It is
     * null when the map has no such key, and getDistance2Top then falls back to its default.
     */
    public Map<String, String> gameResource;

    public LoginSuccessTipsLayout(Context context) {
        super(context);
        init();
    }

    private int getPx(int normalPx) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (int) m__m.invocationDispatch(2, this, new Object[]{normalPx});
        }
        return ScreenUtils.getDesignPx(getContext(), normalPx);
    }

    private void init() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // Element manager for the "Login.SuccessTip" interface; only its "Login.SuccessTip.Tip"
        // element is read, to fill the banner text.
        IElementsManager uiManager = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.SuccessTip").elementsManager();

        gameResource = (Map<String, String>) MDKConfig.getInstance().getGameResource().get(getClass().getName());
        // This view spans the parent's width; the banner inside it wraps its content and is
        // centred.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mainParams.addRule(CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainParams);
        mainLayout.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_loginbanner_bg_default.png")));
        addView(mainLayout);
        LinearLayout linearLayout = new LinearLayout(getContext());

        RelativeLayout.LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(CENTER_IN_PARENT);
        // The 16 design-unit margins on every side set the gap between the icon-and-text row and
        // the edges of the banner background.
        linearLayoutParams.bottomMargin = getPx(16);
        linearLayoutParams.topMargin = getPx(16);
        linearLayoutParams.leftMargin = getPx(16);
        linearLayoutParams.rightMargin = getPx(16);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        mainLayout.addView(linearLayout);
        ImageView userHeaderIcon = new ImageView(getContext());
        LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(getPx(50),getPx(50));
        userIconParams.gravity = Gravity.CENTER_VERTICAL;
        // Starts with the bundled account icon path. When a current account exists, that account's
        // own icon path is used instead, loaded at 50 by 50 design units.
        String userIcon = Icon.getIconPath("sdk/img/login_method_account_default.png");
        Account currentAccount = MDKAccountManager.getCurrentAccount();
        if (currentAccount != null){
            userIcon = currentAccount.getIcon();
        }

        userHeaderIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(),userIcon, getPx(50), getPx(50)));
        userHeaderIcon.setLayoutParams(userIconParams);

        linearLayout.addView(userHeaderIcon);
        WordWrapTextView userTipsTitle = new WordWrapTextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userTipsTitle.setGravity(Gravity.CENTER_VERTICAL);

        textParams.leftMargin = getPx(16);
        userTipsTitle.setLayoutParams(textParams);
        userTipsTitle.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        userTipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));

        userTipsTitle.setText(uiManager.getElement("Login.SuccessTip.Tip").getText());
        linearLayout.addView(userTipsTitle);
        // 替换字体
        if (!TextUtils.isEmpty(MDKConfig.getInstance().getFontsPath())) {
            try {
                // Runs after the icon and text are in the tree. On any exception the message is
                // logged and the default font stays.
                ComboFontManager.applyFont(this, MDKConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                ComboLog.d(e.getMessage());
            }
        }

    }

    /**
     * Returns defaultPx unless the resource entry has a "distance2top" value. In that case the
     * value is parsed as an integer, converted with getPx, and added to distance2Top. For example,
     * with distance2Top 100 and "distance2top" set to "20", if getPx(20) gives 30 the result is
     * 130. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getDistance2Top(int distance2Top, int defaultPx) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (int) m__m.invocationDispatch(0, this, new Object[]{distance2Top, defaultPx});
        }
        return  ((gameResource==null)||(gameResource.get("distance2top")==null)) ? defaultPx : distance2Top+getPx(Integer.parseInt(gameResource.get("distance2top")));

    }

}
