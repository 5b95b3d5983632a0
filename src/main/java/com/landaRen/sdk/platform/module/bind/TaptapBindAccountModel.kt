/*
 * Builds request parameter maps for three account calls and hands them to AccountService.
 * createTicket asks for a ticket with action type "bind_third". login sends the password
 * RSA-encrypted with an embedded public key and flags it with is_crypto. thirdPartyBind packs the
 * TapTap mac_key, kid and client id into JSON, Base64-encodes it as access_token and sends it with
 * the ticket. Only the bind request goes through completeSign; the other two use completeNotSign.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.RSAUtils
import rx.Observable

/**
 * @Description 登录、获取ticket,各种请求接口
 */
class TaptapBindAccountModel : ApiContract.CreateTicket, ApiContract.AccountLogin, ApiContract.ThirdPartyBind {
    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        val map: MutableMap<String, Any?> = HashMap()
        map["action_type"] = "bind_third"
        // Null uuid or token are put into the map as null values.
        map["account_id"] = uuid
        map["game_token"] = token
        return AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
    }

    override fun login(username: String, password: String, headers: String?): Observable<PhoneLoginEntity> {
        //RSA编码
        var encryptPassword = RSAUtils.encryptByPublicKey(password,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n")
        val map: MutableMap<String, Any?> = HashMap()
        map["account"] = username
        map["password"] = encryptPassword
        map["is_crypto"] = true
        return AccountService.login(headers, HttpCompleteUtils.completeNotSign(map))
    }

    override fun thirdPartyBind(ticket: String?, macKey: String?, kid: String?): Observable<Any> {
        val params = mutableMapOf<String, Any?>()
        params["mac_key"] = macKey
        params["kid"] = kid
        // The client id comes from the game config, not from the intent extras.
        params["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId

        val map = mutableMapOf<String, Any?>()
        map["action_ticket"] = ticket
        map["thirdparty"] = "tp"
        // The three params are serialized to a JSON string, turned into UTF-8 bytes, then
        // Base64-encoded. For example, mac_key "a" and kid "b" end up inside one encoded string,
        // not as separate fields.
        map["access_token"] = Base64Utils.encode(GsonUtils.toString(params).toByteArray())
        return AccountService.taptapBind(HttpCompleteUtils.completeSign(map))
    }
}
