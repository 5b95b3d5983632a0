package com.landaRen.sdk.platform.module.realname

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.BindRealNameEntity
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

public class NewRealNamePresenter constructor(
    currentInterfaceId: String,
    isLoginCallback: Boolean,
    previousViewID: String?
) : BaseInterfacePresenter(currentInterfaceId) {

    @JvmField
    var previousViewID: String? = ""

    @JvmField
    var mIsLoginCallback: Boolean = false

    init {
        this.mIsLoginCallback = isLoginCallback
        this.previousViewID = previousViewID
    }

    /**
     * @param name un encrypt
     * @param card un encrypt
     */
    private fun bindIdentityCard(ticket: String?, name: String, card: String): Observable<BindRealNameEntity> {
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector?.invocationDispatch(6, this, arrayOf(ticket, name, card))
                    as Observable<BindRealNameEntity>
        }
        val encryptName = RSAUtils.encryptByPublicKey(name, "" +
                "" +
                "")
        val encryptID = RSAUtils.encryptByPublicKey(card, "" +
                "" +
                "")
        val map : HashMap<String, Any?> = hashMapOf()
        map["ticket"] = ticket
        map["realname"] = encryptName
        map["identity"] = encryptID
        map["is_crypto"] = true
        return AccountService.bindRealName(HttpCompleteUtils.completeNotSign(map))
    }

    private fun bindSuccess(
        bindRealNameEntity: BindRealNameEntity?,
        uid: String?,
        token: String?
    ) {
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(7, this, arrayOf(bindRealNameEntity, uid, token))
            return
        }

        RealNameManager.getInstance().callback(true)
        if (bindRealNameEntity != null) {
            val history = LoginEntity().apply {
                setUid(uid)
                setToken(token)
            }
            MDKAccountManager.getCurrentAccount()?.let {
                history.setName(it.notNullName)
                history.setMobile(it.notNullMobile)
                history.setEmail(it.notNullEmail)
                history.setEmailVerify(it.notNullEmailVerify)
            }
            val phoneLoginEntity = PhoneLoginEntity(history).apply {
                updateRealPeopleInfo(
                    bindRealNameEntity.getOperation(),
                    bindRealNameEntity.getRealName(),
                    bindRealNameEntity.getIdCard()
                )
            }

            if (phoneLoginEntity.needRealPerson()) {
                RealPersonManager.open(phoneLoginEntity, currentInterfaceId)
                return
            }
        }

        if (mIsLoginCallback) {
            LoginManager.getInstance().loginResult(
                MDKAccountManager.getCurrentAccount()?.uid,
                MDKAccountManager.getCurrentAccount()?.token,
                false
            )
        }
        com.landaren.combo.plugin.ui.ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    private fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector?.invocationDispatch(5, this, arrayOf(uuid, token))
                    as Observable<TicketEntity>
        }
        val map : HashMap<String, Any?> = hashMapOf()
        map["action_type"] = "bind_realname"
        map["account_id"] = uuid
        map["game_token"] = token
        return AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
    }

    private fun goVerify(
        ticket: String,
        name: String,
        number: String,
        uid: String?,
        token: String?
    ) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(ticket, name, number, uid, token))
            return
        }
        MDKInternalTracker.traceRealName(1, 16)
        val subscription = bindIdentityCard(ticket, name, number).subscribe(bindIdentityCardSubscriber(number, uid, token))
        compositeSubscription.add(subscription)
    }

    private fun isVaildXNumber(number: String): Boolean {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector?.invocationDispatch(4, this, arrayOf(number)) as Boolean
        }
        //数字最后一位是Xx 适用最后一位是大写X；身份证中间有X x返回false
        return !(number.lowercase().contains("x") &&
                (!number.lowercase().endsWith("x") || number.lowercase().indexOf("x") != number.length - 1))
    }

    @VisibleForTesting
    internal fun bindIdentityCardSubscriber(
        number: String,
        uid: String?,
        token: String?
    ): ProgressSubscriber<BindRealNameEntity> {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this, arrayOf(number, uid, token))
                    as ProgressSubscriber<BindRealNameEntity>
        }
        return object : ProgressSubscriber<BindRealNameEntity>() {

            override fun call(bindRealNameEntity: BindRealNameEntity?) {
                MDKAccountManager.getCurrentAccount()?.let {
                    it.identityCard = number
                }
                bindSuccess(bindRealNameEntity, uid, token)
                MDKInternalTracker.traceRealName(1, 17)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                MDKInternalTracker.traceRealName(1, 18)
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("real_name_request")
            }
        }
    }

    fun verify(name: String, number: String, uid: String?, token: String?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(name, number, uid, token))
            return
        }
        var finalUid = uid
        var finalToken = token

        if(TextUtils.isEmpty(name)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
            return
        }

        if(name.length < 2){
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
            return
        }

        if(TextUtils.isEmpty(number)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("realname_empty"))
            return
        }

        //身份证位数错误
        if ((number.length != 18 && number.length != 15) || !isVaildXNumber(number)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
            return
        }

        if(TextUtils.isEmpty(uid)) {
            finalUid = MDKAccountManager.getCurrentAccount()?.uid
        }
        if(TextUtils.isEmpty(token)) {
            finalToken = MDKAccountManager.getCurrentAccount()?.token
        }

        val subscription = createTicket(finalUid, finalToken).subscribe(object : ProgressSubscriber<TicketEntity>() {
            override fun call(ticketEntity: TicketEntity?) {
                if (ticketEntity != null && ticketEntity.isSuccess()) {
                    goVerify(ticketEntity.getTicket(), name, number, finalUid, finalToken)
                }
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("real_name_request")
            }
        })
        compositeSubscription.add(subscription)
    }

    fun passportVerify(name: String, number: String, listener: com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(name, number, listener))
            return
        }

        if(TextUtils.isEmpty(name)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
            return
        }

        if(name.length < 2){
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
            return
        }

        if(TextUtils.isEmpty(number)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("realname_empty"))
            return
        }

        //身份证位数错误
        if ((number.length != 18 && number.length != 15) || !isVaildXNumber(number)) {
            com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
            return
        }

        listener?.onConfirm(name, number, object : com.landaren.platform.account.sdk.callback.ICommonCallback {

            override fun onSuccess() {
                com.landaren.combo.plugin.ui.ReplaceableUIManager.closeUserInterface("Login.RealName")
            }

            override fun onFailed(code: Int, msg: String) {
                com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(msg)
                LoginFlowTracker.passportResponseErrorReport(code, msg)
            }

        })
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
