/*
 * Base presenter for registering with an email and password. startMMT checks the input, requests a
 * verification session from the model and passes it to the subclass's abstract startMMT as type 1
 * (Geetest JSON) or type 2 (Ali scene). register encrypts the password with a fixed RSA public key
 * and sends it to the model with the verification fields. Success goes to the abstract finish, and
 * errors go either to the subscriber's default handling or to showError. Both requests are added
 * to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject

abstract class BaseRegisterEmailPresenter<T : BaseMvpActivity<*>>(
    mBaseView: T,
    mBaseModel: BindEmailSinglePwdModel
) :
    BaseMvpPresenter<T, BindEmailSinglePwdModel>(mBaseView, mBaseModel) {

    /**
     * Returning false makes onError skip the subscriber's default error handling and send the
     * error to showError instead.
     */
    open fun isShowError(): Boolean {
        return true
    }

    fun register(
        email: String?,
        password: String?,
        mmtKey: String? = null,
        geetestChallenge: String? = null,
        geetestValidate: String? = null,
        geetestSeccode: String? = null,
        noticeText: String? = null,
        captcha: String? = ""
    ) {
        // Only the encrypted value goes to the model, while finish receives the plaintext
        // password.
        val pwd = RSAUtils.encryptByPublicKey(
            password,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val observable = mModel.register(
            email,
            pwd,
            mmtKey,
            geetestChallenge,
            geetestValidate,
            geetestSeccode,
            captcha
        )
        val sdkActivity = mActivity.getSdkActivity()
        val sub = object : PhoneLoginEntityProgressSubscriber(sdkActivity) {
            override fun getNoticeText(): String {
                return MDKTools.getString(
                    if (TextUtils.isEmpty(noticeText)) "phone_message_request" else noticeText
                )
            }

            override fun call0(entity: PhoneLoginEntity) {
                finish(email, password, entity)
            }

            override fun onError(e: Throwable?) {
                // Both branches run on the UI thread of the SDK activity because they touch
                // dialogs.
                this@BaseRegisterEmailPresenter.mActivity.sdkActivity.runOnUiThread {
                    if (isShowError()) {
                        super.onError(e)
                    } else {
                        // Since super.onError is skipped here, the progress dialog is dismissed
                        // and onCompleted is called by hand before the error is handed to
                        // showError.
                        dismissDialog()
                        onCompleted()
                        showError(e, email)
                    }

                }
            }
        }
        compositeSubscription.add(observable.subscribe(sub))
    }

    open fun showError(e: Throwable?, email: String?) {

    }

    /**
     * Checks the input, creates a verification session and hands it to the Geetest or Ali flow.
     */
    fun startMMT(email: String?, password: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }
        // The checks above reject null as well as empty input, so the email!! and password!! below
        // cannot throw.
        compositeSubscription.add(mModel.createMMT("2")
            .subscribe(object :
                ProgressSubscriber<CreateMMTEntity>() {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun call(t: CreateMMTEntity?) {
                    // A null entity ends the flow with no toast and no callback.
                    t ?: return
                    if (t.isGee()) {
                        startMMT(
                            1,
                            gee = t.toGeeJson(),
                            email = email!!,
                            password = password!!
                        )
                    } else {
                        // Any session that is not Geetest is treated as Ali and passes mmtData's
                        // aliScene as type 2.
                        startMMT(
                            2,
                            ali = t.mmtData?.aliScene!!,
                            email = email!!,
                            password = password!!
                        )
                    }
                }
            })
        )
    }

    abstract fun finish(
        email: String?,
        password: String?,
        entity: PhoneLoginEntity
    )

    /**
     * Type 1 fills gee and type 2 fills ali, and the unused argument keeps its default.
     */
    abstract fun startMMT(
        type: Int,
        gee: JSONObject? = null,
        ali: String = "",
        email: String,
        password: String
    )
}
