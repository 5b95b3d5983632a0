/*
 * Holds named string keys for the local phone login flow, declared as plain vals rather than
 * const.
 */
package com.landaRen.sdk.platform.module.login.localphone

object LocalPhoneConstants {

    val INIT = "init"

    val NO_LIST = "no_list"
    val BLACK_LIST = "black_list"

    val BUTTON = "button"
    val BUTTON_BLACK = "button_black"

    val OTHER = "other"

    val CHANGE = "change"

    val CANCEL = "cancel"

    val ONEKER_VIEW_SOURCE = "onekey_view_source"
}
