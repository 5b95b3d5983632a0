/*
 * Lets one popup at a time be current and holds the rest in a priority queue. show, dismiss and
 * setEnabled only post messages to a main-looper Handler, and PopupMessageCallback applies them
 * there in posting order. A popup requested with nothing current becomes mCurrentPop and is asked
 * to show2; otherwise it waits in pendingQueue, and each dismissal of the current popup pulls the
 * next. Non-blank tags stay in showingTags from request to dismissal, and a disable count holds
 * back popups below PRIORITY_CRITICAL.
 */
package app.dialog4

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.PriorityQueue
import kotlin.math.sign

object PopupManager {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Levels are 10000 apart; only PRIORITY_CRITICAL or more passes while disabled, so 40000 goes
     * on and 39999 is queued.
     */
    const val PRIORITY_CRITICAL: Int = 40000
    const val PRIORITY_HIGH: Int = 30000
    const val PRIORITY_NORMAL: Int = 20000
    const val PRIORITY_LOW: Int = 10000

    private const val MSG_SHOW: Int = 0
    private const val MSG_DISMISS: Int = 1
    private const val MSG_SWITCH: Int = 2

    /**
     * Counts outstanding disables, and only exactly zero means enabled. Two disables and one
     * enable leave 1, still disabled; a second enable reaches 0 and releases the queue. A negative
     * count also counts as disabled.
     */
    private var mEnableCount: Int = 0

    /**
     * The popup last handed show2 and not yet dismissed, detached or cleared; while null, a new
     * request that passes the disable check is shown at once.
     */
    private var mCurrentPop: IPopup? = null

    private val pendingQueue = PriorityQueue(1, EnqueueComparator)
    /**
     * Tags of current and pending popups; a show request with a tag already here is dropped.
     */
    private val showingTags = LinkedHashSet<String>()

    /**
     * Built on first use and bound to the main looper, so requests are handled on the main thread
     * whatever thread posted them.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper(), PopupMessageCallback) }

    private val mInternalHandler: Handler
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-77d7ddfa", 0)) {
                return director.invocationDispatch("-77d7ddfa", 0, this, *EmptyArgs.EMPTY) as Handler
            } else {
                return mainHandler
            }
        }

    @JvmStatic
    fun show(popup: IPopup) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 1)) {
            director.invocationDispatch("-77d7ddfa", 1, null, popup)
            return
        }
        val message = mInternalHandler.obtainMessage(MSG_SHOW)
        message.obj = popup
        mInternalHandler.sendMessage(message)
    }

    @JvmStatic
    fun dismiss(popup: IPopup) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 2)) {
            director.invocationDispatch("-77d7ddfa", 2, null, popup)
            return
        }
        val message = mInternalHandler.obtainMessage(MSG_DISMISS)
        message.obj = popup
        mInternalHandler.sendMessage(message)
    }

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 3)) {
            director.invocationDispatch("-77d7ddfa", 3, null, enable)
            return
        }
        val message = mInternalHandler.obtainMessage(MSG_SWITCH)
        message.obj = enable
        mInternalHandler.sendMessage(message)
    }

    /**
     * Runs directly on the caller's thread. The queue is not advanced, so pending popups wait for
     * a later dismissal of a current popup or the disable count returning to zero.
     */
    fun onWindowDetached(popup: IPopup) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 6)) {
            director.invocationDispatch("-77d7ddfa", 6, this, popup)
            return
        }
        if (mCurrentPop == popup) {
            SoraLog.log("cleanInfo when window detach $popup")
            showingTags.remove(popup.getTag())
            mCurrentPop = null
        }
    }

    /**
     * Runs directly, not posted. dismissPopup is called while mCurrentPop still points at the
     * popup, so a BasePopupDialog takes its real dismiss; queued popups and tags are then dropped
     * unshown, and mEnableCount is kept.
     */
    fun clear() {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 8)) {
            director.invocationDispatch("-77d7ddfa", 8, this, *EmptyArgs.EMPTY)
            return
        }
        mCurrentPop?.dismissPopup()
        mCurrentPop = null
        pendingQueue.clear()
        showingTags.clear()
    }

    fun getCurrentPopup(): IPopup? {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 10)) {
            return director.invocationDispatch("-77d7ddfa", 10, this, *EmptyArgs.EMPTY) as IPopup?
        }
        return mCurrentPop
    }

    fun isCurrentPopup(popup: IPopup): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 9)) {
            return director.invocationDispatch("-77d7ddfa", 9, this, popup) as Boolean
        } else {
            return mCurrentPop == popup
        }
    }

    /**
     * Tags of queued popups were recorded at request time, so none is added here. E.g. with 20000
     * and 30000 queued and the count at 0, the 30000 entry is polled, made current and asked to
     * show2.
     */
    private fun showNextPending() {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 7)) {
            director.invocationDispatch("-77d7ddfa", 7, this, *EmptyArgs.EMPTY)
            return
        }
        if (mCurrentPop != null) {
            SoraLog.log("There are exist showing popup")
            return
        }
        SoraLog.log("show pending popup ")

        //检查待处理队列
        if (pendingQueue.isEmpty()) {
            SoraLog.log("pending list is empty")
            return
        }

        // While disabled, only popups at PRIORITY_CRITICAL or above leave the pending list.
        if (mEnableCount != 0 && pendingQueue.peek().popup.priority() < PRIORITY_CRITICAL) {
            SoraLog.log("PopupManager is disable! keep pending list")
            return
        }

        //显示待处理列表中优先级最大的一个
        val next = pendingQueue.poll()
        if (next != null) {
            SoraLog.log("Show the max priority ONE in the pending list, priority : " + next.popup.priority() + " " + next.enqueueTime + ", " + next)

            // Set before show2 so the dialog's isCurrentPopup check passes and it calls the real
            // show rather than posting another request.
            mCurrentPop = next.popup
            next.popup.show2()
        }
    }

    private fun dismissPopupInternal(popup: IPopup) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 5)) {
            director.invocationDispatch("-77d7ddfa", 5, this, popup)
            return
        }
        SoraLog.log("dismiss popup $popup")
        // A popup that is not current is only taken out of the pending list, if it is there.
        if (mCurrentPop != popup) {
            // Matches entries by popup, so every queued copy goes; the tag is freed only if at
            // least one was removed.
            if (pendingQueue.removeAll { it.popup == popup }) {
                showingTags.remove(popup.getTag())
            }
            return
        }
        showingTags.remove(popup.getTag())
        // Called while mCurrentPop is still this popup so a BasePopupDialog reaches its real
        // dismiss; clearing first would send it back into dismiss, which then finds it neither
        // current nor queued.
        popup.dismissPopup()
        mCurrentPop = null
        showNextPending()
    }

    /**
     * Reached only after the tag check in handleMessage. An arrival never replaces the current
     * popup, whatever its priority; it is queued behind it.
     */
    private fun showPopupInternal(popup: IPopup) {
        val director = m__m
        if (director != null && director.isRedirect("-77d7ddfa", 4)) {
            director.invocationDispatch("-77d7ddfa", 4, this, popup)
            return
        }
        SoraLog.log("showPopupInternal priority : " + popup.priority())

        if (mEnableCount != 0 && popup.priority() < PRIORITY_CRITICAL) {
            //禁用时，低于最高优先级的弹窗先放到待处理列表中
            SoraLog.log("PopupManager is disable! add popup to pending list")
            pendingQueue.add(EnqueuePopData(popup, SystemClock.elapsedRealtimeNanos()))
            return
        }

        if (mCurrentPop == null) {
            SoraLog.log("There is no popup displaying, show the popup $popup")
            mCurrentPop = popup
            popup.show2()
            return
        }

        pendingQueue.add(EnqueuePopData(popup, SystemClock.elapsedRealtimeNanos()))
    }

    /**
     * Higher priority goes to the head: with o1 at 30000 and o2 at 20000, 20000 - 30000 = -10000,
     * so o1 sorts first. Ties use enqueue time, reduced to its sign so a large nanosecond gap
     * cannot overflow the Int result.
     */
    private object EnqueueComparator : Comparator<EnqueuePopData> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun compare(o1: EnqueuePopData, o2: EnqueuePopData): Int {
            val director = m__m
            if (director != null && director.isRedirect("-640b60f1", 0)) {
                return director.invocationDispatch("-640b60f1", 0, this, o1, o2) as Int
            } else {
                return if (o2.popup.priority() != o1.popup.priority()) {
                    o2.popup.priority() - o1.popup.priority()
                } else {
                    (o1.enqueueTime - o2.enqueueTime).sign
                }
            }
        }
    }

    private object PopupMessageCallback : Handler.Callback {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun handleMessage(msg: Message): Boolean {
            val director = m__m
            if (director != null && director.isRedirect("4e70b19", 0)) {
                return director.invocationDispatch("4e70b19", 0, this, msg) as Boolean
            } else {
                when (msg.what) {
                    MSG_SHOW -> {
                        val popup = msg.obj as IPopup
                        // Force-show popups are dropped while disabled rather than queued, and
                        // their tag is not recorded.
                        if (popup.isForceShow() && mEnableCount != 0) {
                            return false
                        }
                        val tag = popup.getTag()
                        // Blank tags skip the duplicate check, so untagged popups can be requested
                        // repeatedly.
                        if (!tag.isNullOrBlank()) {
                            //有需要才做重复性校验
                            if (showingTags.contains(tag)) return false

                            showingTags.add(tag)
                        }
                        showPopupInternal(popup)
                    }

                    MSG_DISMISS -> {
                        dismissPopupInternal(msg.obj as IPopup)
                    }

                    MSG_SWITCH -> {
                        val enable = msg.obj as? Boolean ?: true
                        if (enable) {
                            mEnableCount--
                        } else {
                            mEnableCount++
                        }
                        // Only the step that lands on exactly zero releases the queue; a disable
                        // never does. A missing or non-Boolean payload above counts as enable.
                        if (mEnableCount == 0) {
                            showNextPending()
                        }
                        SoraLog.log("popup", "PopupManager switch enable : $enable, mEnableCount: $mEnableCount")
                    }
                }
                return false
            }
        }
    }

    data class EnqueuePopData(
        val popup: IPopup,
        val enqueueTime: Long
    )
}
