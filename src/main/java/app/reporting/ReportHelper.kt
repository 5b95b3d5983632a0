/*
 * Builds and sends launch-report events and provides hex, MD5 and HMAC-SHA1 string helpers.
 * reportLaunch wraps a launch description in a logInfo, deviceInfo and versionInfo envelope, then
 * in an outer event envelope, and hands the serialized JSON to DeepLinkHandler.reporter. Every
 * report made in one process carries the same lifecycleId. hmacSha1 signs with hmacKey and formats
 * the digest through toHex.
 */
package app.reporting

import android.app.Activity
import android.os.Build
import app.rennotro.core.DeepLinkHandler
import com.landaren.sdk.rennotro.const_.LaunchType
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object ReportHelper {
    /**
     * Generated once, when the object first initializes, so all reports from one process share it.
     */
    val lifecycleId = UUID.randomUUID().toString()
    const val hmacKey = "HMAC_KEY_PLACEHOLDER"
    /**
     * A null array yields an empty string.
     */
    fun toHex(bs: ByteArray?): String {
        val result = StringBuilder()
        if (bs != null) {
            for (i in bs.indices) {
                // Masks to 0..255 so negative bytes don't sign-extend; for example, -1 becomes
                // 255, giving "ff".
                val n = (bs[i].toInt()) and 0xFF
                val hexString = Integer.toHexString(n)
                // Keeps two characters per byte: 10 gives "a", which is padded to "0a".
                if (hexString.length == 1) result.append('0')
                result.append(hexString)
            }
        }
        return result.toString().lowercase()
    }
    fun md5(data: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8.
        val bs = md.digest(data.toByteArray())
        return bs.joinToString("") { "%02x".format(it) }
    }

    /**
     * The report is sent only if DeepLinkHandler.reporter is set; otherwise it is dropped without
     * error.
     */
    fun reportLaunch(activity: Activity, launchType: LaunchType, uriString: String) {
        val cBody = JSONObject().apply {
            put("stage", 1)
            put("lifecycle_id", lifecycleId)
            put("url", uriString)
            put(
                "type", when (launchType) {
                    LaunchType.ON_CREATE -> "start"
                    LaunchType.NEW_INTENT -> "open"
                }
            )
        }
        val reportData = JSONObject().apply {
            put(
                "logInfo", JSONObject().apply {
                    put("actionId", "1035")
                    put("logTime", System.currentTimeMillis() / 1000)
                    // cBody is embedded as a JSON string, not as an object, so receivers must
                    // parse it a second time.
                    put("cBody", cBody.toString())
                }
            )
            put(
                "deviceInfo", JSONObject().apply {
                    put("bundleId", activity.packageName)
                    put("platform", "android")
                    put("systemInfo", Build.VERSION.SDK_INT.toString())
                    put("deviceModel", Build.MODEL)
                }
            )
            put(
                "versionInfo", JSONObject().apply {
                    put("sdkVersion", "1.0.0")
                    put("logVersion", "1.0.0")
                }
            )
            // Milliseconds as a string, while logTime and eventTime hold seconds.
            put("eventTimeMs", System.currentTimeMillis().toString())
        }
        val json = JSONObject().apply {
            put("eventTime", (System.currentTimeMillis() / 1000).toString())
            put("eventId", 100004)
            put("eventName", "ClientReport")
            put("applicationId", 900018)
            put("applicationName", "rennotro")
            put("uploadContent", reportData)
        }
        DeepLinkHandler.reporter?.reportUploadData(json.toString())
    }

    /**
     * If HmacSHA1 is unavailable or the key is rejected, prints the stack trace and returns an
     * empty string instead of throwing.
     */
    fun hmacSha1(data: String): String = try {
        val sk = SecretKeySpec(hmacKey.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1").apply {
            init(sk)
        }
        toHex(mac.doFinal(data.toByteArray()))
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    } catch (e: InvalidKeyException) {
        e.printStackTrace()
        ""
    }
}
