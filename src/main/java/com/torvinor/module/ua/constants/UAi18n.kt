/*
 * Keys for looking up localized text on the agreement screens, grouped by the section comments:
 * buttons and network messages, a Korean privacy summary, agreement notice text and link labels,
 * text for managing required and optional agreements, and update notices.
 */
package com.torvinor.module.ua.constants

object UAi18n {
    /**
     * Each value is a lookup key, not display text; a string missing under a key cannot be found
     * by the constant alone.
     */
    const val USER_AGREEMENT_TITLE = "user_agreement_title"
    const val ACCEPT = "accept"
    const val REFUSE = "refuse"
    const val AGREE = "agree"
    const val CANCEL = "cancel"
    const val RE_READ = "re_read"
    const val CHECK_NETWORK = "check_network"
    const val NETWORK_TIME_OUT = "network_time_out"
    const val REFRESH = "refresh"
    const val EXIT = "exit"
    // 隐私政策专用
    const val KOREAN_PRIVACY_SUMMARY_1 = "korean_privacy_summary_1"

    // 协议
    const val USER_AGREEMENT_CONTENT = "user_agreement_content"
    const val USER_AGREEMENT_NOTICE_CONTENT = "user_agreement_notice_content"
    /**
     * A separate key from USER_AGREEMENT_NOTICE_CONTENT, so each of the two notice keys can be
     * given its own text.
     */
    const val USER_AGREEMENT_NOTICE_CONTENT_WITH_THIRD = "user_agreement_notice_content_with_third_privacy"
    const val USER_AGREEMENT_LINK_CLICK_DESC = "user_agreement_link_click_desc"
    const val USER_AGREEMENT_NOTICE_UA = "user_agreement_notice_ua"
    const val USER_AGREEMENT_NOTICE_PRIVACY = "user_agreement_notice_privacy"
    const val USER_AGREEMENT_NOTICE_MINORS = "user_agreement_notice_minors"
    const val USER_AGREEMENT_NOTICE_THIRD_PRIVACY = "user_agreement_notice_third_privacy"



    // 管理协议
    const val USER_AGREEMENT_ALL_AGREE = "user_agreement_all_agree"
    const val USER_AGREEMENT_MARKETING_CONTENT = "user_agreement_marketing_content"
    const val USER_AGREEMENT_OPTIONAL = "user_agreement_optional"
    const val USER_AGREEMENT_REQUIRED = "user_agreement_required"
    const val USER_AGREEMENT_AGREE_TIPS = "user_agreement_agree_tips"
    const val USER_AGREEMENT_REFUSE_TIPS = "user_agreement_refuse_tips"

    // 隐私政策更新用
    const val USER_AGREEMENT_UPDATE_TITLE = "user_agreement_update_title"
    /**
     * Kept apart from USER_AGREEMENT_UPDATE_TITLE, so the marketing update and the general update
     * can carry different titles.
     */
    const val USER_AGREEMENT_MARKETING_UPDATE_TITLE = "user_agreement_marketing_update_title"
    const val USER_AGREEMENT_UPDATE_CONTENT = "user_agreement_update_content"
}
