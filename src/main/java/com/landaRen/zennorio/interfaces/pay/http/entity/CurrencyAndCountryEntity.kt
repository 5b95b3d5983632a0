/*
 * Holds the country, currency and price tier version read from or written to JSON by Gson under
 * the serialized names shown. Each getter and setter first asks the shared RuntimeDirector whether
 * its slot is redirected, using one class key with slots 0 to 5 (getter even, setter odd). If it
 * is, the call is handed to invocationDispatch; otherwise the backing field is used.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CurrencyAndCountryEntity {

    companion object {
        // Installed by the hotfix runtime; when set, accessors may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Gson's reflective adapter writes backing fields directly, so deserialization skips these
     * setters and their redirect checks.
     */
    @Expose
    @SerializedName("country")
    var country: String = ""
        get() {
            if (m__m?.isRedirect("2b4ec003", 0) == true) {
                // Patched getter code must return a non-null String here, because the result is
                // cast to String.
                return m__m?.invocationDispatch("2b4ec003", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("2b4ec003", 1) == true) {
                // A redirected setter returns without assigning, so the backing field keeps its
                // old value.
                m__m?.invocationDispatch("2b4ec003", 1, this, value)
                return
            }
            field = value
        }

    @Expose
    @SerializedName("currency")
    var currency: String = ""
        get() {
            if (m__m?.isRedirect("2b4ec003", 2) == true) {
                return m__m?.invocationDispatch("2b4ec003", 2, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("2b4ec003", 3) == true) {
                m__m?.invocationDispatch("2b4ec003", 3, this, value)
                return
            }
            field = value
        }

    /**
     * Stays null when the JSON has no "price_tier_version" key.
     */
    @Expose
    @SerializedName("price_tier_version")
    var priceTierVersion: Int? = null
        get() {
            if (m__m?.isRedirect("2b4ec003", 4) == true) {
                return m__m?.invocationDispatch("2b4ec003", 4, this, *EmptyArgs.EMPTY) as Int?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("2b4ec003", 5) == true) {
                m__m?.invocationDispatch("2b4ec003", 5, this, value)
                return
            }
            field = value
        }
}
