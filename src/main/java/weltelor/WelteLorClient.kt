/*
 * Obtains a rune mark image in two requests and reports the outcome through WelteLorCallback.
 * genWelteLor checks the size, turns the JSON token into a key=value header string, and posts the
 * app id, content and size to the genMark endpoint on HttpClient.interceptedClient. When the reply
 * has retcode 0 and a non-empty data.url, downloadImage fetches that URL on HttpClient.plainClient
 * and decodes it into a Bitmap. Each failure branch calls onError with its own negative code,
 * -10001 to -10012, or -10015 for a bad size.
 */
package weltelor

import android.graphics.BitmapFactory
import android.util.Log
import app.http.HttpClient
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import cover.AppUtils

/**
 * rune mark 水印sdk，网络单例类
 */
object WelteLorClient {
    // okHttpClient 传入mediaType
    private val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * 向远端申请rune mark 图片链接
     * width  生成的图片的宽  height  生成的图片的高
     * content  要生成到图片中的内容
     * tokenInfo  json 格式的token 信息
     */
    fun genWelteLor(width: Int, height: Int, content: String, tokenInfo: String, tokenType: WelteLorTokenType,  remoteCallBack: WelteLorCallback,) {
        // Zero or negative width or height is rejected with -10015 before any token parsing or
        // network call.
        if (width <=0 || height <= 0) {
            remoteCallBack.onError("special ratio request illegal ratio " + width + "|" + height,
                -10015
            )
            return
        }
        var formatToken = ""
        try {
            // Invalid JSON throws JSONException and ends with -10001; a token {"a":"x","b":2}
            // becomes a=x;b=2; with pairs in the order keys() yields them.
            val tokenJson = JSONObject(tokenInfo)
            for (key in tokenJson.keys()) {
                formatToken += key + "=" + tokenJson[key] + ";"
            }
            // 返回值未被使用，formatToken 保留末尾的 ";"
            formatToken.removeSuffix(";")
        } catch (e: JSONException) {
            Log.e("WelteLorSDK", "parse token error:" + e.message)
            e.printStackTrace()
            remoteCallBack.onError("parse token error", -10001)
            return
        }
        // The body carries the app id from AppUtils plus the requested content and size.
        // The token travels only in headers.
        val contentObj = JSONObject()
        contentObj.put("app_id", AppUtils.getAppId())
        contentObj.put("content", content)
        contentObj.put("height", height)
        contentObj.put("width", width)
        val contentJson = contentObj.toString()
        // Headers carry the formatted token and tokenType.typeValue as text; the URL joins
        // AppUtils.getEnv().envHost with the genMark path.
        val genMarkRequest = Request.Builder().addHeader("x-rpc-unify_token", formatToken)
            .addHeader("x-rpc-unify_token_type", tokenType.typeValue.toString())
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .url(
                AppUtils.getEnv().envHost + "/sdk_global/marker/api/genMark"
            )
            .post(contentJson.toRequestBody(JSON_MEDIA_TYPE)).build()
        // The first lambda handles network errors with -10002, the second any HTTP response.
        HttpClient.enqueue(HttpClient.interceptedClient.newCall(genMarkRequest),
            { err: String ->
                Log.e("WelteLorSDK", "gen url error:$err")
                remoteCallBack.onError(
                    "gen url net connect error message",
                    -10002
                )
            },
            { response: Response ->
                Log.i(
                    "WelteLorSDK",
                    "gen url response code=" + response.code
                            + " message=" + response.message
                )
                // Any status outside the 2xx range is reported as -10003 with the status code and
                // message.
                if (!response.isSuccessful) {
                    remoteCallBack.onError(
                        "gen url server error code=" + response.code
                                + " message=" + response.message,
                        -10003
                    )
                } else {
                    // The whole body is read as text; a missing or empty body gives -10004.
                    val jsonStr = response.body?.string()
                    if (jsonStr == null || jsonStr.isEmpty()) {
                        remoteCallBack.onError(
                            "gen url server response null",
                            -10004
                        )
                    } else {
                        try {
                            // JSONObject throws for text that is not a JSON object, which the
                            // catch below reports.
                            val responseJson = JSONObject(jsonStr)
                            // optInt yields 0 when retcode is absent, so a reply without it counts
                            // as success and moves on to the url check.
                            val code = responseJson.optInt("retcode")
                            val msg = responseJson.optString("message")
                            // retcode 0 with a usable url downloads; -4002 maps to -10006; any
                            // other retcode to -10005, with the server code and message in the
                            // text.
                            if (code == 0) {
                                val genMarkData =
                                    responseJson.optJSONObject("data")
                                // A missing data object or url, or an empty url, all give -10007.
                                val welteLorUrl =
                                    genMarkData?.optString("url")
                                if (welteLorUrl == null || welteLorUrl.isEmpty()) {
                                    remoteCallBack.onError(
                                        "gen url server response url null",
                                        -10007
                                    )
                                } else {
                                    // From here the result comes from the second request, either
                                    // onBitmapLoaded or a download error code.
                                    downloadImage(welteLorUrl, remoteCallBack)
                                }
                            } else if (code == -4002) {
                                remoteCallBack.onError(
                                    "gen url server response rune mark close code=$code message=$msg",
                                    -10006
                                )
                            } else {
                                remoteCallBack.onError(
                                    "gen url server response request error code=$code message=$msg",
                                    -10005
                                )
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON in the reply gives -10008.
                            Log.e(
                                "WelteLorSDK",
                                "gen url parse server response error:" + e.message
                            )
                            e.printStackTrace()
                            remoteCallBack.onError(
                                "gen url parse server response error",
                                -10008
                            )
                        }
                    }
                }
            })
    }

    /**
     * 根据图片链接下载图片
     */
    private fun downloadImage(imageUrl: String, remoteCallBack: WelteLorCallback) {
        // The image URL comes from the server reply and is fetched on plainClient with no extra
        // headers.
        val downloadRequest = Request.Builder().url(imageUrl).build()
        HttpClient.enqueue(HttpClient.plainClient.newCall(downloadRequest),
            { err: String ->
                Log.e("WelteLorSDK", "download rune mark net connect error:$err")
                // A network error during download gives -10009 and includes the error text.
                remoteCallBack.onError(
                    "download rune mark net connect error $err",
                    -10009
                )
            },
            { response: Response ->
                Log.i(
                    "WelteLorSDK",
                    "download rune mark response code=" + response.code
                            + " message=" + response.message
                )
                // A non-2xx reply gives -10010, and a missing body gives -10011.
                if (!response.isSuccessful) {
                    remoteCallBack.onError(
                        "download rune mark server error code=" + response.code
                                + " message=" + response.message,
                        -10010
                    )
                } else {
                    val byteStream = response.body?.byteStream()
                    if (byteStream == null) {
                        remoteCallBack.onError(
                            "download rune mark byteStream null",
                            -10011
                        )
                    } else {
                        try {
                            // Exceptions from decoding or from onBitmapLoaded are caught here and
                            // reported as -10012.
                            val bitmap = BitmapFactory.decodeStream(byteStream)
                            byteStream.close()
                            remoteCallBack.onBitmapLoaded(bitmap)
                        } catch (e: Exception) {
                            remoteCallBack.onError(
                                "download rune mark decodeStream error:" + e.message,
                                -10012
                            )
                            e.printStackTrace()
                        }
                    }
                }
            })
    }
}
