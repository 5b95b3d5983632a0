/*
 * Top-level string keys, with no enclosing object, for passing values between components; each
 * const is inlined at compile time, so a changed value only reaches code that is recompiled.
 */
package com.torvinor.module.ua.constants

const val ONLY_ACCEPT_KEY = "only_accept"
const val USER_AGREEMENT_KEY = "user_agreement"
const val PRIVACY_KEY = "privacy"
const val UPDATE_MAJOR_KEY = "update_major"
const val IS_ON_LAUNCH = "is_on_launch"
const val IS_FIRST = "is_first"
const val IS_UA_FIRST = "is_ua_first"
const val CHECKED = "checked"

const val TYPE = "type"

const val SOURCE_MODULE_NAME = "source_module_name"

const val SOURCE_FUC_NAME = "source_fuc_name"

const val REASON_SHOW_AD_AGREEMENT = "reason_show_ad_agreement"

const val USER_STATUS_AD_AGREEMENT = "user_status_ad_agreement"

const val URL_AD_AGREEMENT = "url_ad_agreement"

const val TITLE_AD_AGREEMENT = "title_ad_agreement"
