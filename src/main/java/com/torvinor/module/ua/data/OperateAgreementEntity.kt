/*
 * Holds an accept or deny request for one agreement version and flattens it into string
 * parameters.
 */
package com.torvinor.module.ua.data

/**
 * 记录对协议进行操作（同意或拒绝）的数据
 */
class OperateAgreementEntity {
    object Operation {
        const val ACCEPT = "ACCEPT"
        const val DENY = "DENY"
    }
    var agreementId = 0
    var agreementVersion = 0
    var operation = ""
    var token: String? = ""
    var uid: String? = ""



    /**
     * Numbers become decimal strings and a null token or uid becomes an empty string; HashMap
     * iteration order is unspecified.
     */
    fun toMap(): Map<String, String> = hashMapOf(
        "agreement_id" to agreementId.toString(),
        "agreement_version" to agreementVersion.toString(),
        "operation" to operation,
        "token" to (token ?: ""),
        "uid" to (uid ?: ""),
    )
}
