/*
 * Builds the account-and-password login screen as the content of a SimpleLayout. getContentView
 * lays out, top to bottom, the account input, the password input, the user-agreement row and the
 * enter-game button, then adds optional rows depending on the init config. Most taps, including
 * back, close, forget-password, register, the agreement links and enter-game, are reported through
 * getInvocation with an element key and a JSON payload. click(View) separately maps view ids to an
 * OnClickListener. Every method and callback first asks its static runtimeDirector; when that is
 * set and isRedirect accepts the method's index, the call goes to invocationDispatch and the local
 * body is skipped.
 */
package com.landaRen.sdk.platform.module.login.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.common.view.InputLayout;
import com.landaRen.sdk.platform.common.view.LoginTypeLayout;
import com.landaRen.sdk.platform.common.view.MainStyleButton;
import com.landaRen.sdk.platform.common.view.SimpleLayout;
import com.landaRen.sdk.platform.common.view.UserAgreementView;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.view.TimeClickListener;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginLayout extends SimpleLayout {

    /**
     * Ids assigned with setId to the register text, the forget-password text and the enter-game
     * button, and matched against v.getId() in click().
     */
    public static final int ID_REGISTER = 0;

    public static final int ID_FORGET_PWD = 1;

    public static final int ID_ENTER_GAME = 2;

    /**
     * Consulted at the top of every method of this class, each with its own index from 0 to 10;
     * while null, every method runs its own body.
     */
    public static RuntimeDirector runtimeDirector;

    /**
     * Filled in getContentView from the game-resource map, looked up by this class's fully
     * qualified name and cast unchecked to a string map.
     */
    public Map<String, String> gameResource;

    /**
     * Both inputs are created only in getContentView, so methods that read them need that call to
     * have happened first.
     */
    public InputLayout mIlAccount;

    public InputLayout mIlPassword;

    /**
     * Stored by setClickListener and read by click() and the password editor action; a null value
     * makes click() log and return.
     */
    public OnClickListener mListener;

    /**
     * Its selected state is the opposite of "agreement checked": selected means unchecked.
     */
    public ImageView mUserAgreementCheck;

    /**
     * Wires the back and close buttons to their element invocations; unlike the one-argument
     * constructor, this lets the caller choose whether the back button shows.
     */
    public AccountLoginLayout(Context context, boolean isShowBackButton) {
        super(context, isShowBackButton, WRAP_CONTENT);
        setBackOnClickListener(new View.OnClickListener() {

            // Each anonymous listener has its own static redirect hook, checked with index 0 for
            // its single callback.
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                // Reports the back tap with an empty JSON payload and a null second argument, the
                // same shape the other plain button invocations use.
                getInvocation("Login.AccountLogin.BackButton").invoke(new JSONObject(), null);

            }
        });
        setCloseOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                getInvocation("Login.AccountLogin.CloseButton").invoke(new JSONObject(), null);
            }
        });
    }

    /**
     * Always shows the back button and sets no back or close listener, so those taps are not
     * reported from this class.
     */
    public AccountLoginLayout(Context context) {
        super(context, true, WRAP_CONTENT);
    }

    /**
     * Prefills the inputs. An empty or null account leaves the account field untouched, but the
     * password is skipped only when null. For example, ("", "") keeps the account and passes "" to
     * the password field.
     */
    public void setUserInfo(String account, String password) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{account, password});
            return;
        }

        if (!TextUtils.isEmpty(account)) {
            mIlAccount.setText(account);
        }
        if (password != null) {
            mIlPassword.setText(password);
        }
    }

    /**
     * Writes the raw selected state without inverting it, while isUserAgreementChecked returns the
     * inverse of that state. The Boolean is unboxed, so it must not be null, and nothing happens
     * before the agreement row exists.
     */
    public void setAgreementCheck(Boolean check) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{check});
            return;
        }

        if (mUserAgreementCheck != null) {
            mUserAgreementCheck.setSelected(check);
        }
    }

    /**
     * Builds the row holding forget-password on the right and, in some configs, register on the
     * left. top is used directly as the row's top margin in pixels.
     */
    private RelativeLayout createBottomView(int top) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (RelativeLayout) runtimeDirector.invocationDispatch(4, this, new Object[]{top});
        }

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = top;
        relativeLayout.setLayoutParams(params);
        TextView forgetPwd = createForgetPwd();
        RelativeLayout.LayoutParams forgetPwdParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        forgetPwdParams.addRule(RelativeLayout.CENTER_VERTICAL);
        forgetPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgetPwd.setLayoutParams(forgetPwdParams);
        relativeLayout.addView(forgetPwd);
        // Register appears only when the init config's isUser() is false. It has no horizontal
        // rule, so it sits at the RelativeLayout's default left edge.
        if (!MDKConfig.getInstance().getInitConfig().isUser()) {
            LinearLayout register = createRegister();
            RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            registerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            register.setLayoutParams(registerParams);
            relativeLayout.addView(register);
        }

        return relativeLayout;
    }

    /**
     * The tap is reported through the element invocation, not through click(); ID_FORGET_PWD lets
     * click() recognise this view if it is passed there.
     */
    private TextView createForgetPwd() {
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (TextView) runtimeDirector.invocationDispatch(6, this, new Object[0]);
        }

        TextView forgetPwd = new TextView(getContext());
        // fully transparent white
        forgetPwd.setBackgroundColor(0x00FFFFFF);
        forgetPwd.setText(getText("Login.AccountLogin.ForgetPasswordButton"));
        forgetPwd.setId(ID_FORGET_PWD);
        // Text size goes through ScreenUtils.getDesignPx here, while the register label uses getPx
        // for the same design size.
        forgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_24()));
        forgetPwd.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                getInvocation("Login.AccountLogin.ForgetPasswordButton").invoke(new JSONObject(), null);
            }
        });
        return forgetPwd;
    }

    /**
     * Wraps the register label in a LinearLayout. When the element is configured invisible, only
     * the label becomes GONE and the empty wrapper is still returned and added.
     */
    private LinearLayout createRegister() {
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (LinearLayout) runtimeDirector.invocationDispatch(5, this, new Object[0]);
        }

        LinearLayout register = new LinearLayout(getContext());
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tv.setText(getText("Login.AccountLogin.RegisterButton"));
        tv.setLayoutParams(params);
        tv.setId(ID_REGISTER);
        tv.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        register.addView(tv);

        tv.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                getInvocation("Login.AccountLogin.RegisterButton").invoke(new JSONObject(), null);
            }
        });
        if (!getVisible("Login.AccountLogin.RegisterButton")) {
            tv.setVisibility(GONE);
        }

        return register;
    }

    /**
     * Builds the checkbox image and the agreement sentence side by side, and assigns
     * mUserAgreementCheck as a side effect. getContentView calls this before anything that reads
     * the checkbox.
     */
    private ViewGroup initUserAgreementLayout(Context context) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (ViewGroup) runtimeDirector.invocationDispatch(7, this, new Object[]{context});
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mUserAgreementCheck = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Top padding 16 and bottom padding 24 match the text view's padding, which keeps the icon
        // aligned with the first line; the post() sizing later subtracts this 40 total.
        mUserAgreementCheck.setPadding(0, getPx(16), getPx(4), getPx(24));
        mUserAgreementCheck.setLayoutParams(params);
        // Gravity is set after setLayoutParams, which still works because the same params object
        // is mutated before layout.
        params.gravity = Gravity.CENTER_VERTICAL;

        mUserAgreementCheck.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                // Toggles first and then reports the new checked value as the inverse of selected.
                // For example, a checked box (selected false) becomes selected true and sends
                // checked=false.
                mUserAgreementCheck.setSelected(!mUserAgreementCheck.isSelected());
                try {
                    JSONObject jso = new JSONObject();
                    jso.put("checked", !mUserAgreementCheck.isSelected());
                    getInvocation("Login.AccountLogin.UserAgreementCheckBox").invoke(jso, null);
                } catch (JSONException ignore) {
                }
            }

        });
        layout.addView(mUserAgreementCheck);

        // The initial state comes from the element's configured default, inverted into the
        // selected flag.
        boolean defaultChecked = getElementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox").isChecked();
        // the selected state is the inverse of "checked"
        mUserAgreementCheck.setSelected(!defaultChecked);
        String ua = MDKTools.getString("user_agreement_notice_ua");
        String privacy = MDKTools.getString("user_agreement_notice_privacy");
        // 存需要显示的整个字符串
        String key = MDKTools.getString("user_agreement_notice");

        // 用这两个字段的长度与其Text的长度做运算
        final String userKey = StringUtils.safeFormat(key, ua, privacy);
        // Each span covers the first occurrence of its phrase in the formatted sentence, and each
        // link reports its own element key with an empty payload.
        final SpannableString spanEntered = new SpannableString(userKey);
        // If a phrase is missing from the formatted sentence, indexOf returns -1 and setSpan
        // throws. The catch then keeps the plain text: the ua link survives if only the privacy
        // span fails, and neither link is attached if the ua span fails.
        try {
            spanEntered.setSpan(new UserAgreementView.TextClick() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void onClick(@NonNull View widget) {
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{widget});
                        return;
                    }

                    getInvocation("Login.AccountLogin.UserAgreement").invoke(new JSONObject(), null);
                }
            }, userKey.indexOf(ua), userKey.indexOf(ua) + ua.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEntered.setSpan(new UserAgreementView.TextClick() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void onClick(@NonNull View widget) {
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{widget});
                        return;
                    }

                    getInvocation("Login.AccountLogin.UserPrivacy").invoke(new JSONObject(), null);
                }
            }, userKey.indexOf(privacy), userKey.indexOf(privacy) + privacy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable ignore) {
        }

        final TextView privacyView = new TextView(context);
        params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        privacyView.setPadding(0, getPx(16), 0, getPx(24));
        privacyView.setTextColor(UIConfigCenter.Colors.INSTANCE.getBODY_TEXT());
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        privacyView.setLayoutParams(params);
        privacyView.setText(spanEntered);
        // A transparent highlight stops the link tap from painting a coloured background over the
        // text.
        privacyView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Without a link movement method the click spans would not receive taps.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(privacyView);

        // Posted so the text has been laid out and its line count and measured height are real.
        // The icon is sized to one line's height: (height minus the 40 design px of padding)
        // divided by the line count, with 0 lines treated as 1 to avoid division by zero. For
        // example, a 120 px height, getPx(40)=40 and 2 lines give a 40 px icon.
        mUserAgreementCheck.post(() -> {
            int linesCount = privacyView.getLineCount();
            if (linesCount <= 0) {
                linesCount = 1;
            }
            int size = (privacyView.getMeasuredHeight() - getPx(40)) / linesCount;
            // Both radio images load at the same size and are combined by newSelectedDrawable, so
            // the picture follows the selected flag set elsewhere.
            mUserAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(DrawableUtils.
                            getDrawable(context, Icon.getIconPath("sdk/img/radiobtn_pressed.png"), size, size),
                    DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/img/radiobtn_default.png"), size, size)));
        });
        return layout;
    }

    /**
     * Returns the inverse of the selected flag; the checkbox must already exist, otherwise this
     * dereferences null.
     */
    public boolean isUserAgreementChecked() {
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (boolean) runtimeDirector.invocationDispatch(8, this, new Object[0]);
        }

        return !mUserAgreementCheck.isSelected();
    }

    public void setClickListener(OnClickListener listener) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{listener});
            return;
        }

        mListener = listener;
    }

    /**
     * Maps a view id to a listener call. For example, a view with id 2 calls enterGame with the
     * current text of both inputs, and ids 0 and 1 call register and forgetPwd. Unknown ids do
     * nothing.
     */
    public void click(View v) {
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, new Object[]{v});
            return;
        }

        int id = v.getId();
        if (mListener == null) {
            ComboLog.w("Listener is null when click startMMT or forget password,and the id is " + id);
            return;
        }

        switch (id) {
            case ID_ENTER_GAME:
                mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
                break;
            case ID_FORGET_PWD:
                mListener.forgetPwd();
                break;
            case ID_REGISTER:
                mListener.register();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the content in a fixed order because the later insert in the isAccount branch counts
     * from the end of the child list.
     */
    @Override
    public View getContentView() {
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (View) runtimeDirector.invocationDispatch(3, this, new Object[0]);
        }

        gameResource = (Map<String, String>) MDKConfig.getInstance().getGameResource().get(getClass().getName());
        // Loads a background sized to the full layout and applies it to the inherited parent only
        // when loading returned a drawable.
        Drawable drawable = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("bg.png"), ScreenUtils.getLayoutWidth(getContext()), ScreenUtils.getLayoutHeight(getContext()));
        if (drawable != null) {
            parent.setBackground(drawable);
        }

        LinearLayout accountContent = new LinearLayout(getContext());
        accountContent.setOrientation(LinearLayout.VERTICAL);
        accountContent.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        mIlAccount = new InputLayout(getContext(), InputLayout.TYPE_NONE, getHintText("Login.AccountLogin.AccountInput"));
        // Both inputs cap at 50 characters; the account uses the email text variation.
        mIlAccount.setMaxLength(50);
        mIlAccount.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        accountContent.addView(mIlAccount);

        mIlPassword = new InputLayout(getContext(), InputLayout.TYPE_PASSWORD, getHintText("Login.AccountLogin.PasswordInput"));
        mIlPassword.setMaxLength(50);
        // The IME action on the password field submits the same account and password payload as
        // the button, but only while a click listener is registered. Returning false leaves the
        // editor's default action handling in place.
        mIlPassword.setFinishInputListener(new TextView.OnEditorActionListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return (boolean) runtimeDirector.invocationDispatch(0, this, new Object[]{v, actionId, event});
                }

                if (mListener != null) {
                    try {
                        JSONObject jso = new JSONObject();
                        jso.put("account", mIlAccount.getText());
                        jso.put("password", mIlPassword.getText());
                        getInvocation("Login.AccountLogin.EnterGameButton").invoke(jso, null);
                    } catch (Exception e) {
                        ComboLog.e("account login invoke error", e);
                    }
                }
                return false;
            }

        });
        // The cast relies on the input already carrying LinearLayout params; the margin is changed
        // in place, and requestLayout applies it.
        LinearLayout.LayoutParams pwdParams = (LinearLayout.LayoutParams) mIlPassword.getLayoutParams();
        pwdParams.topMargin = ScreenUtils.getDesignPx(getContext(), 16f);
        mIlPassword.requestLayout();
        mIlPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        accountContent.addView(mIlPassword);

        View userAgreementView = initUserAgreementLayout(getContext());
        userAgreementView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        accountContent.addView(userAgreementView);

        MainStyleButton styleButton = new MainStyleButton(getContext());
        // The button is 78 design px tall, converted with getPx.
        styleButton.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, getPx(78)));
        styleButton.setText(getText("Login.AccountLogin.EnterGameButton"));
        accountContent.addView(styleButton);

        styleButton.setId(ID_ENTER_GAME);
        styleButton.setOnClickListener(new TimeClickListener() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public void onSingleClick(View v) {
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }

                // The context is cast to Activity to hide the keyboard, so this layout must be
                // built with an Activity context.
                Tools.hideKeyboard((Activity) getContext());
                try {
                    JSONObject jso = new JSONObject();
                    jso.put("account", mIlAccount.getText());
                    jso.put("password", mIlPassword.getText());
                    getInvocation("Login.AccountLogin.EnterGameButton").invoke(jso, null);
                    // After reporting enter-game, back and close are frozen for 500 ms.
                    freezeBackView(500L);
                    freezeCloseView(500L);
                } catch (Exception e) {
                    ComboLog.e("account login invoke error", e);
                }
            }
        });
        // The extra rows are added only when isTemple() is false. With isAccount, the bottom row
        // is inserted at childCount - 2. The children are account, password, agreement and button,
        // so the count is 4 and the row lands at index 2, between the password and the agreement
        // row. Its margin is a raw 16, while the other branch converts 40 with getPx and appends
        // the row after the button.
        if (!MDKConfig.getInstance().getInitConfig().isTemple()) {
            if (MDKConfig.getInstance().getInitConfig().isAccount()) {
                accountContent.addView(createBottomView(16), accountContent.getChildCount() - 2);
                // The configured visibility of the guest element is passed to the login-type row
                // together with the constant 1.
                boolean xiaomiVisible = getVisible("Login.AccountLogin.GuestLoginButton");
                LoginTypeLayout LoginTypeLayout = new LoginTypeLayout(getContext(), xiaomiVisible, 1);
                LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                typeParams.topMargin = ScreenUtils.getDesignPx(getContext(), 40f);
                LoginTypeLayout.setLayoutParams(typeParams);
                accountContent.addView(LoginTypeLayout);
                // Each of the four callbacks reports a distinct element key with an empty payload.
                // Redirect indices 0 to 3 are numbered per callback inside this listener, not per
                // class.
                LoginTypeLayout.setTypeClickListener(new LoginTypeLayout.TypeClickListener() {
                    public static RuntimeDirector runtimeDirector;

                    @Override
                    public void authLogin() {
                        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                            runtimeDirector.invocationDispatch(3, this, new Object[0]);
                            return;
                        }

                        getInvocation("Login.AccountLogin.MiYouSheLoginButton").invoke(new JSONObject(), null);
                    }

                    @Override
                    public void guest() {
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, new Object[0]);
                            return;
                        }

                        getInvocation("Login.AccountLogin.GuestLoginButton").invoke(new JSONObject(), null);
                    }

                    @Override
                    public void mihoyo() {
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, new Object[0]);
                            return;
                        }

                        getInvocation("Login.AccountLogin.PhoneLoginButton").invoke(new JSONObject(), null);
                    }

                    @Override
                    public void taptap() {
                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, new Object[0]);
                            return;
                        }

                        getInvocation("Login.AccountLogin.TapTapLoginButton").invoke(new JSONObject(), null);
                    }
                });
            } else {
                accountContent.addView(createBottomView(getPx(40)));
            }
        }

        return accountContent;
    }

    /**
     * Returns the elements manager registered for the "Login.AccountLogin" event;
     * initUserAgreementLayout reads the checkbox default from it.
     */
    @Override
    public IElementsManager getElementsManager() {
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return (IElementsManager) runtimeDirector.invocationDispatch(10, this, new Object[0]);
        }

        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.AccountLogin").elementsManager();
    }

    /**
     * Callback contract for the host. click() invokes register, forgetPwd and enterGame, and
     * enterGame receives the raw text of both inputs.
     */
    public interface OnClickListener {
        void register();

        void forgetPwd();

        void enterGame(String account, String pwd);

        void onUserAgreementClick();

        void onUserPrivacyClick();

        void onPhone();

        void onGuest();
    }
}
