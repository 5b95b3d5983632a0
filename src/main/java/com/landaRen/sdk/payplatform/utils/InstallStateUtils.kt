/*
 * Reports whether the WeChat and Alipay apps are present, reads WeChat's version details and
 * computes an MD5 fingerprint of the host app's signing certificate. The two install checks take
 * different routes: Alipay by resolving an alipays intent against the package manager, and WeChat
 * through the API object held in LasionConfig.wxApi. Both checks treat a missing context or API
 * object as installed. Failures in the other methods are logged and turned into empty results
 * rather than thrown.
 */
package com.landaren.sdk.payplatform.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import com.landaren.sdk.payplatform.LasionConfig
import java.security.MessageDigest
import org.json.JSONObject

internal object InstallStateUtils {
    /**
     * MD5
     */
    private fun bytes2MD5(byteStr: ByteArray?): String {
        val md5Str = StringBuffer()
        try {
            var temp: Int
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            md.update(byteStr)
            val byteData = md.digest()
            for (element in byteData) {
                // Masking maps a signed byte to 0–255, and single-digit values get a leading zero,
                // so 0x0A becomes "0a" and -1 becomes "ff". Each digest therefore gives 32
                // lowercase hex characters.
                temp = element.toInt() and 0xff
                if (Integer.toHexString(temp).length == 1) {
                    md5Str.append("0").append(Integer.toHexString(temp))
                } else {
                    md5Str.append(Integer.toHexString(temp))
                }
            }
        } catch (e: Exception) {
            LasionLog.w("bytes2MD5", e)
        }
        return md5Str.toString()
    }

    /**
     * 支付宝安装检测
     *
     * @return true 安装 false 未安装
     */
    fun aliPayInstalled(): Boolean {
        LasionLog.d("aliPayInstalled")
        // Without a context the check cannot run, so Alipay is assumed to be installed.
        val context = ContextUtils.getContext() ?: return true
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        val componentName = intent.resolveActivity(context.packageManager)
        if (componentName == null) {
            LasionLog.d("alipay not install")
            return false
        }
        return true
    }

    /**
     * 获取签名 md5
     *
     * @param context Context
     * @return md5 or empty
     */
    @SuppressLint("PackageManagerGetSignatures")
    fun getSignature(context: Context): String? {
        var result: String? = ""
        try {
            var signs: Array<Signature>? = null
            // API 28 and later expose signers through signingInfo, while older releases use the
            // signatures array; only the first signer is hashed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signs = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo?.apkContentsSigners
            } else {
                signs = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures
            }
            // An empty array makes signs[0] throw, and the catch turns that into an empty string.
            if (signs != null && signs[0] != null) {
                result = bytes2MD5(signs[0].toByteArray())
            }
        } catch (e: Exception) {
            LasionLog.w("getSignature", e)
            result = ""
        }
        return result ?: ""
    }

    /**
     * 获取微信版本信息
     */
    fun getWechatAppVersionInfo(): JSONObject {
        val ret = JSONObject()
        try {
            val pm = ContextUtils.getContext()?.packageManager
            // A missing WeChat package throws NameNotFoundException, which the catch below
            // handles, so the object comes back empty. Without a context info is null, and
            // org.json's put removes null values, again leaving no keys.
            val info = pm?.getPackageInfo("com.tencent.mm", PackageManager.GET_META_DATA)
            ret.put("wx_version_name", info?.versionName)
            ret.put("wx_version_code", info?.versionCode)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ret.put("wx_long_version_code", info?.longVersionCode)
            }
        } catch (e: Exception) {
            LasionLog.d("getWechatAppVersionInfo error:$e")
        }
        return ret
    }

    /**
     * 微信安装检测
     *
     * @return true 安装 false 未安装
     */
    fun weChatInstalled(): Boolean {
        LasionLog.d("weChatInstalled")
        val wxApi = LasionConfig.wxApi
        if (wxApi == null || wxApi.isWXAppInstalled) {
            return true
        }
        LasionLog.d("wechat not install")
        return false
    }

    /**
     * 微信、支付宝安装检测
     *
     * @return true 未安装 false 安装
     */
    fun weChatOrAliPayNotInstall(): Boolean {
        LasionLog.d("weChatOrAliPayNotInstall")
        // True when either app is missing; if WeChat is missing, short-circuiting skips the Alipay
        // check.
        val payByWeChat = !weChatInstalled() || !aliPayInstalled()
        return payByWeChat
    }
}
