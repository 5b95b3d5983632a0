/*
 * Decides whether individual app features are enabled, using a function-shield config that lists,
 * per feature key, the app versions it applies to. It also builds the feedback page URL and the
 * patch directory. pullFunctionShieldConfig first loads the copy cached in shared preferences
 * under FUNCTION_SHIELD_KEY, then fetches configUrl asynchronously; a successful body is cached
 * raw and parsed into functionShields. The request start, its success and each failure are sent to
 * the log reporter, and failures reload the cache. isKeyEnabled and the helpers built on it read
 * functionShields at call time, and keys listed in the runtime config always count as enabled.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Context
import android.net.Uri
import android.os.Build
import com.landaren.zennorio.BuildConfig
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import utils.getApplication
import app.util.remove2
import app.keys.TextHolder
import app.log.SoraLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.config3.H5LogReporter
import app.config3.UserSession
import app.runtime.RuntimeConfigManager
import utils.getVersionName
import app.util.gson
import utils.isPreviewSwitchOn
import app.util.putStringValue
import java.io.File
import java.io.IOException

object CloudConfig
{
    val instance: CloudConfig get() = this

    val isWelinkApp: Boolean
        get() = MIHOYO_APP == WELINK_APP

    // Maps a feature key to the app versions for which it is enabled. loadLocalConfig and the
    // network callback each reassign it as a whole.
    var functionShields: Map<String, FunctionShieldValue> =
        mutableMapOf()

    fun removeLocalConfig()
    {
        SPUtils.getSharedPreferences()
            .remove2(FUNCTION_SHIELD_KEY)
    }

    // Returns what sendFailureReport logs as local_config: the raw cached text, null or empty when
    // nothing is cached, or an error message if parsing failed. It also resets functionShields
    // from that cache.
    private fun loadLocalConfig(): String?
    {
        val localConfig =
            SPUtils.getSharedPreferences()
                .getString(FUNCTION_SHIELD_KEY, "")

        if (localConfig.isNullOrEmpty())
        {
            SoraLog.v("use default config")
            // With no cache, only the share feature is enabled, and only for the installed
            // version, so isKeyEnabled(context, "cg.key_function_share") returns true.
            functionShields =
                mapOf(
                    "cg.key_function_share" to
                            FunctionShieldValue(listOf(getApplication().getVersionName()))
                )
        }
        else
        {
            try
            {
                SoraLog.v("use local config $localConfig")
                // A cache that parses to null or lacks data.config leaves the existing map in
                // place instead of clearing it.
                functionShields =
                    gson.fromJson<BaseEntity<FunctionShieldBean>>(
                        localConfig,
                        object : TypeToken<BaseEntity<FunctionShieldBean>>() {}.type
                    )
                        ?.data?.config ?: functionShields
            }
            catch (e: Exception)
            {
                SoraLog.v("use local config fail, exception = ${e.message}")
                return "use local config fail, exception = ${e.message}, localConfig = $localConfig"
            }
        }
        return localConfig
    }

    // Always true for builds that are not oversea; oversea builds need the key to be enabled.
    fun isDividingAreaEnabled(
        context: Context
    ) =
        isKeyEnabled(context, "cg.key_function_dividing_area") ||
                !BuildConfig.isOversea

    // The game screen's bad-network handling can be switched off from the Box config.
    fun isFeatureLimited() = Box.getBoolean("feature_limited", false)

    // Either of the two keys is enough.
    fun isChargeOrPlayCardEnabled(
        context: Context
    ) =
        isKeyEnabled(context, "cg.key_function_charge") ||
                isKeyEnabled(context, "cg.key_function_play_card")

    // Keys listed in the runtime config win outright. Otherwise a key is enabled only if its
    // version list contains the running app's version name: versions ["1.2.0"] enable it on 1.2.0
    // but not on 1.2.1. An unknown key is disabled.
    fun isKeyEnabled(
        context: Context,
        key: String
    ): Boolean
    {
        if (RuntimeConfigManager.config.functionShieldKeys.contains(key))
        {
            return true
        }

        return functionShields[key]?.versions?.contains(
            context.getVersionName()
        ) ?: false
    }

    // Reloads the cache before reporting, so a failed fetch also restores functionShields from
    // what was last stored.
    private fun sendFailureReport()
    {
        val localConfig =
            loadLocalConfig()
        H5LogReporter.getInstance().sendH5Log(
            mapOf(
                "module_name" to "FunctionShield",
                "action" to "failure",
                "url" to configUrl,
                "local_config" to localConfig
            )
        )
    }

    fun pullFunctionShieldConfig(
        context: Context
    )
    {
        // Applies the cached config first, so isKeyEnabled has an answer while the request is in
        // flight.
        loadLocalConfig()

        val request =
            Request.Builder()
                .url(configUrl)
                .build()

        H5LogReporter.getInstance().sendH5Log(
            mapOf(
                "module_name" to "FunctionShield",
                "action" to "requestStart",
                "url" to configUrl
            )
        )

        val okHttpClient =
            OkHttpClient()

        okHttpClient.newCall(
            request
        ).enqueue(
            object : Callback
            {
                override fun onFailure(
                    call: Call,
                    e: IOException
                )
                {
                    SoraLog.v("pullFunctionShieldConfig fail")
                    sendFailureReport()
                }

                override fun onResponse(
                    call: Call,
                    response: Response
                )
                {
                    if (response != null && response.isSuccessful)
                    {
                        try
                        {
                            val responseStr =
                                response.body?.string()

                            if (responseStr != null)
                            {
                                SoraLog.v(
                                    "getFunctionShield response $responseStr"
                                )
                                // The raw body is stored before parsing, so the next
                                // loadLocalConfig sees it even if the parse below throws.
                                SPUtils.getSharedPreferences()
                                    .putStringValue(
                                        FUNCTION_SHIELD_KEY,
                                        responseStr
                                    )
                                functionShields =
                                    gson.fromJson<BaseEntity<FunctionShieldBean>>(
                                        responseStr,
                                        object : TypeToken<BaseEntity<FunctionShieldBean>>() {}.type
                                    )
                                        ?.data?.config ?: functionShields
                                H5LogReporter.getInstance().sendH5Log(
                                    mapOf(
                                        "module_name" to "FunctionShield",
                                        "action" to "success",
                                        "url" to configUrl,
                                        "response" to responseStr
                                    )
                                )
                                // Returning here keeps the success path from falling through to
                                // the failure report. A null body or any exception reaches that
                                // report instead.
                                return
                            }
                        }
                        catch (ex: Exception)
                        {
                        }
                        SoraLog.v(
                            "pullFunctionShieldConfig fail, response null"
                        )
                        sendFailureReport()
                    }
                    else
                    {
                        response.close()
                        sendFailureReport()
                        SoraLog.v(
                            "pullFunctionShieldConfig fail, response null"
                        )
                    }
                }
            }
        )
    }

    val feedbackUrl: String
        get()
        {
            // appEnv.feedback is the default handed to Box.getString when the key yields nothing.
            var url =
                Box.getString(
                    // environment 6 reads the exam feedback page
                    if (RuntimeConfigManager.config.appEnv.env ==
                        6
                    )
                        "feedback_url_exam"
                    else
                        "feedback_url",
                    RuntimeConfigManager.config.appEnv.feedback
                )
            try
            {
                // Adds device_model, the brand and model joined by a plus sign, and aid, the user
                // id. If building the URI throws, the plain url is returned without these
                // parameters.
                val uri =
                    Uri.parse(url)
                val uriBuilder =
                    uri.buildUpon()
                uriBuilder.appendQueryParameter(
                    "device_model",
                    Build.BRAND +
                            "+" +
                            Build.MODEL
                )
                uriBuilder.appendQueryParameter(
                    "aid",
                    UserSession.getUserId()
                )

                // Oversea builds also send game_uid and game_region, but only when the fallback id
                // is not "0" and TextHolder.text is non-empty. Otherwise both are left out.
                if (BuildConfig.isOversea &&
                    UserSession.getFallbackId() !=
                    "0" &&
                    TextHolder.text.isNotEmpty()
                )
                {
                    uriBuilder.appendQueryParameter(
                        "game_uid",
                        UserSession.getFallbackId()
                    )
                    uriBuilder.appendQueryParameter(
                        "game_region",
                        TextHolder.text
                    )
                }
                return uriBuilder.toString()
            }
            catch (e: Exception)
            {
            }
            return url
        }


    // Rebuilt from the CDN API host on every read. The preview switch adds is_prev=true to the
    // same query.
    val configUrl: String
        get() =
            "${
                ApiUtils.getApiHost(
                    ApiUtils.HOST_TYPE.API_CDN
                )
            }${
                if (isPreviewSwitchOn())
                    "/gamer/api/getFunctionShieldNew?cg_game_biz=nap_cn&client_type=2&is_prev=true"
                else
                    "/gamer/api/getFunctionShieldNew?cg_game_biz=nap_cn&client_type=2"
            }"

    // Creates filesDir/patch plus a fixed versioned subfolder on first use, parent included, and
    // returns that File whether or not mkdirs succeeded.
    fun getPatchDir(context: Context): File =

        File(context.filesDir, "patch" + File.separator + "2.6.0").apply {
            if (!exists()) mkdirs()
        }

    const val WELINK_APP = "welink"
    const val MIHOYO_APP = "mihoyo"
    const val FUNCTION_SHIELD_KEY = "key_function_shield"

    const val OPTION_1 = 1
    const val OPTION_2 = 2
    const val OPTION_3 = 3
    const val OPTION_4 = 4
    const val OPTION_5 = 5
    const val OPTION_6 = 6
    const val OPTION_7 = 7
    const val OPTION_8 = 8
    const val OPTION_9 = 9
    const val OPTION_10 = 10
}
