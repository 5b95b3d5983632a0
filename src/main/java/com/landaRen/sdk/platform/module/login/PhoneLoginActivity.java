/*
 * Runs the deprecated phone-and-captcha login page. The constructor builds a PhoneLoginLayout on
 * the host SdkActivity and registers itself as its ActionListener, so taps on the layout arrive in
 * the on* methods. Captcha and login requests go to PhoneLoginPresenter and are traced. The
 * presenter calls back into getCaptchaSuccess to start the layout's countdown. The back flag is
 * fixed in the constructor and decides both whether the layout offers a way back and where
 * getBackModel returns. Each method first checks the static RuntimeDirector: when one is set and
 * isRedirect reports true for the method's index, the call goes to invocationDispatch and the body
 * is skipped.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.login.view.PhoneLoginLayout;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 已废弃的登录页面
 */
@Deprecated
public class PhoneLoginActivity extends BaseMvpActivity<PhoneLoginPresenter> implements PhoneLoginLayout.ActionListener {

    /** Runtime Director */
    public static RuntimeDirector m__m;

    /** 布局 */
    public PhoneLoginLayout mLayout;
    /**
     * True when the page has somewhere to go back to. It is set once in the constructor and then
     * read by both the layout and getBackModel.
     */
    public boolean back;

    public PhoneLoginActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_REVEAL);

        // Outside account mode, back depends on whether DBManager holds a first non-TapTap record;
        // in account mode it is always true. For example, with no such record stored and account
        // mode off, back is false and getBackModel falls through to the superclass.
        if (!MDKConfig.getInstance().getInitConfig().isAccount()) {
            back = DBManager.getInstance().getFirstNotTapTap() != null;
        } else {
            back = true;
        }

        // The layout must exist and have its listener before the intent extras are applied below,
        // because those steps call into mLayout.
        mLayout = new PhoneLoginLayout(sdkActivity, back);
        sdkActivity.setContentView(mLayout);
        mLayout.setListener(this);

        String username = intent.getStringExtra("username");
        // The extra defaults to true, so the agreement box is unchecked only when a caller
        // explicitly passes false. A missing extra leaves the layout as constructed.
        if (!intent.getBooleanExtra("check_agreement_status", true)) {
            mLayout.setAgreementCheck(false);
        }

        if (!TextUtils.isEmpty(username)) {
            //当有前面页面传来的手机号时,填充手机号
            mLayout.setPhone(username);
        }
    }


    /**
     * Account mode takes precedence over the back flag and always returns NewAccountLoginActivity,
     * even though back is also true in that mode. Otherwise a true back flag returns
     * SelectUiActivity, and a false one uses the inherited target.
     */
    @Override
    public String getBackModel() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        // Index 8 is this method's slot. A redirected call returns whatever String
        // invocationDispatch yields, and the checks below do not run.
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (String) runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }

        if (MDKConfig.getInstance().getInitConfig().isAccount()) {
            return NewAccountLoginActivity.class.getName();
        }
        if (back) {
            return SelectUiActivity.class.getName();
        }

        return super.getBackModel();
    }

    /**
     * Removes the bind-account tips, which the presenter's guestLogin shows, before the base
     * teardown runs.
     */
    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }

        LoginManager.getInstance().destroyBindAccountTips();
        super.onDestroy();
    }

    /**
     * Called by PhoneLoginPresenter.getCaptchaSuccess once a captcha request succeeds. It only
     * starts the layout's countdown.
     */
    public void getCaptchaSuccess() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }

        mLayout.startTiming();
    }

    @Override
    public void onCaptcha(String phone) {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{phone});
            return;
        }

        // The request is traced here, and its success or failure in the callbacks. These
        // callbacks only trace; the presenter drives the page.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA);
        mPresenter.getCaptcha(phone, new BasePhoneLoginPresenter.IPhoneCaptchaCallback() {

            // The anonymous callback has its own static director, so its indices 0 and 1 are
            // separate from the activity's.
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }

                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA_SUCCESS);
            }

            @Override
            public void onFailed() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }

                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA_FAILED);
            }
        });
    }

    /**
     * Hands over to LoginManager's account login flow with a null argument. This method does not
     * close the page.
     */
    @Override
    public void onEmail() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }

        LoginManager.getInstance().accountLogin(null);
    }

    @Override
    public void onGuest() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }

        // Guest login is refused until the agreement box is ticked. In that case a toast is shown
        // and the presenter is not called.
        if (!mLayout.isUserAgreementChecked()) {
            ToastUtils.show(MDKTools.getString("read_user_agreement_first"));
            return;
        }
        mPresenter.guestLogin();
    }

    @Override
    public void onEnterGame(String phone, String code) {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{phone, code});
            return;
        }

        // Unlike guest login, the agreement state is not checked here. It is passed to the
        // presenter together with the code. The login stages mirror the captcha ones.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN);
        mPresenter.login(phone, code, false, mLayout.isUserAgreementChecked(), new BasePhoneLoginPresenter.IPhoneLoginCallback() {

            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }

                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN_SUCCESS);
            }

            @Override
            public void onFailed() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }

                MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_LOGIN_FAILED);
            }
        });
    }

    /**
     * Opens the user agreement through WebManager with a localized title. The privacy handler
     * below makes the same call with the privacy domain and title.
     */
    @Override
    public void onUserAgreementClick() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }

        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false);
    }

    @Override
    public void onUserPrivacyClick() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }

        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false);
    }

    /**
     * Returns a new PhoneLoginPresenter bound to this activity on every call.
     */
    @Override
    public PhoneLoginPresenter getPresenter() {
        RuntimeDirector runtimeDirector = PhoneLoginActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (PhoneLoginPresenter) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return new PhoneLoginPresenter(this);
    }
}
