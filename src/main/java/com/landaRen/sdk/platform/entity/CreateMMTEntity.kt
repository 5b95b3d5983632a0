/*
 * Models a JSON response that holds a nested block of challenge values and repackages that block
 * as a JSONObject. Gson fills mmtData and the MMTData properties by reflection, using the
 * annotated keys or, where a property has none, its Kotlin name. isGee() reports whether a gt
 * value is present, and toGeeJson() copies the block into a new object. Every accessor and method
 * first checks its class's static m__m. When m__m is set and isRedirect reports true for that
 * member's index, invocationDispatch supplies the result in place of the body. The outer and
 * nested classes each keep their own m__m and their own index range.
 */
package com.landaRen.sdk.platform.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class CreateMMTEntity {
    companion object {
        /**
         * Shared by all instances and starts null, which leaves every member running its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null when the JSON has no mmt_data key, so every reader below reaches the nested
     * values through safe calls.
     */
    @SerializedName("mmt_data")
    @Expose
    var mmtData: MMTData? = null
    get() {
        var mmtData: MMTData? = field
        var runtimeDirector = m__m
        // Index 0 belongs to this getter, and the dispatched value is cast to MMTData?, so a
        // result of any other type throws ClassCastException.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
            0,
            this,
            arrayOfNulls(0)
        ) as MMTData? else mmtData
    }
    set(value) {
        val runtimeDirector = m__m
        // When redirected, the assignment goes to index 1 and the backing field is not written.
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(value))
            return
        }
        field = value
    }

    fun isGee(): Boolean {
        var result = false
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, arrayOfNulls(0)) as Boolean
        }

        val mmtData = this.mmtData
        val gt = mmtData?.gt
        // TextUtils.isEmpty treats null and "" alike, so a missing block, a missing gt and an
        // empty gt all give false.
        if (!TextUtils.isEmpty(gt))
            result = true
        return result
    }

    fun toGeeJson(): JSONObject {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, arrayOfNulls(0)) as JSONObject
        }
        val jsonObject = JSONObject()

        val mmtData = this.mmtData
        // org.json's put with a null value removes the key, so when mmtData is null the result
        // holds only new_captcha. success is a boxed Int, so it is present whenever the block is.
        jsonObject.put("success", mmtData?.success)

        val mmtData1 = this.mmtData
        jsonObject.put("challenge", mmtData1?.challenge)
        val mmtData2 = this.mmtData
        jsonObject.put("mmt_key", mmtData2?.mmtKey)
        val mmtData3 = this.mmtData
        jsonObject.put("gt", mmtData3?.gt)

        // Always true, whatever newCaptcha string was parsed into MMTData.
        jsonObject.put("new_captcha", true)

        return jsonObject
    }

    /**
     * Every property has a 0 or "" initializer, so a key missing from the JSON keeps that default
     * instead of null.
     */
    class MMTData {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Because the setter is private, only reflection such as Gson's can change success from
         * outside the class.
         */
        var success = 0
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) runtimeDirector.invocationDispatch(
                    2,
                    this,
                    arrayOfNulls(0)
                ) as Int else field
            }
            private set

        val gt: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
                    0,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }

        val challenge: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
                    1,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }

        @SerializedName("new_captcha")
        @Expose
        val newCaptcha: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) runtimeDirector.invocationDispatch(
                    3,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }

        @SerializedName("mmt_key")
        @Expose
        val mmtKey: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) runtimeDirector.invocationDispatch(
                    4,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }

        @SerializedName("ali_appkey")
        @Expose
        val aliAppkey: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) runtimeDirector.invocationDispatch(
                    5,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }

        @SerializedName("ali_scene")
        @Expose
        val aliScene: String = ""
            get() {
                var runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) runtimeDirector.invocationDispatch(
                    6,
                    this,
                    arrayOfNulls(0)
                ) as String else field
            }
    }
}
