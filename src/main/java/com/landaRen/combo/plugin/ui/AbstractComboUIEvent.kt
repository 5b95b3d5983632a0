/*
 * Wraps one UI interface, named by interfaceId, as an IComboUIEvent. showUI and closeUI run the
 * presenter from getLifecyclePresenter around the subclass's show and close. Element queries go to
 * an IElementsManager, while updates, messages and activity callbacks go to listeners registered
 * here. Each concrete method first checks whether the companion's m__m redirects its index; if it
 * does, the call and its arguments go to invocationDispatch and the method's own body is skipped.
 * Presenters reporting needTraceUIStack are pushed onto UIStack in showUI and removed in closeUI.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 封装Combo 响应UI操作的事件对象
 *
 */
abstract class AbstractComboUIEvent<T : IUILifecycle>(
    val interfaceId: String,
    private val elementsManager: IElementsManager = DefaultElementsManager(interfaceId)
) : IComboUIEvent {

    /**
     * This is called again at each lifecycle step instead of being stored, so it must return the
     * same presenter every time for onCreate and onDestroy to reach one object.
     */
    abstract fun getLifecyclePresenter(): T

    /**
     * Subclass hook that showUI runs last, after the presenter's onCreate and any UIStack push.
     */
    abstract fun show()

    /**
     * Subclass hook that closeUI runs last, after the presenter's onDestroy.
     */
    abstract fun close()

    /**
     * Set by registerDefaultUILifecycle and visible across the module because it is internal.
     */
    internal var defaultPresenter: IUILifecycle? = null

    /**
     * Starts as a no-op, so updateUI before registerUpdateListener drops the elements.
     */
    private var updateElementListener: (List<ComboElement>) -> Unit = {}
    /**
     * Starts as a no-op that ignores both arguments until registerNotifyMessageListener replaces
     * it.
     */
    private var notifyMessageListener: (Int, String) -> Unit = { _, _ -> }

    /**
     * Stays null until registerActivityLikeListener, and while it is null, onActivityResult,
     * onBackPressed and onDestroyed do nothing.
     */
    internal var activityLikeListener: IActivityLikeListener? = null

    override fun closeUI() {
        // When m__m is set and reports this index as redirected, the whole close sequence below is
        // replaced by invocationDispatch.
        m__m?.let { runtime ->
            if (runtime.isRedirect(13)) {
                runtime.invocationDispatch(13, this, EmptyArgs.EMPTY)
                return
            }
        }
        /**
         * 先销毁presenter, 再关闭UI
         */
        if (getLifecyclePresenter().needTraceUIStack()) {
            // The removal passes this same event object that showUI pushed.
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }

        // The presenter is destroyed before close(), which mirrors showUI where onCreate runs
        // before show().
        getLifecyclePresenter().onDestroy()
        close()
    }

    override fun elements(): List<ComboElement> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(11)) {
                return runtime.invocationDispatch(11, this, EmptyArgs.EMPTY) as List<ComboElement>
            }
        }
        // Delegates to the manager given to the constructor, which by default is a
        // DefaultElementsManager built from interfaceId.
        return elementsManager.elements()
    }

    fun elementsManager(): IElementsManager {
        m__m?.let { runtime ->
            if (runtime.isRedirect(9)) {
                return runtime.invocationDispatch(9, this, EmptyArgs.EMPTY) as IElementsManager
            }
        }
        return elementsManager
    }

    override fun eventId(): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect(17)) {
                return runtime.invocationDispatch(17, this, EmptyArgs.EMPTY) as String
            }
        }
        return interfaceId
    }

    fun findElementById(elementId: String): ComboElement {
        m__m?.let { runtime ->
            if (runtime.isRedirect(10)) {
                return runtime.invocationDispatch(10, this, arrayOf(elementId)) as ComboElement
            }
        }
        // What happens for an unknown id is left to the manager's getElement.
        return elementsManager.getElement(elementId)
    }

    override fun notifyMessage(msgId: Int, msgParams: String) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(19)) {
                runtime.invocationDispatch(19, this, arrayOf(msgId, msgParams))
                return
            }
        }
        // Only the most recently registered listener receives the message.
        notifyMessageListener.invoke(msgId, msgParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(16)) {
                runtime.invocationDispatch(16, this, arrayOf(requestCode, resultCode, data))
                return
            }
        }
        // A null data intent is passed to the listener unchanged.
        activityLikeListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(14)) {
                runtime.invocationDispatch(14, this, EmptyArgs.EMPTY)
                return
            }
        }
        activityLikeListener?.onBackPressed()
    }

    override fun onDestroyed() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(15)) {
                runtime.invocationDispatch(15, this, EmptyArgs.EMPTY)
                return
            }
        }
        activityLikeListener?.onDestroyed()
    }

    fun registerActivityLikeListener(listener: IActivityLikeListener) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(6)) {
                runtime.invocationDispatch(6, this, arrayOf(listener))
                return
            }
        }
        // This replaces any earlier listener, because only one is held.
        this.activityLikeListener = listener
    }

    fun registerDefaultUILifecycle(presenter: IUILifecycle) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(5)) {
                runtime.invocationDispatch(5, this, arrayOf(presenter))
                return
            }
        }
        this.defaultPresenter = presenter
    }

    fun registerNotifyMessageListener(notifyMessageListener: (Int, String) -> Unit) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(8)) {
                runtime.invocationDispatch(8, this, arrayOf(notifyMessageListener))
                return
            }
        }
        this.notifyMessageListener = notifyMessageListener
    }

    fun registerUpdateListener(updateElementListener: ((List<ComboElement>) -> Unit)) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(7)) {
                runtime.invocationDispatch(7, this, arrayOf(updateElementListener))
                return
            }
        }
        this.updateElementListener = updateElementListener
    }

    override fun showUI() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(12)) {
                runtime.invocationDispatch(12, this, EmptyArgs.EMPTY)
                return
            }
        }
        /**
         * 先创建presenter, 再显示UI
         */
        getLifecyclePresenter().onCreate()

        // onCreate has already run at this point, so the presenter is set up before the event
        // appears on UIStack and before show().
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log push $interfaceId")
            UIStack.push(this)
        }
        show()
    }

    override fun updateUI(elements: List<ComboElement>) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(18)) {
                runtime.invocationDispatch(18, this, arrayOf(elements))
                return
            }
        }
        // Forwards to the last registered update listener, or to the default no-op.
        updateElementListener.invoke(elements)
    }

    companion object {
        /**
         * Each class that declares its own companion m__m gets a separate field, so setting this
         * one affects only the redirect checks written in this class.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
