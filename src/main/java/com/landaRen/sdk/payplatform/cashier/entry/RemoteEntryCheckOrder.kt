package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

class RemoteEntryCheckOrder(
    /// "status": "CheckStatusSuccess"
    @SerializedName("status")
    private val status: String
) {
    /**
     * Counts as success only when status equals CheckStatusSuccess exactly, with case and spelling
     * matching.
     */
    fun success() = ("CheckStatusSuccess" == status)
}
