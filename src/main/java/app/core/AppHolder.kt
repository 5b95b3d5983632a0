/*
 * Holds the process's Application in a lateinit field so other code can reach it statically.
 * setApplication must run before getApplication, which otherwise throws
 * UninitializedPropertyAccessException. Both methods use the shared redirect check.
 */
package app.core

import android.app.Application
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AppHolder {
    private lateinit var playApp: Application


    @JvmStatic
    fun getApplication(): Application {
        return if (runtimeDirector?.isRedirect("20ddab73", 0)==true) {
            runtimeDirector?.invocationDispatch("20ddab73", 0, null, *arrayOf()) as Application
        } else {
            playApp
        }
    }

    @JvmStatic
    fun setApplication(application: Application) {
        if (runtimeDirector?.isRedirect("20ddab73", 1)==true) {
            runtimeDirector?.invocationDispatch("20ddab73", 1, null, application)
            return
        }
        playApp = application
    }

    private var runtimeDirector: RuntimeDirector? = null
}
