/*
 * Intent extra keys shared by the code that puts extras and the code that reads them; a lookup
 * matches only the exact, case-sensitive string.
 */
package com.torvinor.module.ua.constants

object IntentConst {
    const val AGREEMENT_TYPE = "agreement_type"

    const val MARKETING_AGREEMENT_URL = "marketing_agreement_url"
    const val OUTER_THIRD_PARTY_URL = "outer_third_Party_url"

    const val DATA_TOKEN = "token"
    const val DATA_UID = "uid"
    const val DATA_USER_AGREEMENT = "data_user_agreement"
    const val DATA_MARKETING_AGREEMENT = "data_marketing_agreement"
}
