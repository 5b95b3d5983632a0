/*
 * Routes calls registered under dispatch path "login" of module "account-mdk-cn" to AccountModule
 * by function name. invoke serves asynchronous calls: it parses params once, and each branch
 * passes the raw string, fields picked from the JSON, or nothing. Branches that expect a reply
 * also pass a DefaultInvokeCallback built from the caller's index. invokeReturn serves synchronous
 * queries and returns its answer as a string. Both report unknown names with -10: invoke through a
 * callback, invokeReturn inside a JSON string.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

@ComboDispatcher(dispatchPath = "login", moduleName = "account-mdk-cn")
object Dispatcher: IComboDispatcher {

    override fun invoke(functionName: String, params: String?, index: Int) {
        // A null params becomes an empty string, so branches that take paramsString never receive
        // null.
        val paramsString = params ?: ""
        // Empty or malformed params fall back to an empty JSONObject instead of throwing. The
        // lookups below therefore still run and get their defaults.
        val paramsJson = try {
            JSONObject(paramsString)
        } catch (e: Exception) {
            JSONObject()
        }
        // Each DefaultInvokeCallback is tagged with the name its branch matched; note that "bind"
        // runs the guest phone binding. Some branches get no callback and send no reply from here:
        // close_user_center, create_role, level_up, the open_* calls other than open_user_center,
        // set_account, set_server_id and scan_code. Fields are read with optString or optInt, so a
        // missing key becomes "" or 0, and an array such as goods_id_list arrives as its JSON
        // text. For example, {"amount":"6"} gives amount 6, while a missing amount gives 0.
        when (functionName) {

            "bind"                      -> AccountModule.guestBindPhoneForInvoke(DefaultInvokeCallback(index, "bind"))
            "bind_email"                -> AccountModule.bindEmailForInvoke(DefaultInvokeCallback(index, "bind_email"))
            "bind_mobile"               -> AccountModule.bindMobileForInvoke(DefaultInvokeCallback(index, "bind_mobile"))
            "bind_real_name"            -> AccountModule.bindRealNameForInvoke(DefaultInvokeCallback(index, "bind_real_name"))
            "close_user_center"         -> AccountModule.closeUserCenter()
            "create_role"               -> AccountModule.createRoleForInvoke(paramsString)
            "enter_game"                -> AccountModule.enterGameForInvoke(paramsString, DefaultInvokeCallback(index, "enter_game"))
            "exit"                      -> AccountModule.exitForInvoke(DefaultInvokeCallback(index, "exit"))
            "get_price_tier"            -> AccountModule.getPriceTierForInvoke(paramsString, DefaultInvokeCallback(index, "get_price_tier"))
            "init"                      -> AccountModule.realInitForInvoke(DefaultInvokeCallback(index, "init"))
            "level_up"                  -> AccountModule.levelUpForInvoke(paramsString)
            "list_goods"                -> AccountModule.getListGoodsForInvoke(
                                                paramsJson.optString("auth_key"),
                                                paramsJson.optString("auth_version"),
                                                paramsJson.optString("currency"),
                                                paramsJson.optString("goods_id_list"),
                                                paramsJson.optString("goods_type_list"),
                                                DefaultInvokeCallback(index, "list_goods")
                                            )
            "login"                     -> AccountModule.loginForInvoke(DefaultInvokeCallback(index, "login"))
            "logout"                    -> AccountModule.logoutForInvoke(DefaultInvokeCallback(index, "logout"))
            "logout_without_confirm"    -> AccountModule.logoutWithoutConfirmForInvoke(DefaultInvokeCallback(index, "logout_without_confirm"))
            "open_customer_service"     -> AccountModule.openCustomerService()
            "open_forum"                -> AccountModule.openForum()
            "open_personal_info"        -> AccountModule.openPersonalInfo()
            "open_url_with_login_status"-> AccountModule.openUrlWithLoginStatusForInvoke(
                                                paramsJson.optString("url"),
                                                paramsJson.optString("actionType")
                                            )
            "pay"                       -> AccountModule.payForInvoke(
                                                paramsJson.optInt("amount"),
                                                paramsJson.optString("product_id"),
                                                paramsJson.optString("currency"),
                                                paramsJson.optString("product_name"),
                                                paramsJson.optString("product_desc"),
                                                paramsJson.optString("expend"),
                                                paramsJson.optString("order_id"),
                                                paramsJson.optString("notify_url"),
                                                paramsJson.optString("price_tier"),
                                                paramsJson.optString("goods_plat"),
                                                paramsJson.optString("biz_meta"),
                                                DefaultInvokeCallback(index, "pay")
                                            )
            "set_account"               -> AccountModule.setAccount(
                                                paramsJson.optString("uid"),
                                                paramsJson.optString("token"),
                                                paramsJson.optString("account")
                                            )
            "set_server_id"             -> AccountModule.setServerIdForInvoke(paramsString)
            "will_enter_game"           -> AccountModule.willEnterGameForInvoke(paramsString, DefaultInvokeCallback(index, "will_enter_game"))
            "verify_email"              -> AccountModule.verifyEmailForInvoke(DefaultInvokeCallback(index, "verify_email"))
            "scan_code"                 -> AccountModule.openScanCode(paramsString)
            "switch_role"               -> AccountModule.switchRoleForInvoke(DefaultInvokeCallback(index, "switch_role"))
            "get_product_list"          -> AccountModule.getProductListForInvoke(
                                                paramsJson.optString("currency"),
                                                paramsJson.optString("data"),
                                                DefaultInvokeCallback(index, "get_product_list")
                                            )
            "open_user_center"          -> AccountModule.openUserCenterForInvoke(DefaultInvokeCallback(index, "open_user_center"))
            else -> {
                // The -10 error is sent only for a non-negative index. With a negative index, an
                // unknown function name is ignored without any reply.
                if (index >= 0) {
                    // The callback carries an empty function name, because the requested name
                    // matched no branch.
                    val callback = DefaultInvokeCallback(index, "")
                    callback.callback(-10, "no such method: $functionName found in combo.")
                }
            }
        }
    }

    /**
     * Synchronous counterpart of invoke. Each branch converts the AccountModule result to text
     * with toString, and the caller receives that text directly rather than through a callback.
     */
    override fun invokeReturn(functionName: String, params: String?): String {
        val paramsJson = try {
            JSONObject(params ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // An unknown name returns a JSON error text whose ret is the string "-10", with the
        // dispatcher's class name in msg. invoke, by contrast, reports through its callback with
        // an integer code.
        return when (functionName) {
            "get_account_name"          -> AccountModule.getAccountName().toString()
            "get_asterisk_name"         -> AccountModule.getAsteriskAccountName().toString()
            "get_bind_state"            -> AccountModule.getBindState().toString()
            "has_forum"                 -> AccountModule.hasForum().toString()
            "has_scan_func"             -> AccountModule.hasScanLogin().toString()
            "has_user_center"           -> AccountModule.hasUserCenter().toString()
            "is_account_bind_mobile"    -> AccountModule.isAccountBindMobile().toString()
            "is_account_real_name"      -> AccountModule.isAccountRealName().toString()
            "has_customer_service"      -> AccountModule.hasCustomerService().toString()
            else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}
