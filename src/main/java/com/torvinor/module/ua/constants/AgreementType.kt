/*
 * Integer codes for each agreement kind; UADomain.getAgreementUrl maps 1, 2, 4 and 5 to their own
 * URLs, while getBbsAgreementUrl handles 7 and 8.
 */
package com.torvinor.module.ua.constants

/**
 * 协议类型
 */
object AgreementType {
    const val USER_AGREEMENT = 1
    const val PRIVATE_AGREEMENT = 2
    const val MARKETING_AGREEMENT = 3
    const val MINORS_AGREEMENT = 4
    const val THIRD_PRIVACY = 5
    // sdk外部跳转第三方隐私协议
    const val OUTER_THIRD_PARTY_PRIVACY = 6


    const val BBS_USER_AGREEMENT = 7
    const val BBS_PRIVATE_AGREEMENT = 8
}
