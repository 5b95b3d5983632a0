/*
 * Keeps agreement cache entries as JSON strings through PreferenceTools in the NAME_CACHE_FILE
 * store. getProtocol and saveProtocol key each entry by the current UAContext env and language
 * plus a suffix, which is a fixed suffix for the external entry and the user id for internal ones.
 * The boolean flag skips that prefix and is shared across all env and language values.
 */
package com.torvinor.module.ua.data.source.local

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UALocalDataSource
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools

object UALocalDataSourceImpl : UALocalDataSource {

    private const val NAME_CACHE_FILE = "user_agreement"

    /**
     * The prefix is rebuilt on each call, so entries saved under one env and language are not
     * found after UAContext changes. For example, env prod with language en gives
     * protocol_prod_en_.
     */
    private fun prefixKey(): String {
        return "protocol_${UAContext.env}_${UAContext.language}_"
    }

    private fun saveProtocol(suffixKey: String, entity: UserAgreementCacheEntity) {
        ComboLog.i("saveProtocol prefix=${prefixKey()} suffix=$suffixKey entity=$entity")

        val cacheJson = GsonUtils.toString(entity)

        // When serialization yields nothing, the write is skipped and any earlier value under the
        // key stays in place.
        if (cacheJson.isNullOrEmpty()) {
            return
        }

        PreferenceTools.saveString(
            ComboApplication.getContext(),
            NAME_CACHE_FILE,
            prefixKey() + suffixKey,
            cacheJson
        )
    }

    private fun getProtocol(suffixKey: String): UserAgreementCacheEntity? {
        val cacheJson =
            PreferenceTools.getString(
                ComboApplication.getContext(),
                NAME_CACHE_FILE,
                prefixKey() + suffixKey
            )

        ComboLog.d("Cache of protocol: $cacheJson")

        // A missing or empty string maps to null. Otherwise GsonUtils parses the JSON back into
        // the entity.
        return if (cacheJson.isNullOrEmpty()) {
            null
        } else {
            GsonUtils.toBean(cacheJson, UserAgreementCacheEntity::class.java)
        }
    }

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
        return getProtocol("launch_key_default")
    }

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        return getProtocol(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        saveProtocol("launch_key_default", entity)
    }

    override fun saveInternalUserAgreementInfo(
        userId: String,
        entity: UserAgreementCacheEntity
    ) {
        saveProtocol(userId, entity)
    }

    override fun saveUserAgentV2Flag(flag: Boolean) {
        PreferenceTools.saveString(ComboApplication.getContext(), NAME_CACHE_FILE, "ua_v2_flag", flag.toString())
    }

    override fun getUserAgentV2Flag(): Boolean {
        // Only the exact string true reads as true, so an absent key or any other stored text
        // yields false.
        return PreferenceTools.getString(ComboApplication.getContext(), NAME_CACHE_FILE, "ua_v2_flag") == "true"
    }
}
