/*
 * Drives the email binding check from the activity. checkEmail rejects empty input, gathers any
 * supplied captcha results into an MMTEntity and asks the model to check the account. The response
 * decides the next step: either startMMT runs, or BindManager takes over the single-password
 * binding with the account's existence flag. startMMT asks the model for a captcha configuration
 * and tells the activity which kind to show. Every request subscription is added to the base
 * presenter's compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

class BindEmailPresenter(activity: BindEmailActivity) :
    BaseMvpPresenter<BindEmailActivity, BindEmailModel>(
        activity,
        BindEmailModel()
    ) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Only email is required. The other arguments default to null, and each one is copied into the
     * MMTEntity only when it is non-empty.
     */
    fun checkEmail(
        email: String?,
        mmtKey: String? = null,
        geetestChallenge: String? = null,
        geetestValidate: String? = null,
        geetestSeccode: String? = null,
        aliData: String? = null
    ) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(
                0, this,
                arrayOf(email, mmtKey, geetestChallenge, geetestValidate, geetestSeccode, aliData)
            )
            return
        } else {
            // TextUtils.isEmpty is true for both null and "", so either case shows the email_empty
            // toast and sends no request.
            if (TextUtils.isEmpty(email)) {
                ToastUtils.show(MDKTools.getString("email_empty"))
                return
            }

            var mmt = MMTEntity()
            // 有验证码数据，写到参数中
            if (!TextUtils.isEmpty(mmtKey)) {
                mmt.key = mmtKey!!
            }
            // A non-empty challenge is taken as the sign that all three Geetest values were
            // supplied, so they are copied together.
            if (!TextUtils.isEmpty(geetestChallenge)) {
                mmt.geetestChallenge = geetestChallenge!!
                mmt.geetestValidate = geetestValidate!!
                mmt.geetestSeccode = geetestSeccode!!
            }
            if (!TextUtils.isEmpty(aliData)) {
                mmt.aliData = aliData!!
            }
            // email is non-null here because the empty check above has already returned for null.
            // The device id comes from the shared game config.
            val subscription = mModel.checkAccount(
                email!!,
                MDKConfig.getInstance().gameConfig.deviceId,
                mmt
            ).subscribe(object :
                ProgressSubscriber<CheckAccountEntity>() {
                //覆写返回文案
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun call(t: CheckAccountEntity) {
                    // When the server asks for a captcha, the bind step is deferred to the captcha
                    // flow. Otherwise the email and the exist flag go straight to BindManager.
                    if (t.mmtRequred) {
                        startMMT()

                    } else {
                        BindManager.getInstance().bindEmailSinglePwd(email, t.exist)
                    }
                }
            })
            // This keeps the request in the presenter's compositeSubscription alongside its other
            // requests.
            compositeSubscription.add(subscription)
        }
    }

    fun startMMT() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {
            // The string "2" is passed to the model's createMMT. The response type is nullable, so
            // call must handle null.
            val subscription = mModel.createMMT("2").subscribe(
                object : ProgressSubscriber<CreateMMTEntity?>() {

                    //覆写返回文案
                    override fun getNoticeText(): String {
                        return MDKTools.getString("phone_message_request")
                    }

                    override fun call(t: CreateMMTEntity?) {
                        // A null response ends the flow silently, and no captcha is started.
                        t ?: return
                        //是否是极验
                        if (t.isGee()) {
                            this@BindEmailPresenter.mActivity.startMMT(1, t.toGeeJson())
                        } else {
                            this@BindEmailPresenter.mActivity.startMMT(
                                2,
                                null,
                                t.mmtData?.aliScene!!
                            )
                        }
                    }
                }
            )
            compositeSubscription.add(subscription)
        }
    }
}
