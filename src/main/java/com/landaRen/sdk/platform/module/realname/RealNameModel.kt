package com.landaRen.sdk.platform.module.realname

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.BindRealNameEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.utils.RSAUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

public class RealNameModel : ApiContract.RealName {

    override fun createTicket(uuid: String, token: String): Observable<TicketEntity> {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(0, this, arrayOf(uuid, token)) as Observable<TicketEntity>
        }
        val map : HashMap<String, Any?> = hashMapOf()
        map["action_type"] = "bind_realname"
        map["account_id"] = uuid
        map["game_token"] = token
        return AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * @param name un encrypt
     * @param card un encrypt
     */
    override fun bindIdentityCard(ticket: String, name: String, card: String): Observable<BindRealNameEntity> {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, arrayOf(ticket, name, card)) as Observable<BindRealNameEntity>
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

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
