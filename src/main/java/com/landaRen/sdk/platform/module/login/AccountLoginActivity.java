/*
 * Drives an account-and-password login screen. The constructor picks one of two AccountLoginLayout
 * forms from the init config and the stored accounts, fills the form from the launching Intent,
 * and registers this activity as the layout's click listener. Each click callback then routes
 * onward: account and guest login go through the presenter built by getPresenter, while
 * registration, password reset, phone login and the agreement pages go to singleton managers.
 * getBackModel names the screen to return to, using the same config and database tests as the
 * constructor. Every method except the constructor first offers its call to the static m__m
 * director under its own index, and skips its local body when the director claims it.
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
import com.landaRen.sdk.platform.module.login.view.AccountLoginLayout;
import com.landaRen.sdk.platform.module.register.RegisterManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class AccountLoginActivity extends BaseMvpActivity<AccountLoginPresenter> implements AccountLoginLayout.OnClickListener {
    /**
     * When this is set and isRedirect(n) is true for a method's index, that method hands its
     * arguments to invocationDispatch and returns without running its own body. The indices are
     * fixed per method: 0 reportOpen, 1 getPresenter, 2 getBackModel, and so on.
     */
    public static RuntimeDirector m__m;
    /**
     * Assigned once in the constructor. enterGame and onGuest read the agreement checkbox from it
     * at click time.
     */
    public AccountLoginLayout mLayout;

    public AccountLoginActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);
        // Runs before the layout is built, so it has only the init config to read.
        reportOpen();
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);

        // Worked cases: isNormal gives the one-argument layout. If the config is not normal but
        // isAccount is set and getFirst() finds a stored account, the one-argument layout is used
        // as well. If the outer test passes but getFirst() is null, the false variant is used.
        // Neither flag and no type-2 record gives the false variant from the outer else.
        if (MDKConfig.getInstance().getInitConfig().isNormal() || MDKConfig.getInstance().getInitConfig().isAccount() || DBManager.getInstance().getFirstByType(2) != null) {
            if (MDKConfig.getInstance().getInitConfig().isNormal()) {
                mLayout = new AccountLoginLayout(sdkActivity);
            } else if (DBManager.getInstance().getFirst() != null) {
                mLayout = new AccountLoginLayout(sdkActivity);

            } else {
                mLayout = new AccountLoginLayout(sdkActivity, false);
            }
        } else {
            mLayout = new AccountLoginLayout(sdkActivity, false);
        }
        sdkActivity.setContentView(mLayout);

        // Registering here routes the layout's clicks to enterGame, onGuest, register, forgetPwd
        // and the agreement callbacks below.
        mLayout.setClickListener(this);

        String userName = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");

        // A missing extra defaults to true, so the checkbox is only unchecked when the caller
        // explicitly passes false.
        boolean needAgreement = intent.getBooleanExtra("check_agreement_status", true);

        if (!needAgreement) {
            mLayout.setAgreementCheck(false);
        }

        // Either field being non-empty is enough; the other one may be null or empty and is passed
        // on as is.
        if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(password)) {
            mLayout.setUserInfo(userName, password);
        }

    }

    private void reportOpen() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // Only the config flags are read; no event is posted.
        if (!MDKConfig.getInstance().getInitConfig().isTemple()) {
            MDKConfig.getInstance().getInitConfig().isUser();
        }
    }

    @Override
    public AccountLoginPresenter getPresenter() {
        RuntimeDirector runtimeDirector = m__m;
        // Returns a new AccountLoginPresenter bound to this activity on each call, unless director
        // index 1 supplies the object.
        return (AccountLoginPresenter) ((runtimeDirector != null && runtimeDirector.isRedirect(1))
                ? runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) : new AccountLoginPresenter(this));
    }

    @Override
    public void forgetPwd() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        LoginManager.getInstance().showWeb(MdkDomain.webForgetPwd);
    }

    @Override
    public String getBackModel() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        // Returns a class name, or an empty string when there is no screen to go back to. Example:
        // config not normal, isAccount false, a type-2 record stored gives SelectUiActivity;
        // neither flag and nothing stored gives an empty string.
        if (MDKConfig.getInstance().getInitConfig().isNormal()) {
            return "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity";
        } else {
            if (MDKConfig.getInstance().getInitConfig().isAccount() && DBManager.getInstance().getFirst() != null) {
                return "com.landaRen.sdk.platform.module.login.SelectUiActivity";
            }
            if (DBManager.getInstance().getFirstByType(2) != null) {
                return "com.landaRen.sdk.platform.module.login.SelectUiActivity";
            } else {
                return "";
            }
        }
    }

    @Override
    public void register() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        RegisterManager.getInstance().phoneRegister(mSdkActivity);
    }

    @Override
    public void enterGame(String userName, String password) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{userName, password});
            return;
        }
        // Only the checkbox state is read here; the presenter rejects empty fields and an
        // unchecked agreement.
        mPresenter.login(userName, password, mLayout.isUserAgreementChecked());
    }

    @Override
    public void onGuest() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        // Guest login is gated on the agreement here because the presenter's guestLogin does not
        // check it.
        if (mLayout.isUserAgreementChecked()) {
            mPresenter.guestLogin();
        } else {
            ToastUtils.show(MDKTools.getString("read_user_agreement_first"));
        }
    }

    @Override
    public void onUserAgreementClick() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        // Both agreement links use the same web call with type 2 and a localized title; only the
        // URL and the title key differ.
        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false);
    }

    @Override
    public void onUserPrivacyClick() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY);
            return;
        }
        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false);
    }

    @Override
    public void onPhone() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
            return;
        }
        LoginManager.getInstance().phoneLogin(null);
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }
        // Removes the bind-account tips that the presenter's guestLogin shows, then runs the base
        // cleanup.
        LoginManager.getInstance().destroyBindAccountTips();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{requestCode, resultCode, data});
            return;
        }
        // No request codes are handled here; every result goes straight to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
