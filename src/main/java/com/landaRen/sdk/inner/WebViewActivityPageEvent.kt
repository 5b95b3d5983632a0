/*
 * Trace event whose superclass arguments are all fixed except the caller-supplied stage index.
 */
package com.landaRen.sdk.inner

import com.landaren.combo.tracer.ComboTraceEvent

class WebViewActivityPageEvent(stageIndex: Int) :
    ComboTraceEvent(1041, "webview_h5", 1, stageIndex) {
}
