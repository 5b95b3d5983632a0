/*
 * Holds agreement id, version and two URLs; every field has a default, so it builds with no
 * arguments.
 */
package com.landaren.zennorio.bean

data class AgreenmentVersionInfoBean(
    val agreement_id: Int = 0,
    val agreement_version: Int = 0,
    val user_agreement_url: String = "",
    val privacy_policy_url: String = ""
)
