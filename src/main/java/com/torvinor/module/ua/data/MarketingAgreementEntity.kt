/*
 * Gson model of one marketing agreement: id, version, content link, dialog reason and user status,
 * plus string constants for status and title values.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MarketingAgreementEntity : Serializable {

    @SerializedName("agreement_id")
    @Expose
    var agreementId: Int = 0

    @SerializedName("agreement_version")
    @Expose
    var agreementVersion: Int = 0

    @SerializedName("content_url")
    @Expose
    var contentUrl: String = ""

    @SerializedName("show_dialog_reason")
    @Expose
    var reason: String = ""

    var title: String = ""

    @SerializedName("user_status")
    @Expose
    var userStatus: String = ""

    object UserStatus {
        const val ACCEPTED = "ACCEPTED"
        const val DENIED = "DENIED"
    }

    object Title {
        const val NEW_AGREEMENT = "NEW_AGREEMENT"
        const val AGREEMENT_UPDATE = "AGREEMENT_UPDATE"
    }
}
