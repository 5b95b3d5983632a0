/*
 * Exposes reporting as a Combo module on the "report" dispatch path and forwards its calls to
 * ReportHandler.instance. init prepares the event database before the persistence and upload
 * workers, and setEnvironment turns reporting on. The nested Dispatcher maps the names
 * "report_event" and "set_info" onto the module's methods and passes params along as raw strings.
 */
package com.torvinor.framework.module.report

import android.app.Application
import com.torvinor.framework.module.report.db.ReportEventDao
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import org.json.JSONObject

@ComboModule(dispatchPath = "report", moduleName = "ReportModule")
object ReportModule : IComboModuleInterfaceRoot {

    override fun init(context: Application) {
        // Runs first so the DAO is ready before ReportWorker, whose report pass queries and
        // deletes stored events, is first touched.
        ReportEventDao.init(context)
        PersistenceWorker.init()
        ReportWorker.init()
    }

    fun getModuleVersion(): String = "1.0.0"

    override fun setEnvironment(env: Int) {
        // The env value is not read, so any call enables reporting.
        ReportHandler.instance.setReportEnable()
    }

    @ComboInvoke(funcName = "report_event")
    fun reportEvents(params: String?) {
        ReportHandler.instance.reportEvent(params)
    }

    @ComboInvoke(funcName = "set_info")
    fun setInfo(params: String?) {
        ReportHandler.instance.setInfo(params)
    }

    override fun setLanguage(lang: String) {
    }

    @ComboDispatcher(dispatchPath = "report", moduleName = "ReportModule")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // A null params becomes an empty string, and that string, not the parsed JSON, is what
            // reportEvents and setInfo receive.
            val p = params ?: ""
            var result = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                "report_event" -> {
                    reportEvents(p)
                }
                "set_info" -> {
                    setInfo(p)
                }
                else -> {
                    val error = "no such method: $functionName found in combo."
                    // A negative index means no callback is sent for an unknown name; otherwise
                    // the -10 error goes back through that index.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(-10, error)
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val p = params ?: ""
            val result = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            val error = "no such method: $functionName found in ${javaClass.name}"
            // No name is handled here: every call returns the same -10 error as a JSON string.
            return "{\"ret\":\"-10\",\"msg\":\"$error\"}"
        }
    }
}
