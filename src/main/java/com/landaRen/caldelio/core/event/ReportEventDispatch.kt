/*
 * Sends plugin events to the server by one of two routes. Common events are queued through the
 * shared Reporter under a business id. Special events are posted at once through ReportClient to
 * the event's own URL. At construction, an area-sensitive app gets one reporter each for CN and
 * OS, with ids "common" plus the area value; otherwise there is a single "common" reporter for the
 * internal area. reportCommon must choose an id that init registered, so its branches mirror
 * init's. Both methods drop an event silently when getEvent() returns null.
 */
package com.landaren.caldelio.core.event

import android.content.Context
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params
import com.landaren.caldelio.core.plugin.BasePlugin
import org.json.JSONArray
import app.report.Reporter
import app.report.ShenHeConfig
import com.landaren.caldelio.network.ReportClient
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

internal class ReportEventDispatch(context: Context) : IEventDispatch {
    companion object {
        const val BUSINESS_ID = "common"
        private const val TAG = "ReportEventDispatch"
    }

    private val requestManager = ReportClient.instance

    init {
        Params.App.run {
            if (isAreaSensitive) {
                // Both area reporters are registered up front, so reportCommon can pick one from
                // the current internalArea at send time.
                Reporter.instance.register(
                    context,
                    BUSINESS_ID + Caldelio.AREA.CN.value,
                    ShenHeConfig.Builder().apply {
                        area = (Caldelio.AREA.CN.value)
                        enabled = (isShenheReportSizeLimit)
                        // The upload URL is the environment base address for that area with the
                        // fixed upload path appended.
                        reportUrl = (IServiceInfo.switchEnv(Caldelio.AREA.CN.value) + "apm/dataUpload")
                    }.build()
                )
                Reporter.instance.register(
                    context,
                    BUSINESS_ID + Caldelio.AREA.OS.value,
                    ShenHeConfig.Builder().apply {
                        area = (Caldelio.AREA.OS.value)
                        enabled = (isShenheReportSizeLimit)
                        reportUrl = (IServiceInfo.switchEnv(Caldelio.AREA.OS.value) + "apm/dataUpload")
                    }.build()
                )
            } else {
                Reporter.instance.register(
                    context,
                    BUSINESS_ID,
                    ShenHeConfig.Builder().apply {
                        area = (Caldelio.internalArea.value)
                        enabled = (isShenheReportSizeLimit)
                        reportUrl = (IServiceInfo.switchEnv(Caldelio.internalArea.value) + "apm/dataUpload")
                    }.build()
                )
            }
        }
    }

    override fun reportCommon(plugin: BasePlugin<*>, event: BaseEvent, isHighPriority: Boolean) {
        event.getEvent()?.let {
            if (Params.App.isAreaSensitive) {
                // Areas are matched by their value strings.
                if (Caldelio.internalArea.value == Caldelio.AREA.CN.value) {
                    Reporter.instance.report(
                        BUSINESS_ID + Caldelio.AREA.CN.value,
                        it.toString(),
                        isHighPriority
                    )
                } else {
                    // any area other than CN goes to the OS reporter
                    Reporter.instance.report(
                        BUSINESS_ID + Caldelio.AREA.OS.value,
                        it.toString(),
                        isHighPriority
                    )
                }
            } else {
                // The single non-sensitive reporter was registered for the internal area, so no
                // area check is needed here.
                Reporter.instance.report(BUSINESS_ID, it.toString(), isHighPriority)
            }
        }
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun reportSpecial(plugin: BasePlugin<*>, event: BaseEvent) {
        event.getEvent()?.let {
            // Each special event goes out alone, wrapped in a one-element JSON array, and the
            // event's own callback receives the outcome.
            requestManager.sendRequest(
                event.url,
                JSONArray().put(it),
                event.baseCallback,
            )
        }
    }

}
