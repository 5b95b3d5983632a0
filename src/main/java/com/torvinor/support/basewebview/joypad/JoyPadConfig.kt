/*
 * Holds process-wide joypad settings and passes change notifications to weakly held callbacks.
 * Writing a new value to joyPadEnable, joyPadType or joyPadExchange logs the current settings and
 * posts a main-looper task. That task prunes collected callbacks, then calls only the most
 * recently added WebView subscriber and every UI subscriber. Each accessor and function first
 * checks m__m: when it is set and reports a redirect for that member's index, the call goes to
 * invocationDispatch and the local logic is skipped.
 */
package com.torvinor.support.basewebview.joypad

import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import com.landaren.hotfix.runtime.patch.EmptyArgs

object JoyPadConfig {

    /**
     * Volatile, so a value written on any thread is seen by the main-thread notification task. The
     * setter notifies only on a real change: going from 0 to 2 posts a notification, and writing 2
     * again does nothing.
     */
    @Volatile
    var joyPadType: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    return it.invocationDispatch(8, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(9, this, arrayOf<Any?>(value))
                    return
                }
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    @Volatile
    var joyPadExchange: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(10)) {
                    return it.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(11, this, arrayOf<Any?>(value))
                    return
                }
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    /**
     * Unlike the three volatile settings, the local setters here and for joyPadCloseEnable never
     * call notifyConfigChange, so subscribers see a new value only after another setting changes.
     */
    var joyPadCloseButtonType: Int = 1
        get() {
            m__m?.let {
                if (it.isRedirect(12)) {
                    return it.invocationDispatch(12, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(13)) {
                    it.invocationDispatch(13, this, arrayOf<Any?>(value))
                    return
                }
            }
            field = value
        }

    var joyPadCloseEnable: Boolean = false
        get() {
            m__m?.let {
                if (it.isRedirect(14)) {
                    return it.invocationDispatch(14, this, EmptyArgs.EMPTY) as Boolean
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(15)) {
                    it.invocationDispatch(15, this, arrayOf<Any?>(value))
                    return
                }
            }
            field = value
        }

    @Volatile
    var joyPadEnable: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this, arrayOf<Any?>(value))
                    return
                }
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    /**
     * 资源 combo_notice_joy_pad_enable 为 "true" 时开启，读取失败时为 false
     */
    private val joyPadComboEnableDelegate = lazy {
        // Computed once, on the first read of joyPadComboEnable. If the string resource is absent,
        // getIdentifier yields 0 and getString throws, so the catch logs the error and the result
        // is false; any value other than exactly "true" also gives false.
        try {
            val resId = ComboApplication.getContext().resources.getIdentifier(
                KEY_JOYPAD_COMBOENABLE,
                "string", ComboApplication.getContext().packageName
            )
            val value = ComboApplication.getContext().resources.getString(resId)
            return@lazy value == KEY_JOYPAD_COMBOENABLE_TRUE
        } catch (e: Exception) {
            ComboLog.e("get resource error", e)
        }
        return@lazy false
    }

    val joyPadComboEnable: Boolean
        get() {
            m__m?.let {
                if (it.isRedirect(5)) {
                    return it.invocationDispatch(5, this, EmptyArgs.EMPTY) as Boolean
                }
            }
            return joyPadComboEnableDelegate.value
        }

    /**
     * 由外部设置，非空时按编号重定向各方法的调用
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    const val SET_JOYPAD = "set_joypad"

    private const val KEY_JOYPAD_COMBOENABLE = "combo_notice_joy_pad_enable"

    private const val KEY_JOYPAD_COMBOENABLE_TRUE = "true"

    /**
     * Created when the object is first initialised; posting through it runs every subscriber call
     * on the main thread, whatever thread the setter ran on.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Both subscriber lists register their WeakReferences with this queue, so a reference whose
     * callback was garbage-collected is enqueued and can be removed before the next notification.
     */
    private val referenceQueue = ReferenceQueue<() -> Unit>()

    private fun notifyConfigChange() {
        m__m?.let {
            if (it.isRedirect(16)) {
                it.invocationDispatch(16, this, EmptyArgs.EMPTY)
                return
            }
        }
        // The message reads each property through its getter, so redirected getters show up in the
        // log.
        LogUtils.i("enable_joypad_control on joypad config change: joyPadEnable: $joyPadEnable, joyPadType: $joyPadType, joyPadExchange: $joyPadExchange, joyPadCloseButtonType: $joyPadCloseButtonType, joyPadCloseEnable: $joyPadCloseEnable")
        // Each change posts its own task, so three quick changes produce three tasks, each reading
        // the lists as they are when it runs.
        mMainHandler.post {
            m__m?.let {
                if (it.isRedirect(17)) {
                    // Unlike the other redirects, this one passes null as the receiver.
                    it.invocationDispatch(17, null, EmptyArgs.EMPTY)
                    return@post
                }
            }
            kotlin.runCatching {
                // Drains every enqueued reference and removes it from both lists, since the queue
                // does not record which list it came from; removing from a list that does not hold
                // it just returns false.
                var reference: WeakReference<(() -> Unit)>? =
                    referenceQueue.poll() as? WeakReference<(() -> Unit)>
                while (reference != null) {
                    webviewSubscribers.remove(reference)
                    uiSubscribers.remove(reference)
                    reference = referenceQueue.poll() as? WeakReference<(() -> Unit)>
                }
                // Only the last-added WebView subscriber runs. With subscribers A then B, only B
                // is called, and A is called again only after B is unsubscribed or collected.
                if (webviewSubscribers.isNotEmpty()) {
                    val callback = webviewSubscribers.last().get()
                    callback?.invoke()
                }
                // uiSubscribers is copy-on-write, so a callback that subscribes or unsubscribes
                // during this loop does not disturb the iteration.
                for (subscriber in uiSubscribers) {
                    val callback = subscriber.get()
                    callback?.invoke()
                }
            }.onFailure {
                LogUtils.w("notifyConfigChange error: ", it)
            }
        }
    }

    /* WebView层的订阅者，通知时只回调最新的一个
     * */
    private val webviewSubscribers = mutableListOf<WeakReference<(() -> Unit)>>()

    /* UI层内直接订阅更新的订阅者，通知时全部回调
    * */
    private val uiSubscribers = CopyOnWriteArrayList<WeakReference<(() -> Unit)>>()

    /**
     * 通知设置JoyPad
     *
     */
    fun notifySetJoyPad() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Sends SET_JOYPAD with an empty payload through InvokeNotify; the stored settings and
        // subscriber lists are not touched.
        InvokeNotify.notify(SET_JOYPAD, "")
    }

    /**
     * 订阅WebView层的配置变化，配置变化时仅向最新的一个订阅者通知
     *
     * */
    fun subscribeWebviewOnConfigChange(callback: (() -> Unit)) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf<Any?>(callback))
                return
            }
        }
        // The callback is held only weakly, so the caller must keep its own strong reference, or
        // the lambda may be collected and silently dropped. Subscribing the same callback twice
        // adds two entries.
        val reference = WeakReference(callback, referenceQueue)
        webviewSubscribers.add(reference)
    }

    fun unsubscribeWebviewOnConfigChange(callback: (() -> Unit)) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf<Any?>(callback))
                return
            }
        }
        // Matches by equality of the referenced callback and removes only the first match; cleared
        // references never match and are left for the queue drain.
        val reference = webviewSubscribers.find { it.get() == callback }
        if (reference != null) {
            webviewSubscribers.remove(reference)
        }
    }


    fun subscribeUIOnConfigChange(callback: (() -> Unit)) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf<Any?>(callback))
                return
            }
        }
        val reference = WeakReference(callback, referenceQueue)
        uiSubscribers.add(reference)
    }

    fun unsubscribeUIOnConfigChange(callback: (() -> Unit)) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf<Any?>(callback))
                return
            }
        }
        // Uses the same lookup as the WebView case, so a callback subscribed twice needs two
        // unsubscribe calls.
        val reference = uiSubscribers.find { it.get() == callback }
        if (reference != null) {
            uiSubscribers.remove(reference)
        }
    }
}
