/*
 * Answers questions about the current process and thread. Each method first offers its call to
 * runtimeDirector under the key "117c67e5" with its own index. On a redirect, it casts the
 * dispatched result to its return type, and that cast throws if the result has another type.
 * Otherwise the method falls back to its local logic.
 */
package app.process

import android.content.Context
import android.os.Looper
import utils.getProcessName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.base.entities.WolfHttpLogInfo

/**
Description: 获取全局信息
 **/
object ProcessUtils {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    public fun getProcessName(context: Context): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("117c67e5", 1)) {
            return runtimeDirector.invocationDispatch("117c67e5", 1, this,  context) as String
        }
        // The no-argument call resolves to the imported utils.getProcessName, not to this method.
        return getProcessName()
    }
    /***
     * 是否是主进程
     */
    public fun isMainProcess(context: Context?): Boolean {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("117c67e5", 0)) {
            return runtimeDirector.invocationDispatch("117c67e5", 0, this,  context) as Boolean
        }

        // A null context gives false; otherwise the process counts as main when its name equals
        // the package name.
        return (context != null) && context.packageName == getProcessName(context)
    }

    public fun isMainThread(threadId : Long) : Boolean {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("117c67e5", 3)) {
            return runtimeDirector.invocationDispatch("117c67e5", 3, this,  threadId) as Boolean
        }

        // True only when threadId matches the id of the thread behind the main Looper.
        return Looper.getMainLooper().thread.id == threadId
    }

    fun getLogInfoClass(name : String) : Class<*> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("117c67e5", 2)) {
            return runtimeDirector.invocationDispatch("117c67e5", 2, this,  name) as Class<*>
        }

        // Both branches return WolfHttpLogInfo's class, so any name gives that class.
        return if (name ==  WolfHttpLogInfo::class.java.name) {
            WolfHttpLogInfo::class.java
        } else {
            WolfHttpLogInfo::class.java
        }
    }

}
