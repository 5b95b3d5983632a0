package com.landaren.combo.account

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

/**
 * Function names in the when blocks are matched literally, so each case string is part of the
 * calling contract.
 */
@ComboDispatcher(moduleName = "account-mdk-cn", dispatchPath = "login")
object `AccountModule$Dispatcher` : IComboDispatcher {

    /**
     * callbackId and the function name are passed into every DefaultInvokeCallback. A negative id
     * is only checked for unknown names, where it suppresses the -10 reply.
     */
    override fun invoke(functionName: String, jsonData: String?, callbackId: Int) {

        // Null input becomes an empty string, so handlers that take the raw payload always get a
        // non-null value.
        val serializedStringOrEmpty = jsonData ?: ""

        // An empty or malformed payload falls back to an empty object. Every opt lookup below then
        // returns its default ("" for strings, 0 for amount) instead of throwing.
        val json = try {
            JSONObject(serializedStringOrEmpty)
        } catch (e: Exception) {
            JSONObject()
        }

        // Some handlers parse the raw string themselves and others get single fields. create_role,
        // set_server_id, set_account, level_up, scan_code and the forum, service and URL openers
        // never answer through callbackId.
        when (functionName) {

            "init"-> AccountModule.realInitForInvoke(DefaultInvokeCallback(callbackId, "init"))

            "get_price_tier" -> AccountModule.getPriceTierForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "get_price_tier"))

            "get_product_list" -> AccountModule.getProductListForInvoke(json.optString("currency"), json.optString("data"), DefaultInvokeCallback(callbackId, "get_product_list"))

            "pay" -> AccountModule.payForInvoke(json.optInt("amount"), json.optString("product_id"), json.optString("currency"), json.optString("product_name"), json.optString("product_desc"), json.optString("expend"), json.optString("order_id"), json.optString("notify_url"), json.optString("price_tier"), json.optString("goods_plat"), json.optString("biz_meta"), DefaultInvokeCallback(callbackId, "pay"))

            "list_goods" -> AccountModule.getListGoodsForInvoke(json.optString("auth_key"), json.optString("auth_version"), json.optString("currency"), json.optString("goods_id_list"), json.optString("goods_type_list"), DefaultInvokeCallback(callbackId, "list_goods"))

            "create_role" -> AccountModule.createRoleForInvoke(serializedStringOrEmpty)

            "set_server_id" -> AccountModule.setServerIdForInvoke(serializedStringOrEmpty)

            "set_account" -> AccountModule.setAccount(json.optString("uid"), json.optString("token"), json.optString("account"))

            "exit"-> AccountModule.exitForInvoke(DefaultInvokeCallback(callbackId, "exit"))

            "enter_game"-> AccountModule.enterGameForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "enter_game"))

            "login"-> AccountModule.loginForInvoke( DefaultInvokeCallback(callbackId, "login"))

            "logout"-> AccountModule.logoutForInvoke( DefaultInvokeCallback(callbackId, "logout"))

            "open_user_center"-> AccountModule.openUserCenterForInvoke( DefaultInvokeCallback(callbackId, "open_user_center"))

            "close_user_center"-> AccountModule.closeUserCenter()

            "open_forum"-> AccountModule.openForum()

            "open_customer_service"-> AccountModule.openCustomerService()

            "will_enter_game"-> AccountModule.willEnterGameForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "will_enter_game"))

            "scan_code" -> AccountModule.openScanCode(serializedStringOrEmpty)

            "logout_without_confirm"-> AccountModule.logoutWithoutConfirmForInvoke( DefaultInvokeCallback(callbackId, "logout_without_confirm"))

            "bind_mobile"-> AccountModule.bindMobileForInvoke( DefaultInvokeCallback(callbackId, "bind_mobile"))

            "bind_email"-> AccountModule.bindEmailForInvoke( DefaultInvokeCallback(callbackId, "bind_email"))

            "bind"-> AccountModule.guestBindPhoneForInvoke( DefaultInvokeCallback(callbackId, "bind"))

            "bind_real_name"-> AccountModule.bindRealNameForInvoke( DefaultInvokeCallback(callbackId, "bind_real_name"))

            "verify_email"-> AccountModule.verifyEmailForInvoke( DefaultInvokeCallback(callbackId, "verify_email"))

            "open_personal_info"-> AccountModule.openPersonalInfo()

            "switch_role"-> AccountModule.switchRoleForInvoke( DefaultInvokeCallback(callbackId, "switch_role"))

            "open_url_with_login_status" -> AccountModule.openUrlWithLoginStatusForInvoke(json.optString("url"),json.optString("actionType"))

            "level_up" -> AccountModule.levelUpForInvoke(serializedStringOrEmpty)

            // no ret invoke
            else -> if (callbackId >= 0) DefaultInvokeCallback(callbackId, "").callback(-10, "no such method: $functionName found in combo.")
        }
    }

    /**
     * This is the synchronous variant: results come back as strings via toString() instead of
     * through a callback.
     */
    override fun invokeReturn(functionName: String, params: String?): String {

        val serializedStringOrEmpty = params ?: ""

        val json = try {
            JSONObject(serializedStringOrEmpty)
        } catch (e: Exception) {
            JSONObject()
        }

        // An unknown name returns a JSON error with ret -10, the same code the callback path uses.
        return when (functionName) {

            "get_account_name" -> AccountModule.getAccountName().toString()

            "get_bind_state" -> AccountModule.getBindState().toString()
            "is_account_bind_mobile" -> AccountModule.isAccountBindMobile().toString()
            "is_account_real_name" -> AccountModule.isAccountRealName().toString()
            "get_asterisk_name" -> AccountModule.getAsteriskAccountName().toString()
            "has_user_center" -> AccountModule.hasUserCenter().toString()
            "has_scan_func" -> AccountModule.hasScanLogin().toString()
            "has_forum" -> AccountModule.hasForum().toString()
            "has_customer_service" -> AccountModule.hasCustomerService().toString()
            else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${`AccountModule$Dispatcher`::class.java.name}\"}"
        }
    }
}
