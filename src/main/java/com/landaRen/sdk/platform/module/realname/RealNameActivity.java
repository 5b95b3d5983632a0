/*
 * Runs the older real-name verification screen. The constructor reads uid, token, the close-notice
 * texts and the login-callback flag from the intent, shows a RealNameLayout and registers itself
 * as that layout's ActionListener. The layout's verify action goes to the RealNamePresenter, back
 * shows close tips through RealNameManager, and close loads a web page. bindSuccess takes a bind
 * result and either opens real-person checking or closes the screen and may report the login
 * result. Every method first checks the static m__m director and, when isRedirect reports that
 * method's index, forwards the call to invocationDispatch instead.
 */
package com.landaRen.sdk.platform.module.realname;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.LoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.realname.view.RealNameLayout;
import com.landaRen.sdk.platform.module.shiren.RealPersonManager;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.StringUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class RealNameActivity extends BaseMvpActivity<RealNamePresenter> implements RealNameLayout.ActionListener {
    public static RuntimeDirector m__m;
    public RealNameLayout mLayout;
    public String uid;
    public String token;

    public String closeNotice;
    public String closeLeftBtn;
    public boolean isLoginCallback;

    public RealNameActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);

        mLayout = new RealNameLayout(sdkActivity);
        sdkActivity.setContentView(mLayout);

        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");

        closeNotice = intent.getStringExtra("realname_close_notice");
        closeLeftBtn = intent.getStringExtra("realname_close_left_btn");
        // When the extra is absent the flag defaults to true, so login results are reported unless
        // the caller passes false.
        isLoginCallback = intent.getBooleanExtra("is_login_callback", true);

        MDKInternalTracker.traceRealName(1, 1);

        // Registering the listener after the fields are read means onVerify, onBack and onClose
        // see the uid, token and close texts already set.
        mLayout.setActionListener(this);
    }

    public void bindSuccess(BindRealNameEntity bindRealNameEntity, String uid, String token) {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this,
                    new Object[]{bindRealNameEntity, uid, token});
        } else {
            // RealNameManager is told of success before any branching, so this also happens when
            // the flow moves on to real-person checking.
            RealNameManager.getInstance().callback(true);
            // A null entity skips the real-person check and goes straight to closing the screen.
            if (bindRealNameEntity != null) {
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setUid(uid);
                loginEntity.setToken(token);
                Account account = MDKConfig.getInstance().getCurrentAccount();
                // Without a current account, the LoginEntity carries only the uid and token passed
                // in.
                if (account != null) {
                    loginEntity.setName(account.getNotNullName());
                    loginEntity.setMobile(account.getNotNullMobile());
                    loginEntity.setEmail(account.getNotNullEmail());
                    loginEntity.setEmailVerify(account.getNotNullEmailVerify());
                }

                PhoneLoginEntity phoneLoginEntity = new PhoneLoginEntity(loginEntity);
                phoneLoginEntity.updateRealPeopleInfo(bindRealNameEntity.getOperation(),
                        bindRealNameEntity.getRealName(),
                        bindRealNameEntity.getIdCard());
                // When real-person checking is needed, that flow is opened and the method returns
                // without pressing back or reporting the login result.
                if (phoneLoginEntity.needRealPerson()) {
                    RealPersonManager.open(phoneLoginEntity, null);
                    return;
                }
            }

            // The screen is closed before the login result below is reported.
            mSdkActivity.onCodeBackPressed();
            // The login result is reported only when no back model is waiting and the caller asked
            // for the callback. Its uid and token come from the current account, or from this
            // method's arguments when no current account is set.
            if (TextUtils.isEmpty(backModel) && this.isLoginCallback) {
                Account currentAccount = MDKConfig.getInstance().getCurrentAccount();
                LoginManager.getInstance()
                        .loginResult(currentAccount != null ? currentAccount.getUid() : uid,
                        currentAccount != null ? currentAccount.getToken() : token, false);
                LoginSuccessTipsManager.getInstance().showOld();
            }
        }
    }

    @Override
    public Intent getBackData() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            Intent backIntent = this.backIntent;
            if(backIntent==null)
                return  null;
            // The returned intent is tagged with from_model for the receiver; a null backIntent
            // returns null with no tag.
            backIntent.putExtra("from_model", "real_name");
            return this.backIntent;
        } else {
            return (Intent) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public String getBackModel() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        return (String) ((runtimeDirector != null && runtimeDirector.isRedirect(2)) ?
                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) :
                backModel);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        // Without redirection, back presses are intercepted by returning true, so onBack's tips
        // handle leaving the screen.
        return (runtimeDirector != null && runtimeDirector.isRedirect(1)) ?
                (Boolean) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) : true;
    }

    @Override
    public void onBack() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
        } else {
            // When no closeNotice extra was given, the notice is built by formatting the
            // realname_close_notice string with the login string. closeLeftBtn and backIntent are
            // passed on unchanged, even if null.
            RealNameManager.getInstance()
                    .showTips(getSdkActivity(), backModel, isLoginCallback,
                            TextUtils.isEmpty(closeNotice) ? StringUtils.safeFormat(MDKTools.getString("realname_close_notice"), MDKTools.getString("login")) : closeNotice,
                            closeLeftBtn, backIntent);
        }
    }

    @Override
    public void onClose() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
        } else {
            // This branch does not leave the screen; it only loads the
            // MdkDomain.webRealNameQuestion page through WebManager.
            WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false);
        }
    }

    @Override
    public void onVerify(String realName, String idCard) {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{realName, idCard});
        } else {
            // Verification uses the uid and token read from the intent, which are null if those
            // extras were missing.
            mPresenter.verify(realName, idCard, uid, token);
        }
    }

    @Override
    public RealNamePresenter getPresenter() {
        RuntimeDirector runtimeDirector = RealNameActivity.m__m;
        // Each call without redirection creates a new RealNamePresenter bound to this activity.
        return (RealNamePresenter) ((runtimeDirector != null && runtimeDirector.isRedirect(0)) ?
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) :
                new RealNamePresenter(this));
    }
}
