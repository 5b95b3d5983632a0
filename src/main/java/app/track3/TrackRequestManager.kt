/*
 * Uploads batches of track points as a TrackUploader. upload first requires a stored
 * privacy-agreement flag, then drops points whose body has lrsag == 1 while
 * UserSession.isAgeGated() is false. buildRequest turns the remaining points into JSON, adds MD5
 * and date headers, signs them with HMAC-SHA1 keyed by the tracker config's logKey, and upload
 * posts the result synchronously through httpClient. Every branch of upload ends in a call to the
 * listener's onSuccess or onFailure. Each method, the timeout getter and the logger can be
 * redirected through a m__m director.
 */
package app.track3

import app.config3.UserSession
import app.log.SoraLog
import app.net.interceptor.LrsagInterceptor
import app.track2.TrackUploader
import app.tracker.Tracker
import app.util.gson
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.hotfix.runtime.patch.EmptyArgs
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import app.hash.Md5Helper as HexEncoder
import track.executor.TrackLogger
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TrackRequestManager : TrackUploader() {
    private val tag = TrackLogger.logTag
    /**
     * Used for both the connect and read timeouts, but it is read only once, when httpClient is
     * built.
     */
    val timeoutSeconds = 15L
        get() {
            val director = m__m
            if (director?.isRedirect("-46b27f69", 0) == true) {
                return director.invocationDispatch("-46b27f69", 0, this, *EmptyArgs.EMPTY) as Long
            }
            return field
        }
    private val mediaType = "application/json;"

    /**
     * Logs full request and response bodies through HttpLogger.
     */
    private val logInterceptor = HttpLoggingInterceptor(HttpLogger).apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    override fun upload(points: List<TrackPointInfo>, requestListener: UploadListener) {
        val director = m__m
        if (director?.isRedirect("-46b27f69", 5) == true) {
            director.invocationDispatch("-46b27f69", 5, this, points, requestListener)
            return
        }
        val protocolKey = "comm_app_first_run_dia_agree_new"

        // A missing or blank value sends control to the else branch, which reports failure without
        // any network call.
        val isAgree = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).getString(protocolKey, "")
        if (isAgree.isNullOrBlank().not()) {
            val rightTrackPoints = ArrayList<TrackPointInfo>()

            // Read once per batch and applied to every point.
            val newAR = UserSession.isAgeGated()

            // 丢弃 lrsag == 1 且 needFtc 为 false 的数据
            points.forEach {
                try {
                    // The safe cast yields null for bodies of any other type; lrsag then counts as
                    // 0, so such points are kept.
                    val cBody = it.uploadContent?.logInfo?.cBody as? CommonTrackBodyInfo
                    SoraLog.v(
                        tag,
                        "TrackRequestManager postTrackRequest: " +
                            "needFtc = $newAR, lrsag = ${cBody?.lrsag}"
                    )
                    // Elvis binds tighter than ==, so this reads (lrsag ?: 0) == 1. For example,
                    // lrsag 1 with no age gate is dropped; lrsag 1 with the gate is kept; null
                    // lrsag is kept.
                    if (cBody?.lrsag ?: 0 == 1 && newAR.not()
                    ) {
                        SoraLog.v(
                            tag,
                            "TrackRequestManager postTrackRequest: " +
                                "丢弃此条数据，needFtc = $newAR, " +
                                "lrsag = ${cBody?.lrsag}"
                        )
                    } else {
                        cBody?.let {
                            // Clears the flag on the caller's own point object, so kept points are
                            // serialized without their lrsag value.
                            it.lrsag = null
                        }
                        rightTrackPoints.add(it)
                    }
                } catch (e: Exception) {
                    // Any failure while inspecting a point keeps it unfiltered rather than losing
                    // it.
                    rightTrackPoints.add(it)
                }
            }

            // 全部数据被丢弃，直接回调成功即可
            if (rightTrackPoints.isEmpty() && points.isNotEmpty()) {
                SoraLog.v(tag, "TrackRequestManager postTrackRequest: 全部u13数据被丢弃，直接回调成功")
                requestListener.onSuccess()
                return
            }

            // With no configured URL, the listener fails straight away.
            val targetUrl = Tracker.trackConfig?.logUrl
            if (targetUrl == null) {
                requestListener.onFailure()
                return
            }
            // targetUrl is always non-null at this point.
            targetUrl?.let {
                val currentThread = Thread.currentThread()
                val pointSize = rightTrackPoints.size
                TrackLogger.verboseWithTag(
                    tag,
                    "target url : $targetUrl 准备发射 $pointSize 个点位到服务器！" +
                        "  current execute thread is : ${currentThread.name}" +
                        "  "
                )
                val request = buildRequest(targetUrl, rightTrackPoints)
                try {
                    // execute() blocks the calling thread for up to the timeouts above.
                    val response = httpClient.newCall(request).execute()
                    val code = response.code
                    // Only the status code is used; closing the body releases the connection.
                    response.body?.close()
                    if (isSuccessCode(code)) {
                        TrackLogger.verboseWithTag(tag, "发射成功! 服务器返回码是： $code")
                        requestListener.onSuccess()
                    } else {
                        TrackLogger.verboseWithTag(tag, "track request failed, response code is $code")
                        requestListener.onFailure()
                    }
                } catch (e: Exception) {
                    TrackLogger.verboseWithTag(tag, "track request exception ${e.message}")
                    requestListener.onFailure()
                }
            }
        } else {
            TrackLogger.verboseWithTag(tag, "还没有同意隐私协议")
            requestListener.onFailure()
        }
    }

    /**
     * Must stay below timeoutSeconds and logInterceptor, because property initializers run top to
     * bottom and this one reads both. It is restricted to HTTP/1.1.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1)))
        .addInterceptor(LrsagInterceptor())
        .addInterceptor(logInterceptor)
        .build()

    fun buildRequest(url: String, rightTrackPoints: MutableList<TrackPointInfo>): Request {
        val director = m__m
        if (director?.isRedirect("-46b27f69", 1) == true) {
            return director.invocationDispatch("-46b27f69", 1, this, url, rightTrackPoints) as Request
        }
        // Serialization uses the app-wide gson instance, so its settings decide the exact bytes
        // that are hashed and sent.
        val payload = gson.toJson(rightTrackPoints)
        val md5Post = md5Hex(payload)
        // Unix time in whole seconds, not milliseconds.
        val date = (System.currentTimeMillis() / 1000).toString()
        val headers = mapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json",
            "CONTENT-MD5" to md5Post,
            "DATE" to date
        )
        // The signed text is "POST\n<md5>\napplication/json\n<seconds>\nhmac-sha1". Changing the
        // order or content of these lines changes every signature.
        val source = "POST\n${headers["CONTENT-MD5"]}\n${headers["CONTENT-TYPE"]}\n${headers["DATE"]
        }\n${headers["cms-signature"]}"
        val signature = hmacSha1Hex(source)
        val okRequestBuilder = Request.Builder().url(url)
        headers.forEach { (k, v) ->
            okRequestBuilder.addHeader(k, v)
        }
        // Carries the bare lowercase hex HMAC, with no scheme prefix.
        okRequestBuilder.addHeader("Authorization", signature)
        // With a null media type, OkHttp encodes the string as UTF-8, which matches the
        // toByteArray() default used for the MD5. The content type is set only by the header
        // above.
        okRequestBuilder.post(RequestBody.create(null, payload))
        return okRequestBuilder.build()
    }

    fun md5Hex(payload: String): String {
        val director = m__m
        if (director?.isRedirect("-46b27f69", 2) == true) {
            return director.invocationDispatch("-46b27f69", 2, this, payload) as String
        }
        val messageDigest = MessageDigest.getInstance("MD5")
        // toByteArray() uses UTF-8, so the digest covers the same bytes that go out in the body.
        messageDigest.update(payload.toByteArray())
        val digest = messageDigest.digest()
        return HexEncoder.toHex(digest).lowercase()
    }

    fun hmacSha1Hex(source: String): String {
        val director = m__m
        if (director?.isRedirect("-46b27f69", 3) == true) {
            return director.invocationDispatch("-46b27f69", 3, this, source) as String
        }
        // A null or empty logKey makes SecretKeySpec throw IllegalArgumentException; upload calls
        // buildRequest outside its try, so that exception leaves upload.
        val secretKeySpec = SecretKeySpec(Tracker.trackConfig?.logKey?.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(secretKeySpec)
        val rawHmac = mac.doFinal(source.toByteArray())

        // Lowercased so the header and signature are lowercase whatever case toHex produces.
        return HexEncoder.toHex(rawHmac).lowercase()
    }

    fun isSuccessCode(code: Int): Boolean {
        val director = m__m
        if (director?.isRedirect("-46b27f69", 4) == true) {
            return director.invocationDispatch("-46b27f69", 4, this, code) as Boolean
        }
        // Only 2xx counts as success: 204 gives true, while 304 or 500 gives false.
        return code in 200..299
    }

    /**
     * Receives every line from logInterceptor and writes it at error level with a fixed prefix. It
     * has its own redirect field, separate from the class's.
     */
    object HttpLogger : HttpLoggingInterceptor.Logger {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun log(message: String) {
            val director = m__m
            if (director?.isRedirect("-595fd705", 0) == true) {
                director.invocationDispatch("-595fd705", 0, this, message)
                return
            }
            // Error level is used even for ordinary request and response logging.
            TrackLogger.error("okhttp response : $message")
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
