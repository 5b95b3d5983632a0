/*
 * Builds the phone-number login screen: a phone field, a captcha field with a resend countdown, a
 * user-agreement row, an enter-game button and a row of other login types. getContentView creates
 * every child view and wires its listeners. Each user action is forwarded by name through
 * getInvocation with a JSON payload under a "Login.PhoneLogin." key instead of being handled here.
 * The phone and captcha listeners share state: the captcha send button is enabled only for an
 * 11-character phone number while no countdown is running, and a successful captcha request starts
 * that countdown.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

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
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.view.TimeClickListener;
import com.landaRen.support.view.TimeEditorActionListener;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.platform.utilities.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录界面UI
 *
 */

public class PhoneLoginLayout extends SimpleLayout {

    /**
     * View id given to the enter-game button, so the button can be found by id.
     */
    public static final int ID_ENTER_GAME = 2;

    /**
     * Set through setListener.
     */
    public ActionListener mListener;

    public InputLayout mLlCode;

    public InputLayout mLlphone;

    public ImageView mUserAgreementCheck;

    /**
     * Filled from MDKConfig with this class's name each time getContentView runs.
     */
    public Map<String, String> gameResource;

    public PhoneLoginLayout(Context context, boolean supportClose) {
        // The back and close buttons only dispatch an event with an empty payload and no callback;
        // the host decides what happens.
        super(context, supportClose, -2);

        setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getInvocation("Login.PhoneLogin.BackButton").invoke(new JSONObject(), null);
            }
        });

        setCloseOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getInvocation("Login.PhoneLogin.CloseButton").invoke(new JSONObject(), null);
            }
        });
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    @Override
    public View getContentView() {
        // Builds the whole view tree. The phone listeners below read mLlCode when they fire, so
        // they rely on the captcha field being assigned further down before any input event
        // arrives.
        gameResource = MDKConfig.getInstance().getCurrentGameResource(getClass().getName());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        String hint = getHintText("Login.PhoneLogin.PhoneNumberInput");
        String content = getText("Login.PhoneLogin.PhoneNumberInput");
        // When the flash-login element is visible, its text is passed as an extra argument so the
        // phone field shows a local-number entry; otherwise the shorter constructor is used.
        if (getVisible("Login.PhoneLogin.FlashLoginButton")) {
            String code = getText("Login.PhoneLogin.FlashLoginButton");
            mLlphone = new InputLayout(getContext(), InputLayout.TYPE_PHONE, hint,
                EditorInfo.IME_ACTION_DONE, code);
        } else {
            mLlphone = new InputLayout(getContext(), InputLayout.TYPE_PHONE, hint,
                EditorInfo.IME_ACTION_DONE);
        }
        mLlphone.setText(content);
        // On the IME done action, an 11-character number requests a captcha unless a countdown is
        // already running. Returning false in every case leaves the default editor-action handling
        // in place.
        mLlphone.setFinishInputListener(new TimeEditorActionListener() {
            @Override
            public boolean onSingleEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getText().length() != 11) {
                    return false;
                }
                if (!mLlCode.isOnTime()) {
                    getCaptcha();
                }
                return false;
            }
        });
        mLlphone.setLocalPhoneClickListener(l -> {
            //点击本机号码登录
            getInvocation("Login.PhoneLogin.FlashLoginButton").invoke(new JSONObject(), null);
        });
        // Keeps the send-captcha button in step with the phone text. During a countdown the button
        // is left alone so typing cannot re-enable it early; otherwise exactly 11 characters
        // enable it and anything else, including empty, greys it out.
        setInputFilter(mLlphone, new InputListener() {
            @Override
            public void onTextChanged(String text) {
                if (mLlCode.isOnTime()) {
                    return;
                }
                if (TextUtils.isEmpty(text) || text.length() != 11) {
                    mLlCode.getTvCode().setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_DEFAULT());
                    mLlCode.getTvCode().setClickable(false);
                } else {
                    mLlCode.getTvCode().setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
                    mLlCode.getTvCode().setClickable(true);
                }
            }
        });
        linearLayout.addView(mLlphone);

        String hintcode = getHintText("Login.PhoneLogin.CaptchaInput");

        mLlCode = new InputLayout(getContext(), InputLayout.TYPE_CODE, hintcode);
        linearLayout.addView(mLlCode);
        // The cast relies on the params being LinearLayout.LayoutParams once the field is in the
        // LinearLayout; requestLayout makes the new 16-unit top margin take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlCode.getLayoutParams();
        params.topMargin = ScreenUtils.getDesignPx(getContext(), 16.0F);
        mLlCode.requestLayout();
        mLlCode.setCodeClickListener(new TimeClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 发送验证码
                getCaptcha();
            }
        });
        // Submitting from the keyboard enters the game only when the captcha is exactly 6
        // characters; shorter or longer input does nothing.
        mLlCode.setFinishInputListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mLlCode.getText().length() != 6) {
                    return false;
                }
                enterGame();
                return false;
            }
        });
        // When the countdown ends, the send button is re-enabled only if the phone field holds 11
        // characters; with an empty or wrong-length number it is left unchanged.
        mLlCode.setTimeFinishListener(new InputLayout.OnTimeFinishListener() {
            @Override
            public void onFinish() {
                if (!TextUtils.isEmpty(mLlphone.getText())) {
                    //已经录入了手机号，才可以点击按钮
                    if (mLlphone.getText().length() != 11) {
                        return;
                    }
                    mLlCode.getTvCode().setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
                    mLlCode.getTvCode().setClickable(true);
                }
            }
        });
        // The send button starts disabled until a valid phone number is typed.
        mLlCode.getTvCode().setClickable(false);
        View handLayout = initUserAgreementLayout(getContext());
        handLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(handLayout);

        MainStyleButton btn = new MainStyleButton(getContext());
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80));
        btn.setLayoutParams(ps);
        btn.setId(ID_ENTER_GAME);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterGame();
            }
        });
        btn.setText(getText("Login.PhoneLogin.EnterGameButton"));
        linearLayout.addView(btn);

        //其他登录
        boolean showGuestLogin = getVisible("Login.PhoneLogin.GuestLoginButton");
        // The guest entry's visibility comes from the element config; each type callback just
        // dispatches the matching invocation key.
        LoginTypeLayout layout = new LoginTypeLayout(getContext(), showGuestLogin, 2);
        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpi.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        layout.setLayoutParams(lpi);
        linearLayout.addView(layout);
        layout.setTypeClickListener(new LoginTypeLayout.TypeClickListener() {
            @Override
            public void mihoyo() {
                getInvocation("Login.PhoneLogin.AccountLoginButton").invoke(new JSONObject(), null);
            }

            @Override
            public void taptap() {
                getInvocation("Login.PhoneLogin.TapTapLoginButton").invoke(new JSONObject(), null);
            }

            @Override
            public void authLogin() {
                getInvocation("Login.PhoneLogin.MiYouSheLoginButton").invoke(new JSONObject(), null);
            }

            @Override
            public void guest() {
                //游客登录
                getInvocation("Login.PhoneLogin.GuestLoginButton").invoke(new JSONObject(), null);
            }
        });
        return linearLayout;
    }

    /**
     * Sends the current phone text to the captcha invocation. On success the reply is parsed for a
     * "countdown" value, e.g. {"countdown":30} gives a 30-second timer. If the key is missing,
     * parsing fails or the value is not a Double, the timer falls back to 60. Failures from the
     * invocation are ignored, and a JSON error skips the request silently.
     */
    private void getCaptcha() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mLlphone.getText());
            getInvocation("Login.PhoneLogin.GetCaptchaButton").invoke(jsonObject, new INormalCallback() {
                @Override
                public void onFailed(int code, @NonNull Exception error) {

                }

                @Override
                public void onSuccess(@NonNull String result) {
                    int count = 60;
                    try {
                        Map dt = JsonHelper.INSTANCE.toMaps(result);
                        if (dt != null && dt.containsKey("countdown")) {
                            count = ((Double) dt.get("countdown")).intValue();
                        }
                    } catch (Exception e) {

                    }
                    startTiming(count);
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Sends phone and captcha together without a callback, then freezes the back and close buttons
     * for 500 ms, so they do not respond for half a second after the submit.
     */
    private void enterGame() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mLlphone.getText());
            jsonObject.put("captcha", mLlCode.getText());
            getInvocation("Login.PhoneLogin.EnterGameButton").invoke(jsonObject, null);
            freezeBackView(500L);
            freezeCloseView(500L);
        } catch (JSONException e) {
        }
    }

    @Override
    public IElementsManager getElementsManager() {
        // Element visibility and texts used by getVisible, getText and getHintText come from the
        // "Login.PhoneLogin" interface event.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.PhoneLogin").elementsManager();
    }

    /**
     * 协议
     */
    private ViewGroup initUserAgreementLayout(Context mContext) {
        // Builds a horizontal row of a check icon and a tip text with two clickable links.
        LinearLayout mHandLayout = new LinearLayout(mContext);
        mHandLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layout_params_01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mUserAgreementCheck = new ImageView(mContext);
        mUserAgreementCheck.setPadding(0, getPx(16), getPx(4), getPx(24));
        mUserAgreementCheck.setLayoutParams(layout_params_01);
        layout_params_01.gravity = Gravity.CENTER_VERTICAL;
        mUserAgreementCheck.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The selected flag is inverted: selected means not agreed, so the payload reports checked
        // as the opposite of the new selected state.
        mUserAgreementCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserAgreementCheck.setSelected(!mUserAgreementCheck.isSelected());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("checked", !mUserAgreementCheck.isSelected());
                    getInvocation("Login.PhoneLogin.UserAgreementCheckBox").invoke(jsonObject, null);
                } catch (JSONException e) {

                }
            }
        });
        mHandLayout.addView(mUserAgreementCheck);
        // Starting selected means the agreement starts unchecked.
        mUserAgreementCheck.setSelected(true);
        String userAgreement = getText("Login.PhoneLogin.UserAgreement");
        String userPrivacy = getText("Login.PhoneLogin.UserPrivacy");
        String allAgreement = StringUtils.safeFormat(getText("Login.PhoneLogin.UserAgreementTip"),
            userAgreement, userPrivacy);
        SpannableString spannableString = new SpannableString(allAgreement);
        try {
            spannableString.setSpan(new UserAgreementView.TextClick() {
                                        @Override
                                        public void onClick(@NonNull View view) {
                                            getInvocation("Login.PhoneLogin.UserAgreement").invoke(new JSONObject(), null);
                                        }
                                    }, allAgreement.indexOf(userAgreement),
                    allAgreement.indexOf(userAgreement) + userAgreement.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new UserAgreementView.TextClick() {
                                        @Override
                                        public void onClick(@NonNull View view) {
                                            getInvocation("Login.PhoneLogin.UserPrivacy").invoke(new JSONObject(), null);
                                        }
                                    }, allAgreement.indexOf(userPrivacy),
                    allAgreement.indexOf(userPrivacy) + userPrivacy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
        }

        TextView tv_mode_two_user_agreement = new TextView(mContext);
        LinearLayout.LayoutParams layout_params_02 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params_02.gravity = Gravity.CENTER_VERTICAL;
        tv_mode_two_user_agreement.setPadding(0, getPx(16), 0, getPx(24));
        tv_mode_two_user_agreement.setTextColor(UIConfigCenter.Colors.INSTANCE.getBODY_TEXT());
        tv_mode_two_user_agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        tv_mode_two_user_agreement.setLayoutParams(layout_params_02);
        tv_mode_two_user_agreement.setText(spannableString);
        // A transparent highlight hides the tap flash on the links, and LinkMovementMethod is what
        // lets the clickable spans receive clicks.
        tv_mode_two_user_agreement.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        tv_mode_two_user_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        mHandLayout.addView(tv_mode_two_user_agreement);

        // Runs after layout so the text's line count and measured height are known. The icon size
        // is the text height minus 40 design units, split per line, e.g. height 120, 40 units = 40
        // px, 2 lines gives 40. The division is on ints before the result becomes a float, and the
        // line count is clamped to 1 to avoid dividing by zero.
        mUserAgreementCheck.post(() -> {
            int tvLineCount = tv_mode_two_user_agreement.getLineCount();
            if (tvLineCount <= 0) {
                tvLineCount = 1;
            }
            int tvHeight = tv_mode_two_user_agreement.getMeasuredHeight();
            int targetSize = 40;
            float draSize = (tvHeight - getPx(targetSize)) / tvLineCount;
            mUserAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(mContext,
                            Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
                            draSize, draSize),
                    DrawableUtils.getDrawable(mContext,
                            Icon.getIconPath("sdk/img/radiobtn_default.png"),
                            draSize, draSize)
                    ));
        });
        return mHandLayout;
    }

    /**
     * Uses the same 60-second default as a captcha reply without a countdown.
     */
    public void startTiming() {
        startTiming(60);
    }

    /**
     * Moves focus to the captcha field, starts its countdown and hides the keyboard. The cast
     * requires the layout's context to be an Activity.
     */
    public void startTiming(int times) {
        mLlCode.requestFocus();
        mLlCode.startTiming(times);
        Tools.hideKeyboard((Activity) getContext());
    }

    public void setPhone(String phone) {
        mLlphone.setText(phone);
    }

    public void resetCaptcha() {
        mLlCode.setText("");
    }

    /**
     * The value is written straight into the selected flag; isUserAgreementChecked reads that flag
     * inverted. A null check guards calls made before the agreement row has been built.
     */
    public void setAgreementCheck(Boolean checkValue) {
        if (null != mUserAgreementCheck) {
            mUserAgreementCheck.setSelected(checkValue);
        }
    }

    /**
     * 用户协议是否勾选
     */
    public boolean isUserAgreementChecked() {
        // Returns the inverse of the selected flag, matching the inverted meaning set up in the
        // check icon's click handler.
        return !mUserAgreementCheck.isSelected();
    }


    /**
     * Static conversion of design units for a given context, separate from the instance getPx(int)
     * used in the layout code.
     */
    public static int getPx(Context context, int dp) {
        return ScreenUtils.getDesignPx(context, dp);
    }

    /**
     * Callbacks a host can supply through setListener, one per user action on this screen.
     */
    public interface ActionListener {
        void onEnterGame(String phone, String code);

        void onCaptcha(String phone);

        void onUserAgreementClick();

        void onUserPrivacyClick();

        void onEmail();

        void onGuest();
    }
}
