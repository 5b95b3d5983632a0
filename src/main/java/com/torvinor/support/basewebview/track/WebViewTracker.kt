/*
 * Samples devices for webview performance tracking and, on a chosen device, reports webview
 * lifecycle, load-error and frame-rate events through ComboTracker.logPerformanceEvent. init must
 * run first: it is the only place that sets enableTrack, and every reporting method returns early
 * while that flag is false. Each event starts from a fresh object built by generateCommonParam.
 * Frame events then read a counter object that performance injects into the page, and merge it
 * into that object in an asynchronous callback. Every method first checks whether the
 * RuntimeDirector in m__m redirects its index and, if so, forwards its arguments there instead of
 * running its own body.
 */
package com.torvinor.support.basewebview.track

import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

@Suppress("ConstPropertyName")
object WebViewTracker {
    /**
     * Each method uses its own index with this director: 0 init, 1 enableTrack, 2
     * generateWebViewId, 3 beforeWebViewClick, 4 webViewCreated, 5 performance, 6
     * fpsStatisticsNative, 7 fpsStatisticsJS, 8 webLoadError, 9 generateCommonParam, 10
     * generateFpsParamAndUpload, 11 the script callback. While it is null, every method runs its
     * own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Starts false, and only init sets it to true.
     */
    @JvmField
    var enableTrack = false

    /**
     * Read once, when the object is first initialised, so every event and generated id in this
     * process carries the same value.
     */
    @JvmField
    val launchId: String = LaunchTrace.launchTraceId
    /**
     * The suffix for the next id from generateWebViewId, starting at 1 and raised by one per call.
     */
    @JvmField
    var webViewID = 1
    /**
     * Keys written into the uploaded event JSON.
     */
    const val AVERAGE_FPS = "avgFps"
    const val EXCEPTION_CAUSE = "exceptionCause"
    const val FPS_SAMPLE_TYPE = "fpsSampleType"
    const val LOW_FPS_ARRAY = "fpsMinThreshold"
    const val USED_MEMORY = "usedMemory"
    /**
     * Values for FPS_SAMPLE_TYPE, telling which side measured the frame rate.
     */
    const val SAMPLE_TYPE_JS = "js"
    const val SAMPLE_TYPE_NATIVE = "native"
    /**
     * Codes that callers pass as webViewType; they are sent unchanged.
     */
    const val WEB_VIEW_TYPE_GAME_ACTIVITY = 2
    const val WEB_VIEW_TYPE_NOTICE = 1
    const val WEB_VIEW_TYPE_USER_AGGREMENT = 4
    const val WEB_VIEW_TYPE_USER_CENTER = 3
    const val WEB_VIEW_URL = "webViewUrl"

    /**
     * Keys of the page object built by the script that performance injects.
     */
    const val JS_KEY_A_PERFORMANCE = "performanceTiming"
    const val JS_KEY_A_FPS = "aFps"
    const val JS_KEY_FPS = "fps"
    const val JS_KEY_L_FPS_15 = "lFps15"
    const val JS_KEY_A_FPS_10 = "fp10s"
    const val JS_KEY_L_FPS_30 = "lFps30"
    const val JS_KEY_L_FPS_45 = "lFps45"

    fun init() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        LogUtils.v("init")
        // The device is tracked only if the sum of the character codes in its cleaned device id is
        // divisible by this divisor. For example, "ab-1" cleans to "ab1", which sums to
        // 97+98+49=244, so a divisor of "4" enables tracking. A missing or empty divisor, an empty
        // cleaned id, an unparsable divisor or a divisor of 0 leaves tracking off.
        val divisor = ConfigCenter.prodConfig().config["webview_track_divisor"]?.toString()
        if (divisor.isNullOrEmpty()) return
        val deviceId = SDKInfo.deviceId().replace(Regex("[^A-Za-z0-9 ]"), "") // 去掉设备 id 中除 0-9A-Za-z 和空格以外的字符
        var divisorInt = 0
        if (deviceId.isEmpty()) return
        try {
            // Parsing through Double accepts decimal text: "2.9" becomes 2.
            divisorInt = divisor.toDouble().toInt()
        } catch (e: NumberFormatException) {
            return
        }
        if (divisorInt == 0) return
        try {
            val hexSum = deviceId.sumBy { it.code }
            if (hexSum % divisorInt == 0) enableTrack = true
        } catch (e: Exception) {}
    }

    fun enableTrack(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>()) as Boolean
        }
        return enableTrack
    }

    /**
     * Sends a wp-00 event carrying only the common fields.
     */
    @JvmStatic
    fun beforeWebViewClick(webViewLaunchId: String, webViewType: Int) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, arrayOf(webViewLaunchId, webViewType))
            return
        }
        LogUtils.v("beforeWebViewClick:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        val eventId = "wp-00"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)
        ComboTracker.logPerformanceEvent(commonParam)
    }

    /**
     * Sends a wp-03 event whose frame figures come from the page script's own counters.
     */
    @JvmStatic
    fun fpsStatisticsJS(
        webView: WebView?,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, null, arrayOf(webView, webViewLaunchId, webViewType))
            return
        }
        LogUtils.v("fpsStatisticsJS:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        val eventId = "wp-03"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)

        generateFpsParamAndUpload(webView, commonParam = commonParam)
    }

    /**
     * Sends two wp-03 events: one with the caller's native average and low-frame string, then,
     * through fpsStatisticsJS, one with the page's JS figures. Each event is built from its own
     * fresh common object.
     */
    fun fpsStatisticsNative(
        webView: WebView?,
        average: Long,
        lowFpsArrayString: String,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(
                6,
                this,
                arrayOf(webView, average, lowFpsArrayString, webViewLaunchId, webViewType)
            )
            return
        }
        LogUtils.v("fpsStatisticsNative:$average,$lowFpsArrayString,$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        val eventId = "wp-03"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)
        generateFpsParamAndUpload(
            webView,
            true,
            average,
            lowFpsArrayString,
            commonParam = commonParam
        )
        fpsStatisticsJS(webView, webViewLaunchId, webViewType)
    }

    /**
     * Builds a new object each call, so callers can add keys to it without affecting other events.
     */
    private fun generateCommonParam(
        eventId: String,
        webViewLaunchId: String,
        webViewType: Int
    ): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(
                9,
                WebViewTracker,
                arrayOf(eventId, webViewLaunchId, webViewType)
            ) as JSONObject
        }
        val jsonObject =
            JSONObject()
        // Seconds since the epoch, truncated: 1234567 ms gives "1234".
        jsonObject.put("logTime", (System.currentTimeMillis() / 1000).toString())
        jsonObject.put("performanceType", "webview")
        jsonObject.put("appLaunchId", launchId)
        jsonObject.put("webViewLaunchId", webViewLaunchId)
        jsonObject.put("webViewType", webViewType)
        jsonObject.put("eventId", eventId)
        // The heap in use (reserved minus free), sent in whole MiB. For example, 268435456 bytes
        // gives "256".
        jsonObject.put(USED_MEMORY, ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)).toString())
        return jsonObject
    }

    /**
     * The defaults give the JS variant. Native callers pass nativeData true with their own average
     * and low-frame string. The upload happens later, in the evaluateJavascript callback, and only
     * if the page object can be read and parsed.
     */
    private fun generateFpsParamAndUpload(
        webView: WebView?,
        nativeData: Boolean = false,
        average: Long = 0,
        lowFpsArrayString: String = "",
        commonParam: JSONObject
    ) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(
                10,
                WebViewTracker,
                arrayOf(
                    webView,
                    nativeData,
                    average,
                    lowFpsArrayString,
                    commonParam
                )
            )
            return
        }
        // evaluateJavascript delivers the value as a JSON string literal. If the page object was
        // never created, the result is "null", the parse below throws, and the exception is only
        // logged. With a null webView, only the debug line after the elvis operator runs.
        webView?.evaluateJavascript("javascript:JSON.stringify(window.mhySdkAnalysis)") { result ->
            val callbackDirector = m__m
            if (callbackDirector != null && callbackDirector.isRedirect(11)) {
                callbackDirector.invocationDispatch(
                    11,
                    null,
                    arrayOf(commonParam, nativeData, average, lowFpsArrayString, webView, result)
                )
                return@evaluateJavascript
            }
            try {
                // Strips escapes and the opening quote so the text starts at the object's brace.
                val middleResult = result
                    .replace("\\", "")
                    .substring(1)
                LogUtils.v("Javascript call back:$middleResult")

                val jsonObject = JSONObject(middleResult)

                // The instantaneous and blended rates are dropped. The 10-second rate and the
                // three low-frame counters are taken out so they can be sent under this class's
                // key names.
                jsonObject.remove(JS_KEY_FPS)
                jsonObject.remove(JS_KEY_A_FPS)
                val frames10s = jsonObject.remove(JS_KEY_A_FPS_10)
                val lagFrames15 = jsonObject.remove(JS_KEY_L_FPS_15)
                val lagFrames30 = jsonObject.remove(JS_KEY_L_FPS_30)
                val lagFrames45 = jsonObject.remove(JS_KEY_L_FPS_45)

                if (nativeData) {
                    jsonObject.put(AVERAGE_FPS, average.toString())
                    jsonObject.put(LOW_FPS_ARRAY, lowFpsArrayString)
                    jsonObject.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_NATIVE)
                } else {
                    jsonObject.put(AVERAGE_FPS, frames10s)
                    // Counts of frames below 15, 30 and 45 fps, joined with colons, for example
                    // "3:10:40".
                    jsonObject.put(LOW_FPS_ARRAY, "$lagFrames15:$lagFrames30:$lagFrames45")
                    jsonObject.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_JS)
                }

                // Copies the page timing fields to the top level of the event and then drops the
                // nested object. If it is absent, getJSONObject throws and the event is not sent.
                val performance = jsonObject.getJSONObject(JS_KEY_A_PERFORMANCE)
                val it = performance.keys()

                while (it.hasNext()) {
                    val key = it.next()
                    jsonObject.put(key, performance.get(key))
                }
                jsonObject.remove(JS_KEY_A_PERFORMANCE)

                jsonObject.put(WEB_VIEW_URL, webView.url)
                val jsKeys = jsonObject.keys()
                while (jsKeys.hasNext()) {
                    val jsKey = jsKeys.next()
                    // Page keys overwrite common keys that have the same name.
                    commonParam.put(jsKey, jsonObject.get(jsKey))
                }
                ComboTracker.logPerformanceEvent(commonParam)

            } catch (e: Exception) {
                LogUtils.d("generateFpsParamAndUpload exception,msg is $e")
            }
        }
            ?: LogUtils.d("generateFpsParamAndUpload webview,null")
    }

    /**
     * Synchronized so concurrent callers cannot get the same number, for example
     * "wlaunch-<launchId>-1" and then "wlaunch-<launchId>-2".
     */
    @JvmStatic
    @Synchronized
    fun generateWebViewId(): String {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, null, arrayOf<Any?>()) as String
        }
        return "wlaunch-$launchId-${webViewID++}"
    }

    @JvmStatic
    fun performance(
        webView: WebView?,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, null, arrayOf(webView, webViewLaunchId, webViewType))
            return
        }
        LogUtils.v("performance:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        // 注入JS
        webView?.evaluateJavascript(
            "javascript:(function (self) {\n  function getBrowserVersion() {\n    const ua = navigator.userAgent;\n    let tem;\n    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\\/))\\/?\\s*(\\d+)/i) || [];\n    if (/trident/i.test(M[1])) {\n      tem = /\\brv[ :]+(\\d+)/g.exec(ua) || [];\n      return `IE \${tem[1] || ''}`;\n    }\n    if (M[1] === 'Chrome') {\n      tem = ua.match(/\\b(OPR|Edge)\\/(\\d+)/);\n      if (tem != null) {\n        return tem.slice(1)\n          .join(' ')\n          .replace('OPR', 'Opera');\n      }\n    }\n    M = M[2] ? [M[1], M[2]] : [navigator.appName, navigator.appVersion, '-?'];\n    if ((tem = ua.match(/version\\/(\\d+)/i)) != null) M.splice(1, 1, tem[1]);\n    return M.join(' ');\n  }\n\n  let startTime = 0;\n  const fpsTimes = [];\n  const fp10sTimes = [];\n\n  function fpsLoop(rafId) {\n    window.cancelAnimationFrame(rafId);\n    var id = window.requestAnimationFrame(() => {\n      const now = performance.now();\n      if (!startTime) startTime = now;\n      const dTime = +((now - startTime) / 1000).toFixed(8);\n      if (dTime <= 0) {\n        fpsLoop(id);\n        return;\n      }\n      const fpsRatio = dTime < 1 ? dTime : 1;\n      const fp10sRatio = dTime < 10 ? dTime / 10 : 1;\n\n      while (fpsTimes.length > 0 && fpsTimes[0] <= now - 1000) {\n        fpsTimes.shift();\n      }\n      while (fp10sTimes.length > 0 && fp10sTimes[0] <= now - 1000 * 10) {\n        fp10sTimes.shift();\n      }\n      fpsTimes.push(now);\n      fp10sTimes.push(now);\n\n      try {\n        const fps = +(fpsTimes.length / fpsRatio).toFixed(1);\n\n        self.mhySdkAnalysis.fps = fps;\n        self.mhySdkAnalysis.fp10s = +(fp10sTimes.length / (fp10sRatio * 10)).toFixed(1);\n\n        if (fpsTimes.length > 1) {\n          const frameTime = +((now - fpsTimes[0]) / 1000).toFixed(8);\n          if (!self.mhySdkAnalysis.aFps) self.mhySdkAnalysis.aFps = fps;\n          self.mhySdkAnalysis.aFps = +((self.mhySdkAnalysis.aFps * dTime + fps * frameTime) / (dTime + frameTime)).toFixed(1);\n        }\n\n        if (self.mhySdkAnalysis.fps < 15) self.mhySdkAnalysis.lFps15++;\n        if (self.mhySdkAnalysis.fps < 30) self.mhySdkAnalysis.lFps30++;\n        if (self.mhySdkAnalysis.fps < 45) self.mhySdkAnalysis.lFps45++;\n      } catch (e) {\n      }\n\n      fpsLoop(id);\n    });\n  }\n\n  if (!self.mhySdkAnalysis) {\n    self.mhySdkAnalysis = {\n      browserVersion: getBrowserVersion(),\n      get performanceTiming() {\n        return self.performance.timing;\n      },\n      aFps: 0,\n      lFps15: 0,\n      lFps30: 0,\n      lFps45: 0,\n      fp10s: 0,\n      fps: 0\n    };\n  }\n\n  fpsLoop();\n}(window));\n",
            null
        )
        // The wp-02 event reads the page object right after the injection request, so on a first
        // call its counters may still be at their initial values.
        val eventId = "wp-02"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)
        generateFpsParamAndUpload(webView, commonParam = commonParam)
    }

    @JvmStatic
    fun webLoadError(
        errorMsg: String,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, null, arrayOf(errorMsg, webViewLaunchId, webViewType))
            return
        }
        LogUtils.v("webLoadError:$errorMsg,$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        val eventId = "wp-10"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)
        // Only this event carries the error text, under EXCEPTION_CAUSE.
        commonParam.put(EXCEPTION_CAUSE, errorMsg)
        ComboTracker.logPerformanceEvent(commonParam)
    }

    @JvmStatic
    fun webViewCreated(webViewLaunchId: String, webViewType: Int) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, null, arrayOf(webViewLaunchId, webViewType))
            return
        }
        LogUtils.v("webViewCreated:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) return
        // Marks creation with a wp-01 event carrying only the common fields.
        val eventId = "wp-01"
        val commonParam: JSONObject = generateCommonParam(eventId, webViewLaunchId, webViewType)
        ComboTracker.logPerformanceEvent(commonParam)
    }
}
