/*
 * Gson wrapper for the marketing_agreements array; the list stays null when that key is absent.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketingAgreementInfoEntity {

    @SerializedName("marketing_agreements")
    @Expose
    var marketingAgreementEntities: List<MarketingAgreementEntity>? = null
}
