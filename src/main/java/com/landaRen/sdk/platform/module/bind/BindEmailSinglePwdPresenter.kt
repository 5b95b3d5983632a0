/*
 * Binds an account the user created in the game to a passport by logging in with email and a
 * single password. The flow runs login, then ManMachineVerify, then realLogin. Login may branch
 * into device verification or safe-phone binding, then goes to real-name or straight to
 * startBinding. MDKConfig's tempAccount is the shared state: realLogin and finish set it,
 * goRealName and startBinding read it, temp2Current promotes it after a successful bind, and a
 * bind error clears it. Each request's subscription goes into compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject

/**
 * Describe ：用户创建的游戏账号，使用义务邮箱联合单一密码绑定通行证
 */
@Deprecated(message = "用不到这个场景了")
class BindEmailSinglePwdPresenter(activity: BindEmailSinglePwdActivity) :
    BaseRegisterEmailPresenter<BindEmailSinglePwdActivity>(activity, BindEmailSinglePwdModel()) {


    /**
     * 已实名则开始绑定，否则跳转实名
     */
    private fun goBindOrRealName(
        entity: LoginEntity, account: Account, email: String?, password: String?
    ) {
        // The realName flag on the login entity decides the path. The real-name screen receives
        // the credentials, uid, token and the bind_single_type flag, so it can come back to this
        // binding, with mode 3.
        if (entity.isRealName()) {
            startBinding()
        } else {
            val intent = Intent()
            intent.putExtra("username", email)
            intent.putExtra("password", password)
            intent.putExtra("uid", account.uid)
            intent.putExtra("token", account.token)
            intent.putExtra("bind_single_type", true)
            RealNameManager.getInstance().open("", intent, 3)
        }
    }

    /**
     * 跳转实名
     */
    private fun goRealName(email: String?, password: String?) {
        // Carries the same extras as goBindOrRealName, but uid and token come from tempAccount, so
        // tempAccount must already be set, as finish does just before calling this.
        val intent = Intent()
        intent.putExtra("username", email)
        intent.putExtra("password", password)
        intent.putExtra("uid", MDKConfig.getInstance().tempAccount.uid)
        intent.putExtra("token", MDKConfig.getInstance().tempAccount.token)
        intent.putExtra("bind_single_type", true)
        RealNameManager.getInstance().open("", intent, 3)
    }


    /**
     * Runs only from the verification callback; mmtData is the token handed to passed.
     */
    private fun realLogin(email: String?, password: String, mmtData: String) {
        val pay = mModel.login(email, password, mmtData)
        val subscription =
            pay.subscribe(object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
                override fun call0(parentEntity: PhoneLoginEntity) {
                    val entity = parentEntity.account
                    val account = entity.toAccount()
                    account.loginAccount = email
                    account.type = Account.TYPE_ACCOUNT
                    // tempAccount is set before any branch so later steps such as startBinding can
                    // read the logged-in uid and token.
                    MDKConfig.getInstance().tempAccount = account
                    // Device grant is checked first, so when both it and the safe-mobile flag are
                    // set only the device verification path runs here.
                    if (parentEntity.isDeviceGrantRequired) {
                        // back_model names this activity so the verify flow can return here,
                        // together with the username, password and single-bind flag.
                        val intent = Intent()
                        intent.putExtra(
                            "back_model",
                            "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity"
                        )
                        intent.putExtra("username", email)
                        intent.putExtra("password", password)
                        intent.putExtra("bind_single_type", true)
                        // The two booleans tell the verify flow whether the account has a mobile
                        // and a safe mobile, judged by non-empty strings.
                        LoginManager.getInstance().startLoginVerify(
                            this@BindEmailSinglePwdPresenter.mActivity.sdkActivity,
                            entity.verifyMobile,
                            entity.verifyType,
                            !TextUtils.isEmpty(entity.mobile),
                            !TextUtils.isEmpty(entity.safeMobile),
                            parentEntity,
                            null,
                            intent
                        )
                    } else if (parentEntity.isSafeMobileRequired) {
                        // The form is hidden while the safe-phone screen is shown. onBack and
                        // onSuccess show it again, and onClose finishes the whole activity.
                        val mLayout = this@BindEmailSinglePwdPresenter.mActivity.mLayout
                        mLayout?.visibility = View.GONE
                        BindManager.getInstance().bindSafePhone(
                            object : BindSafePhoneCallback {
                                override fun onBack() {
                                    val layout = this@BindEmailSinglePwdPresenter.mActivity.mLayout
                                    layout?.visibility = View.VISIBLE
                                }

                                override fun onClose() {
                                    this@BindEmailSinglePwdPresenter.mActivity.sdkActivity.finish()
                                }

                                override fun onSuccess() {
                                    // Continues with the entity and account captured from this
                                    // login response.
                                    goBindOrRealName(entity, account, email, password)
                                    val layout = this@BindEmailSinglePwdPresenter.mActivity.mLayout
                                    layout?.visibility = View.VISIBLE
                                }
                            },
                            account.uid,
                            account.token,
                            account.email
                        )
                    } else {
                        goBindOrRealName(entity, account, email, password)
                    }
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

            })
        // Tracking the subscription here keeps it together with the presenter's other requests.
        this.compositeSubscription.add(subscription)
    }

    /**
     * Mirrors the last step of realLogin for a login completed elsewhere. It stores tempAccount
     * first because goRealName and startBinding read it.
     */
    override fun finish(email: String?, password: String?, parentEntity: PhoneLoginEntity) {
        val account = parentEntity.account.toAccount()
        account.loginAccount = email
        account.type = Account.TYPE_ACCOUNT
        MDKConfig.getInstance().tempAccount = account
        if (parentEntity.account.isRealName()) {
            startBinding()
        } else {
            goRealName(email, password)
        }
    }

    /**
     * 登录接口
     */
    fun login(email: String?, password: String?) {
        // Checks run in order and the first failure shows one toast and stops. For example "abc12"
        // passes both empty checks but, at 5 characters, fails the minimum of 6.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }
        if (password!!.length < 6) {
            ToastUtils.show(MDKTools.getString("invaild_password"))
            return
        }

        // Verification for the /shield/api/login path and login scene; only the passed callback is
        // overridden, and it starts the actual login.
        ManMachineVerify.verify(
            mActivity.sdkActivity,
            "/shield/api/login",
            "login",
            null,
            null,
            email,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(mmt: String) {
                    // password was checked non-empty above, so the assertion holds here.
                    realLogin(email, password!!, mmt)
                }
            })
    }

    /**
     * A missing email stops the request before any captcha data is built.
     */
    fun sendCaptcha(email: String?, key: String?, geeChallenge: String?, geeValidate: String?, geeSeccode: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("email_empty"))
            return
        }
        val mmt: MMTEntity?
        if (!TextUtils.isEmpty(key) && !StringUtils.isEmpty(geeChallenge, geeValidate, geeSeccode)) {
            // An MMTEntity is sent only when key is non-empty and StringUtils.isEmpty reports
            // false for the three geetest values; otherwise null is passed to sendEmailCaptcha.
            mmt = MMTEntity()
            mmt.key = key!!
            mmt.geetestChallenge = geeChallenge!!
            mmt.geetestValidate = geeValidate!!
            mmt.geetestSeccode = geeSeccode!!
        } else {
            mmt = null
        }
        // email is asserted non-null because the empty check above returned otherwise.
        val subscription = mModel.sendEmailCaptcha("regist", email!!, mmt)
            .subscribe(object : ProgressSubscriber<Any>() {
                override fun call(t: Any?) {
                    // The success template is formatted with the email, then the activity is told
                    // so it can update its captcha UI.
                    ToastUtils.show(StringUtils.safeFormat(MDKTools.getString("send_mail_success"), email))
                    this@BindEmailSinglePwdPresenter.mActivity.getCaptchaSuccess()
                }
            })
        this.compositeSubscription.add(subscription)
    }


    /**
     * 开始绑定
     */
    fun startBinding() {
        // guest_id comes from the current account and is null when there is none; aid and token
        // come from tempAccount. The map is signed by completeSign before being sent to bind.
        val params = HashMap<String, Any?>()
        val currentAccount = MDKAccountManager.getCurrentAccount()
        params["guest_id"] = currentAccount?.uid
        params["device"] = MDKConfig.getInstance().gameConfig.deviceId
        params["aid"] = MDKConfig.getInstance().tempAccount.uid
        params["region"] = MDKConfig.getInstance().gameConfig.region
        params["token"] = MDKConfig.getInstance().tempAccount.token
        val subscription = mModel.bind(HttpCompleteUtils.completeSign(params))
            .subscribe(object : ProgressSubscriber<Any>() {

                // Clearing tempAccount on failure means another bind attempt needs a fresh login
                // to set it again.
                override fun onError(e: Throwable?) {
                    MDKConfig.getInstance().tempAccount = null
                    super.onError(e)
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("bind_request")
                }

                override fun call(o: Any) {
                    // The old uid and the new uid and token are read before temp2Current replaces
                    // the current account, because afterwards the old uid is no longer reachable.
                    val oldAid = MDKAccountManager.getCurrentAccount()?.uid
                    val toString = MDKConfig.getInstance().tempAccount.uid
                    val newToken = MDKConfig.getInstance().tempAccount.token
                    // After promotion the new current account is persisted, the guest record is
                    // deleted and the activity is closed.
                    MDKConfig.getInstance().temp2Current()
                    DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                    DBManager.getInstance().deleteGuest()
                    this@BindEmailSinglePwdPresenter.mActivity.sdkActivity.finish()
                    // Bind and real-name callbacks fire only when the new current account already
                    // has a mobile or an identity card, each receiving the new uid.
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                        InitManager.callBindCallback(toString)
                    }
                    if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                        InitManager.callRealNameCallback(toString)
                    }
                    // showName falls back to an empty string when there is no current account or
                    // no name.
                    BindManager.getInstance().bindSuccessTips(MDKAccountManager.getCurrentAccount()?.showName ?: "", oldAid, toString, newToken)
                }


            })
        this.compositeSubscription.add(subscription)
    }

    /**
     * 生成mmt码
     */
    fun startMMT(email: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        // Requests verification data with the argument "2" and lets the result pick which slider
        // the activity shows.
        val subscription = mModel.createMMT("2").subscribe(object : ProgressSubscriber<CreateMMTEntity>() {
            override fun call(t: CreateMMTEntity?) {
                // A null result is dropped silently, so no slider appears.
                if (t == null) {
                    return
                }
                // A Gee result passes TYPE_GEE with its JSON. Any other result passes TYPE_ALI
                // with the Ali scene, which is asserted non-null.
                if (t.isGee()) {
                    this@BindEmailSinglePwdPresenter.mActivity.startMMT(TYPE_GEE, t.toGeeJson())
                } else {
                    this@BindEmailSinglePwdPresenter.mActivity.startMMT(TYPE_ALI, ali = t.mmtData?.aliScene!!)
                }
            }
        })
        this.compositeSubscription.add(subscription)
    }

    /**
     * email and password are ignored; only the action, Gee JSON and Ali scene reach the activity.
     */
    override fun startMMT(
        action: Int, gtJson: JSONObject?, aliScene: String,  email: String,
        password: String,
    ) {
        this.mActivity.startMMT(action, gtJson, aliScene)
    }


    /**
     * These values are the action codes passed to the activity's startMMT to select the slider
     * type.
     */
    companion object {


        /**
         * Gee滑动
         */
        const val TYPE_GEE = 1

        /**
         * Ali滑动
         */
        const val TYPE_ALI = 2
    }
}
