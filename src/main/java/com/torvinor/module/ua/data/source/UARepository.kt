/*
 * Repository contract that mirrors UALocalDataSource method for method: cached agreement entries,
 * either external or keyed by user id, plus a boolean flag.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

interface UARepository {
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?

    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)

    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)

    fun saveUserAgentV2Flag(flag: Boolean)

    fun getUserAgentV2Flag(): Boolean
}
