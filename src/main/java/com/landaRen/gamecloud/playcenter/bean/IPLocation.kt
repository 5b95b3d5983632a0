/*
 * Decides whether a zip code and ASN pair counts as an unstable network by matching it against a
 * JSON rule set read from Box under one key. The rule set has two tables: zip rules that list
 * ASNs, and ASN rules that list zips. Each accepts exact values, inclusive numeric ranges written
 * as "low-high", or the wildcard "all". An exclusion list can suppress the zip rules, but it is
 * consulted only while NetworkMonitor reports a connection, and the ASN rules are never
 * suppressed. Any parse or lookup failure ends in false.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaRen.sdk.inner.extend.forEach
import com.landaren.zennorio.commonlib.config.Box
import app.log.SoraLog
import org.json.JSONObject
import com.landaRen.support.utils.GsonUtils
import app.util.NetworkMonitor
import app.util.isEmptyText

/**
 * Kept from shrinking so Gson can still fill zipCode from the "zip_code" JSON field by reflection.
 */
@Keep
data class IPLocation(
    @SerializedName("zip_code")
    val zipCode: String = "",
    val asn: String = ""
) {

    companion object{
        var gIsAlert = false
    }

    /**
     * 是否未稳定的网络
     */
    fun checkUnstableNetwork(): Boolean {
        // With nothing to match, no rule can hit, so the network counts as stable.
        if (zipCode.isEmptyText() && asn.isEmptyText()) {
            return false
        }
        try {
            // Only the part before the first dash is compared, e.g. "94016-1234" becomes "94016";
            // split always yields at least one element.
            val subZipCode = zipCode.split("-").takeIf { it.isNotEmpty() }?.let { zipList ->
                zipList[0]
            } ?: ""
            val boxCfg = Box.getString("unstable_zip_code_asn_config", "")
            SoraLog.v("checkUnstableNetwork: boxConfig = $boxCfg, zipCode = $zipCode, asn = $asn")
            // With no config there are no rules, so the check falls through to false.
            if (boxCfg.isNotEmpty()) {
                val config = JSONObject(boxCfg)
                if (subZipCode.isNotEmpty()) {
                    //先检测排除的zipCode列表
                    var isZipCodeExcluded = false
                    //只有wifi的情况下检测排除列表
                    if (NetworkMonitor.checkConnected()) {
                        // org.json throws when this key is missing, which lands in the catch and
                        // returns false.
                        val wifiExcludedIpArr = config.getJSONArray("wifi_excluded_zip_codes")
                        wifiExcludedIpArr?.forEach { wifiExcludedZipCode ->
                            val excludedZipCode = wifiExcludedZipCode.toString()
                            if (excludedZipCode.contains("-")) {
                                val rangeArr = excludedZipCode.split("-")
                                // Ranges are inclusive and compared as integers, so a non-numeric
                                // zip or bound throws and the whole check returns false.
                                if (subZipCode.toInt() >= rangeArr[0].toInt() && subZipCode.toInt() <= rangeArr[1].toInt()) {
                                    isZipCodeExcluded = true
                                }
                            } else {
                                if (subZipCode == excludedZipCode) {
                                    isZipCodeExcluded = true
                                }
                            }
                        }
                    }
                    SoraLog.v("checkUnstableNetwork: isZipCodeExcluded = $isZipCodeExcluded")
                    if (!isZipCodeExcluded) {
                        config.getString("zip_codes")?.let {
                            // The value is itself a JSON string mapping zip rules to ASN lists,
                            // e.g. {"94000-94999":["all"]} makes zip 94016 unstable for any ASN.
                            val zipCodes: Map<String, MutableList<String>> = GsonUtils.parseMap(it)
                            for (entry in zipCodes.entries) {
                                if (entry.key.contains("-")) {
                                    val rangeArr = entry.key.split("-")
                                    if (subZipCode.toInt() >= rangeArr[0].toInt() && subZipCode.toInt() <= rangeArr[1].toInt() && (asn in entry.value || "all" in entry.value)) {
                                        return true
                                    }
                                } else {
                                    if (subZipCode == entry.key && (asn in entry.value || "all" in entry.value)) {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs even when the zip was excluded above, so an ASN rule can still mark the
                // network unstable.
                if (asn.isNotEmpty()) {
                    config.getString("asns")?.let {
                        val asns: Map<String, MutableList<String>> = GsonUtils.parseMap(it)
                        for (entry in asns.entries) {
                            if (entry.key == asn) {
                                // A wildcard entry matches regardless of zip, including an empty
                                // one.
                                if ("all" in entry.value) {
                                    return true
                                }
                                if (subZipCode.isNotEmpty()) {
                                    for (zipRule in entry.value) {
                                        if (zipRule.contains("-")) {
                                            val rangeArr = zipRule.split("-")
                                            if (subZipCode.toInt() >= rangeArr[0].toInt() && subZipCode.toInt() <= rangeArr[1].toInt()) {
                                                return true
                                            }
                                        } else {
                                            if (subZipCode == zipRule) {
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged and treated as a stable network.
            e.printStackTrace()
            SoraLog.v("checkUnstableNetwork Exception: e = ${e }")

        }
        return false
    }
}
