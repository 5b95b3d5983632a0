/*
 * Holds the agreement page URLs and builds full links from them. Each URL starts as a built-in
 * default. setEnv replaces all six defaults with values from ConfigCenter for an environment and
 * game biz, so it must run before getAgreementUrl or getBbsAgreementUrl if the defaults should not
 * be used. The URLs are mutable fields on a singleton, so a setEnv call changes every later link.
 */
package com.torvinor.module.ua.constants

import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter

object UADomain {

    /**
     * The custom getter and setter only pass the field through; each default ends in '?', so
     * getAgreementUrl can append its parameters directly.
     */
    var privateAgreement: String = "https://user.example#/about/privacyInGame?"
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var userAgreement: String = "https://user.example#/about/userAgreementInGame?"
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var minorsAgreement: String = "https://user.example#/about/teenagerAgreementInGame?"
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var thirdPrivacy: String = "https://user.example#/about/thirdPrivacyAgreementInGame?"
        get() {
            return field
        }
        set(value) {
            field = value
        }


    var bbsUserAgreement: String = "https://act.community.example/community-h5/in-game/#/user-agreement?"
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var bbsPrivacyAgreement: String = "https://act.community.example/community-h5/in-game/#/privacy-agreement?"
        get() {
            return field
        }
        set(value) {
            field = value
        }

    /**
     * Codes other than 1, 2, 4 and 5 keep the initial user agreement URL; this includes marketing,
     * outer third-party and both BBS codes.
     */
    fun getAgreementUrl(type: Int, appId: String, language: String, channelId: String, biz: String): String {
        var url = userAgreement
        when (type) {
            AgreementType.USER_AGREEMENT -> url = userAgreement
            AgreementType.PRIVATE_AGREEMENT -> url = privateAgreement
            AgreementType.MINORS_AGREEMENT -> url = minorsAgreement
            AgreementType.THIRD_PRIVACY -> url = thirdPrivacy
        }
        // Parameters are appended after the whole stored URL, so with the defaults they land
        // inside the '#' fragment. Example: type 2, appId "a", lang "en", channel "1", biz "b"
        // gives privateAgreement followed by "app_id=a&lang=en&channel_id=1&biz=b".
        return StringUtils.safeFormat("$url" + "app_id=%s&lang=%s&channel_id=%s&biz=%s", appId, language, channelId, biz)
    }


    /**
     * Any code other than 8 selects the user agreement URL. Unlike getAgreementUrl, this puts the
     * query before the fragment.
     */
    fun getBbsAgreementUrl(type: Int, gameBiz: String, language: String, clientType: Int): String {
        val url = when (type) {
            AgreementType.BBS_USER_AGREEMENT -> bbsUserAgreement
            AgreementType.BBS_PRIVATE_AGREEMENT -> bbsPrivacyAgreement
            else -> bbsUserAgreement
        }

        // Only the first '#' splits the URL. Example: ".../in-game/#/user-agreement?" with "g",
        // "en", 2 becomes ".../in-game/?game_biz=g&lang=en&client_type=2#/user-agreement?", with
        // the fragment kept unchanged; a '?' just before the '#' is removed so it is not doubled.
        val i = url.indexOf('#')
        return if (i != -1) {
            // 有#号，把参数拼接在#号之前
            StringUtils.safeFormat(
                "%s?game_biz=%s&lang=%s&client_type=%d%s",
                url.substring(0, i).removeSuffix("?"),
                gameBiz,
                language,
                clientType,
                url.substring(i)
            )
        } else {
            // 没有#号，直接拼接参数
            StringUtils.safeFormat("%s?game_biz=%s&lang=%s&client_type=%d",
                url.removeSuffix("?"), gameBiz, language, clientType)
        }
    }

    /**
     * Oversea configs use different key names from other configs for the four game URLs; the two
     * BBS URLs use one key either way. Each result overwrites its field.
     */
    fun setEnv(env: Int, gameBiz: String) {
        val config = ConfigCenter.loadConfig(env, gameBiz)
        privateAgreement = if (config.isOversea()) config.url("privacyPolicyV2") else config.url("privacyPolicyURL")
        userAgreement = if (config.isOversea()) config.url("userAgreementV2") else config.url("userAgreementURL")
        minorsAgreement = if (config.isOversea()) config.url("minorsPolicy") else config.url("minorsPolicyURL")
        thirdPrivacy = if (config.isOversea()) config.url("thirdPrivacy") else config.url("thirdPrivacyURL")
        bbsUserAgreement = config.url("bbsUserAgreementUrl")
        bbsPrivacyAgreement = config.url("bbsPrivacyAgreementUrl")
    }


}
