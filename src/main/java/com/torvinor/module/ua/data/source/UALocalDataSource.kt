/*
 * Local storage contract for one external agreement entry, one entry per user id and a boolean
 * flag. The entry getters may return null when nothing is stored.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

interface UALocalDataSource {
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?

    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)

    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)

    fun saveUserAgentV2Flag(flag: Boolean)

    fun getUserAgentV2Flag(): Boolean
}
