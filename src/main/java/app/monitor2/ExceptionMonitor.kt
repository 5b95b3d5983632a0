/*
 * Installs a process-wide uncaught-exception handler that, while switched on, shows a toast,
 * records the crash through WolfStorage2 and then passes main-thread crashes on to the default
 * handler that was in place before init. When switched off, main-thread crashes go straight to
 * that earlier handler, and exceptions from other threads are not passed on. WrappedThrowable
 * marks an exception whose cause is recorded in its place and which skips the pauses. PageTracker
 * is an alias for app.monitor.WolfMonitor, a different type from the app.brasator.WolfMonitor
 * interface implemented here.
 */
package app.monitor2

import android.content.Context
import app.monitor.WolfMonitor as PageTracker
import app.process.ProcessUtils
import ui.wolf.UiUtils
import utils.getApplication
import com.landaRen.cloudgames.Nap.R
import app.brasator.BrasaTor
import app.brasator.WolfMonitor
import apm.storage.WolfStorage2
import com.landaren.wolf.base.entities.WolfExceptionInfo

class ExceptionMonitor(isOpen: Boolean = false) : WolfMonitor {
    private var open: Boolean = isOpen

    override fun setOpen(open: Boolean) {
        this.open = open
    }

    override fun init(context: Context) {
        // The previous handler is captured before it is replaced so that handleUncaught can chain
        // to it.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread: Thread, e: Throwable ->
            handleUncaught(e, thread, defaultExceptionHandler)
        }
        setOpen(true)
    }

    override fun getFeature(): WolfMonitor.Feature {
        return WolfMonitor.exception
    }

    override fun close() {
        setOpen(false)
    }

    fun handleUncaught(e: Throwable, thread: Thread, defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null) {
        if (!isOpen()) {
            if (ProcessUtils.isMainThread(thread.id)) {
                defaultExceptionHandler?.uncaughtException(thread, e)
            }
            return
        }
        // Wrapped exceptions skip both pauses and have their cause recorded; when the cause is
        // null, the wrapper itself is recorded.
        val isWrapped = e is WrappedThrowable
        UiUtils.showToast(PageTracker.application, getApplication().resources.getString(R.string.wolf_exception_toast))
        if (!isWrapped) {
            Thread.sleep(1000)
        }
        val throwable = (if (isWrapped) e.cause else null) ?: e
        WolfStorage2.save(buildExceptionInfo(throwable, Thread.currentThread().name))
        // 主线程异常时,给一个缓冲时间再调用原来的处理
        if (ProcessUtils.isMainThread(thread.id)) {
            if (!isWrapped) {
                Thread.sleep(1500)
            }
            defaultExceptionHandler?.uncaughtException(thread, e)
        }
    }

    fun buildExceptionInfo(throwable: Throwable, currentThread: String): WolfExceptionInfo {
        val exceptionInfo = WolfExceptionInfo()
        exceptionInfo.crashTraceStr = BrasaTor.getStackTrace(throwable)
        exceptionInfo.exceptionName = throwable.javaClass.name
        exceptionInfo.simpleMessage = throwable.message ?: ""
        exceptionInfo.threadName = currentThread
        exceptionInfo.time = System.currentTimeMillis()
        exceptionInfo.pageName = PageTracker.getCurrentActivityName()
        return exceptionInfo
    }

    override fun isOpen(): Boolean {
        return this.open
    }
}
