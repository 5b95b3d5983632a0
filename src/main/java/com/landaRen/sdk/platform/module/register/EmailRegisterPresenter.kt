/*
 * Validates email registration input on the sign-up form, runs the optional captcha, and sends the
 * account check and register requests through the bind-email model. It then acts on the server's
 * answer by showing toasts, the "email exists" dialog or the code-entry screen. checkEmail builds
 * an optional MMTEntity from either the geetest triple or aliData and posts the check; a
 * required-captcha answer sends the flow back through startMMT. finish stores the registered
 * account as current, closes the SDK activity, then either reports the login or opens real-name
 * verification. showError turns request failures into localized toasts.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.EnsureTipsDialog
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BaseRegisterEmailPresenter
import com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdModel
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.language.MultiLangManager
import retrofit2.adapter.rxjava.HttpException
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * @Description :注册或登录的逻辑
 */
@Deprecated(message = "国内已无邮箱注册功能")
class EmailRegisterPresenter(activity: EmailRegisterActivity) : BaseRegisterEmailPresenter<EmailRegisterActivity>(activity, BindEmailSinglePwdModel()) {

    /**
     * @param email 邮箱
     * @param password 密码
     * @param mmt_key mmt的key
     * @param geetestChallenge geetest
     * @param geetestValidate geetest
     * @param geetestSeccode geetest
     * @param aliData 阿里验证
     * @description  检测邮箱是否可以使用
     *
     */
    fun checkEmail(email: String?, password: String?, mmt_key: String? = null, geetestChallenge: String? = null, geetestValidate: String? = null,
                   geetestSeccode: String? = null, aliData: String? = null) {
        // The email and password checks run in order, so only the first missing field is reported
        // and no request is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("email_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }
        //极验验证
        var mmtEntity: MMTEntity? = null
        // An MMTEntity is built only when a key and all three geetest values are non-empty;
        // otherwise the check is sent with a null entity.
        if (!TextUtils.isEmpty(mmt_key) && !StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)) {
            mmtEntity = MMTEntity()
            mmtEntity.key = mmt_key!!
            mmtEntity.geetestChallenge = geetestChallenge!!
            mmtEntity.geetestValidate = geetestValidate!!
            mmtEntity.geetestSeccode = geetestSeccode!!
        }

        //阿里验证码
        if (!TextUtils.isEmpty(aliData)) {
            mmtEntity = MMTEntity()
            mmtEntity.aliData = aliData!!
        }

        val deviceID = MDKConfig.getInstance().gameConfig.deviceId
        // email is non-empty here after the checks above, so the non-null assertion holds.
        val checkSubscription = mModel.checkAccount(email!!, deviceID, mmtEntity).subscribe(object : ProgressSubscriber<CheckAccountEntity>() {
            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }

            override fun call(checkAccountEntity: CheckAccountEntity) {
                // The captcha flag is tested before the exists flag, so an answer with both set
                // restarts the captcha rather than showing the dialog.
                if (checkAccountEntity.mmtRequred) {
                    //触发验证码
                    startMMT(email, password)
                } else if (checkAccountEntity.exist) {
                    //触发邮箱已注册判断
                    TwoBottomBtnDialog(this@EmailRegisterPresenter.mActivity.sdkActivity, { which ->
                        if (which == 1) {
                            //登录
                            LoginManager.getInstance().accountLogin(null)
                        } else {
                            //重新注册
                        }
                    }, "email_exist", "re_register", "go_login").show()
                } else {
                    //去往输入验证码页面
                    RegisterManager.getInstance().emailRegisterSendCode(this@EmailRegisterPresenter.mActivity.sdkActivity, email, password, this@EmailRegisterPresenter.mActivity.root)
                }
            }
        })
        // The subscription is added to compositeSubscription together with the presenter's other
        // requests.
        compositeSubscription.add(checkSubscription)
    }

    override fun finish(email: String?, password: String?, entity: PhoneLoginEntity) {
        // The server account is converted, then given the typed email as its login name and marked
        // as a normal account rather than a guest.
        val account = entity.account.toAccount()
        account.loginAccount = email
        account.type = Account.TYPE_ACCOUNT
        account.setNewAccount()

        // currentAccount takes the value returned by saveOrUpdate, not the local object.
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        // The SDK activity is closed before the login result or the real-name screen, so neither
        // runs on top of the form.
        mActivity.sdkActivity.finish()

        if (entity.account.isRealName) {
            // type was set to TYPE_ACCOUNT above, so the guest flag passed here is always false.
            LoginManager.getInstance().loginResult(account.uid, account.token, account.type == Account.TYPE_GUEST)
        } else {
            goRealName()
        }
    }

    fun goRealName() {
        // Both callbacks take no action, so nothing in this presenter reacts to the real-name
        // outcome.
        RealNameManager.getInstance().open(object : RealNameCallback {
            override fun onSuccess() {
            }

            override fun onFailed() {
            }
        }, 2)
    }

    /**
     * 接入方是否捕获异常提示
     */
    override fun isShowError(): Boolean {
        return false
    }

    override fun showError(throwable: Throwable?, email: String?) {
        MultiLangManager.getString("network_no_connection")
        // Server errors are checked first: an empty describe gives the unknown-host toast, an
        // email-registered error gives the login-or-retry dialog, and any other error shows
        // describe as it is.
        if (throwable is APIException) {
            //处理服务器错误信息
            val exception = throwable as APIException
            if (TextUtils.isEmpty(exception.describe)) {
                ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            } else if (exception.isEmailReg) {
                // Choice 1 starts account login; any other choice does nothing and leaves the user
                // on the form.
                TwoBottomBtnDialog(mActivity.sdkActivity, { which ->
                    if (which == 1) {
                        //登录
                        LoginManager.getInstance().accountLogin(null)
                    } else {
                        //重新注册
                    }
                }, "email_exist", "re_register", "go_login").show()
            } else {
                ToastUtils.show(exception.describe)
            }
            LogUtils.e("http error " + exception.message)
        } else if (throwable is UnknownHostException) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
        } else if (throwable is SocketTimeoutException || throwable is HttpException) {
            ToastUtils.show(MultiLangManager.getString("http_time_out"))
        } else if (throwable is ConnectException) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
        } else {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
        }
    }

    /**
     * Hands the captcha type and data to the activity, which runs the challenge.
     */
    override fun startMMT(type: Int, gee: JSONObject?, ali: String, email: String, password: String) {
        mActivity.startMMT(type, gee, ali, email, password)
    }

    fun startRegister(email: String?, password: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }
        // A confirmation dialog shows the email before anything is sent; the steps below run only
        // when the user confirms.
        val ensureTipsCLDialog = EnsureTipsDialog(mActivity.sdkActivity
                , StringUtils.safeFormat(MDKTools.getString("ensure_email"), email)
                , MDKTools.getString("register_login"))
        ensureTipsCLDialog.setEnsureListener { view ->
            ensureTipsCLDialog.dismiss()
            // With MMT disabled, the empty keys mean checkEmail builds no MMTEntity. If email
            // captcha is enabled, the account is checked first; otherwise registration starts at
            // once. With MMT enabled, the captcha runs first.
            if (MDKConfig.getInstance().initConfig.disableMMt) {
                if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                    checkEmail(email, password, "", "", "", "", null)
                } else {
                    register(email, password, "", "", "", "", MDKTools.getString("register_request"))
                }
            } else {
                startMMT(email, password)
            }

        }
        ensureTipsCLDialog.show()
    }

}
