/*
 * Caches price tier lists in a private SharedPreferences file, keyed by country, currency and the
 * caller's current language, with each entity stored as a JSON string. savePriceTier serializes
 * the entity and writes it. getPriceTier builds the same key and parses the stored string back.
 * Each method first checks the shared runtimeDirector, and if it redirects that method's index,
 * the call and its arguments go to invocationDispatch instead of the body.
 */
package com.landaren.combo.account.price

import android.content.Context
import android.content.SharedPreferences

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PriceTierSP {
    const val PRICE_TIER_SP_NAME = "combo_plat_ptsp"

    /**
     * All three methods share this field, and each checks its own index: 0 for save, 1 for get, 2
     * for opening the file. While the field is null, every method runs its own body.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    private fun openSharePreference(context: Context): SharedPreferences {
        // The field is copied to a local so it can be smart-cast after the null check, because a
        // mutable property cannot be.
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(context)
            ) as SharedPreferences
        } else {
            context.getSharedPreferences(PRICE_TIER_SP_NAME, Context.MODE_PRIVATE)
        }
    }

    fun getPriceTier(country: String, currency: String): PlatformApiServer.PriceTierListV2Entity? {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(country, currency)
            ) as PlatformApiServer.PriceTierListV2Entity?
        } else {
            // The language is read at call time, so a tier saved under one language is not found
            // after the caller's language changes. A missing key yields an empty string, which is
            // still passed to fromJSON.
            val jsonStr =
                openSharePreference(ComboApplication.getContext()).getString(
                    "MIHOYOSDK_LPT_${country}_${currency}_${SDKInfo.callerInfo.language}",
                    ""
                ).orEmpty()
            JSONHelper.fromJSON(jsonStr, PlatformApiServer.PriceTierListV2Entity::class.java)
        }
    }

    fun savePriceTier(country: String, currency: String, entity: PlatformApiServer.PriceTierListV2Entity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(country, currency, entity))
        } else {
            val jsonString = JSONHelper.toJSONString(entity)
            // apply writes to disk asynchronously but updates the in-memory map at once, so a
            // getPriceTier right after this sees the new value.
            openSharePreference(ComboApplication.getContext())
                .edit()
                .putString(
                    "MIHOYOSDK_LPT_${country}_${currency}_${SDKInfo.callerInfo.language}",
                    jsonString
                )
                .apply()
        }
    }
}
