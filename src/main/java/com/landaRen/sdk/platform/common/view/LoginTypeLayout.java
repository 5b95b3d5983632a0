package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.base.Text;

/**
 * The row of other ways to log in under a login page: guest (when shown), the other page
 * (phone login from the account page, type 1; account login from the phone page, type 2), TapTap
 * and the companion app's auth login. The ways share the row's width equally.
 */
public class LoginTypeLayout extends LinearLayout {

    public interface TypeClickListener {
        void guest();

        void mihoyo();

        void taptap();

        void authLogin();
    }

    private TypeClickListener listener;

    public LoginTypeLayout(Context context, boolean showGuest, int type) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (showGuest) addType(MDKTools.getString("guest_login"), () -> listener.guest());
        addType(MDKTools.getString(type == 1 ? "phone_login" : "account_login"), () -> listener.mihoyo());
        addType(MDKTools.getString("taptap_login"), () -> listener.taptap());
        addType(MDKTools.getString("auth_login"), () -> listener.authLogin());
    }

    private void addType(String text, Runnable click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_24()));
        view.setPadding(4, 12, 4, 12);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        view.setOnClickListener(v -> {
            if (listener != null) click.run();
        });
        addView(view);
    }

    public void setTypeClickListener(TypeClickListener listener) {
        this.listener = listener;
    }
}
