/*
 * Checks the input from the email registration screen, calls EmailSendModel, and routes each
 * result back to EmailSendActivity or on to the login and real-name managers. startMMT fetches MMT
 * parameters and hands them to the activity's startMMT. sendCaptch takes either geetest values or
 * aliData as its verification input and asks for the captcha mail. register sends the encrypted
 * password with that captcha, then stores the new account. Every request subscription is added to
 * compositeSubscription, and failed input checks stop with a toast before any request is made.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.language.MultiLangManager
import retrofit2.adapter.rxjava.HttpException
import com.landaren.combo.support.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The presenter creates its own EmailSendModel and reaches the screen through mActivity.
 */
class EmailSendPresenter(activity: EmailSendActivity) : BaseMvpPresenter<EmailSendActivity, EmailSendModel>(activity, EmailSendModel()){

    /**
     * The four verification parameters and aliData default to null, so callers may send a captcha
     * with no verification entity at all.
     */
    fun sendCaptch(email: String?,
                   mmtKey:String?=null,geetestChallenge: String?=null,
                   geetestValidate: String?=null,geetestSeccode: String?=null,aliData: String?=null) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("email_empty"))
            return
        }
        var mmtEntity: MMTEntity? =null;
        // A geetest entity is built only when mmtKey is non-empty and StringUtils.isEmpty reports
        // false for the three geetest values; the !! assertions rely on that check.
        if(!TextUtils.isEmpty(mmtKey)&& !StringUtils.isEmpty(geetestChallenge,geetestValidate,geetestSeccode)){
            mmtEntity=MMTEntity()
            mmtEntity.key=mmtKey!!
            mmtEntity.geetestChallenge=geetestChallenge!!
            mmtEntity.geetestValidate=geetestValidate!!
            mmtEntity.geetestSeccode=geetestSeccode!!
        }
        // A non-empty aliData replaces any geetest entity built above, so the request then carries
        // only aliData.
        if (!TextUtils.isEmpty(aliData)) {
            mmtEntity=MMTEntity()
            mmtEntity.aliData=aliData!!
        }
        compositeSubscription.add(
            mModel.sendEmailCaptcha("regist",email!!,mmtEntity).subscribe(object : ProgressSubscriber<Any>() {
                override fun call(obj: Any?) {
                    ToastUtils.show(StringUtils.safeFormat(MDKTools.getString("send_mail_success"),email))
                    this@EmailSendPresenter.mActivity.getCaptchaSuccess()
                }
            })
        )
    }

    /**
     * The checks run in the order email, password, captcha, and only the first failure is shown.
     */
    fun register(email: String?,password:String?,captch:String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }
        if (TextUtils.isEmpty(captch)) {
            ToastUtils.show(MDKTools.getString("captcha_empty"))
            return
        }
        // The password is encrypted with the embedded RSA public key before it leaves the device,
        // which is why the model sends is_crypto as true.
        val pwd=RSAUtils.encryptByPublicKey(password, "MIGfMA0GCSuIMKy6SEANNQVGW9YETHGTnUKAyALBvikzLUHU2WKzk/mrzIH+BZv5fS4HicZEymas8FOW8cNxUDqZacieSszvIYBIaUK1O2bpXMW5iGX6nBxu1nGdR9ym\n2KaHAvoioh80bYHenr0BpuVYMiuJGKKV81CpIuDOD4Sc/xdrFijxlKQGrIEbXz+R\nPtMg44kMoCStdj+rRSIRNRVZ\n");
        compositeSubscription.add(
            mModel.register(email,pwd,"","","","",
            captch).subscribe(object :PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity){
                override fun call0(entity: PhoneLoginEntity) {
                    // A response with no convertible account is shown as a network time-out, and
                    // nothing is saved.
                    val account = entity.account?.toAccount()
                    if (account == null) {
                        ToastUtils.show(MDKTools.getString("network_time_out"))
                        return
                    }
                    // The account is marked as an email account (type 2) and as new. It is saved
                    // through DBManager, and the stored result becomes currentAccount before the
                    // SDK activity finishes.
                    account.loginAccount = email;
                    account.type=2;
                    account.setNewAccount()
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account);
                    (mActivity as EmailSendActivity).sdkActivity.finish()
                    // Verified users complete login with uid and token. Others are sent to
                    // real-name verification.
                    if (entity.account.isRealName){
                        LoginManager.getInstance().loginResult(account.uid,account.token,account.type == Account.TYPE_GUEST);
                    }else{
                        goRealName()
                    }
                }
                override fun onError(throwable: Throwable?) {
                    (mActivity as EmailSendActivity).sdkActivity.runOnUiThread {
                        dismissDialog()
                        var singleString = MultiLangManager.getString("network_no_connection");
                        val error = throwable
                        if (error is APIException) {
                            // This local named HttpException is the APIException instance. Inside
                            // this branch it hides the retrofit HttpException class imported
                            // above.
                            val HttpException = error
                            if (TextUtils.isEmpty(HttpException.describe)) {
                                ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
                            } else {
                                // When the server reports the email as already registered, a
                                // two-button dialog is shown, and button 1 starts account login.
                                if (HttpException.isEmailReg) {
                                    TwoBottomBtnDialog(this@EmailSendPresenter.mActivity.sdkActivity, { button ->
                                            if (button == 1) {
                                                LoginManager.getInstance().accountLogin(null);
                                            }
                                        },
                                        "email_exist", "re_register", "go_login").show()
                                } else {
                                    ToastUtils.show(HttpException.describe)
                                }
                            }
                            LogUtils.e("http error " + HttpException.message)
                        } else if (error is UnknownHostException) {
                            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
                        } else if (error is SocketTimeoutException ||error is HttpException) {
                            ToastUtils.show(MultiLangManager.getString("http_time_out"))
                        } else if (error is ConnectException) {
                            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
                        } else {
                            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
                        }
                    }
                }

            })
        )
    }

    /**
     * Opens real-name verification with mode 2. Both callbacks are empty, so the outcome does not
     * reach this presenter.
     */
    fun goRealName(){
        RealNameManager.getInstance().open(object : RealNameCallback {
            override fun onFailed() {
            }

            override fun onSuccess() {
            }
        },2);
    }

    /**
     * 获取验证码参数
     */
    fun startMMT(email: String?){
        // Unlike sendCaptch, an empty email here shows the username_empty message.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        compositeSubscription.add((mModel as EmailSendModel).createMMT("2")
            .subscribe(object : ProgressSubscriber<CreateMMTEntity>() {
                override fun call(obj: CreateMMTEntity?) {
                    // A null response does nothing. Geetest parameters go to the activity as mode
                    // 1 with their JSON. Otherwise the activity gets mode 2 with aliScene, which
                    // must be non-null or the !! throws.
                    obj?.run {
                        if(this.isGee()){
                            (this@EmailSendPresenter.mActivity as EmailSendActivity).startMMT(1,this.toGeeJson())
                        }else{
                            (this@EmailSendPresenter.mActivity as EmailSendActivity).startMMT(2,ali = this.mmtData?.aliScene!!)
                        }
                    }
                }
            })
        );
    }

}
