/*
 * Shows the payment dialog from an activity and holds the callback that receives the payment
 * result. show3 stores the caller's callback in the callback property, then showDialogInActivity
 * checks that the context is an AppCompatActivity, picks a PayView implementation and builds and
 * shows a PayDialog that is given this controller. Each accessor and method first asks a
 * runtimeDirector (the companion one, or the no-op object's own) whether its key and index are
 * redirected. If so, invocationDispatch handles the call and the local body is skipped. The three
 * no-op objects are default callbacks and do nothing unless redirected the same way.
 */
package app.payment

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.pay4.PayViewModel
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable
import pay.dialog.PayDialog
import pay.dialog.PayDialogView
import pay.dialog.PayDialogView2
import pay.dialog.PayView

/**
 * 支付控制器，需要显示支付ui时，调用该类
 */
class PayDialogController : Serializable {

    companion object {
        /**
         * Consulted by every accessor and method of the controller; while it is null, all of them
         * run their own bodies.
         */
        var runtimeDirector: RuntimeDirector? = null

        const val holderKey = "holder_key"

        const val versionV1 = "v1"
        const val versionV2 = "v2"
        const val serialVersionUID = 7247714666080613254L
    }

    var dialogStyle = 0
        get() {
            // The getter and setter use separate indices 2 and 3, so either can be redirected
            // alone; a redirected getter's result is cast to Int, and any other type throws
            // ClassCastException.
            runtimeDirector?.let {
                if (it.isRedirect("-23f63d85", 2)) {
                    return it.invocationDispatch("-23f63d85", 2, this, *EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let {
                if (it.isRedirect("-23f63d85", 3)) {
                    it.invocationDispatch("-23f63d85", 3, this, value)
                    return
                }
            }
            field = value
        }

    // 支付结果回调
    internal var callback: (result: PayResult) -> Unit = NoOpPayResultCallback
        get() {
            runtimeDirector?.let {
                if (it.isRedirect("-23f63d85", 0)) {
                    // Only the Function1 shape is checked at runtime because the parameter types
                    // are erased, so a dispatcher result with the wrong parameter type fails
                    // later, when invoked.
                    @Suppress("UNCHECKED_CAST")
                    return it.invocationDispatch("-23f63d85", 0, this, *EmptyArgs.EMPTY) as (result: PayResult) -> Unit
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let {
                if (it.isRedirect("-23f63d85", 1)) {
                    it.invocationDispatch("-23f63d85", 1, this, value)
                    return
                }
            }
            field = value
        }


    /**
     * @param context Context
     * @param callback 支付结果回调
     */
    fun show3(
        context: Context,
        payViewModel: PayViewModel,
        callback: (result: PayResult) -> Unit = NoOpPayResultListener,
        dialogOnTouch: (event: MotionEvent) -> Unit = NoOpTouchListener,
        dialogOnDismiss: (flag: Int) -> Unit,
        source: TrackPlayerRecharge.Source
    ) {
        // A redirected call receives all six arguments, and then neither the callback is stored
        // nor the dialog shown here.
        runtimeDirector?.let {
            if (it.isRedirect("-23f63d85", 4)) {
                it.invocationDispatch(
                    "-23f63d85",
                    4, this, context, payViewModel, callback, dialogOnTouch, dialogOnDismiss, source
                )
                return
            }
        }
        // This is set before showDialogInActivity builds the dialog with this controller, so
        // anything reading callback through it sees the new one. A later show3 call replaces it,
        // and until the first call it stays NoOpPayResultCallback.
        this.callback = callback
        showDialogInActivity(context, payViewModel, dialogOnTouch, dialogOnDismiss, source)
    }

    /**
     * Initial value of callback; it ignores the result unless its own runtimeDirector redirects
     * it.
     */
    object NoOpPayResultCallback : (PayResult) -> Unit {
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(result: PayResult) {
            runtimeDirector?.let {
                if (it.isRedirect("2d61bd5b", 0)) {
                    it.invocationDispatch("2d61bd5b", 0, this, result)
                    return
                }
            }
        }
    }

    /**
     * Default for show3's callback parameter. It has its own runtimeDirector and key, so it can be
     * redirected independently of NoOpPayResultCallback.
     */
    object NoOpPayResultListener : (PayResult) -> Unit {
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(result: PayResult) {
            runtimeDirector?.let {
                if (it.isRedirect("18955bcc", 0)) {
                    it.invocationDispatch("18955bcc", 0, this, result)
                    return
                }
            }
        }
    }

    /**
     * Default for dialogOnTouch; it ignores events unless redirected.
     */
    object NoOpTouchListener : (MotionEvent) -> Unit {
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(event: MotionEvent) {
            runtimeDirector?.let {
                if (it.isRedirect("18955bcd", 0)) {
                    it.invocationDispatch("18955bcd", 0, this, event)
                    return
                }
            }
        }
    }

    private fun showDialogInActivity(
        context: Context,
        payViewModel: PayViewModel,
        dialogOnTouch: (event: MotionEvent) -> Unit,
        dialogOnDismiss: (flag: Int) -> Unit,
        source: TrackPlayerRecharge.Source
    ) {
        runtimeDirector?.let {
            if (it.isRedirect("-23f63d85", 5)) {
                it.invocationDispatch("-23f63d85", 5, this, context, payViewModel, dialogOnTouch, dialogOnDismiss, source)
                return
            }
        }
        // Any other context, such as an application context, makes this throw rather than fall
        // back; the message says a non-fullscreen payment UI needs an AppCompatActivity.
        if (context !is AppCompatActivity) {
            throw RuntimeException("非全屏幕的支付界面需要一个AppCompatActivity")
        }
        val payViewImpl: PayView = if ("v2" == versionV1) {
            PayDialogView()
        } else {
            PayDialogView2()
        }
        // The dialog gets this controller together with the touch and dismiss handlers, the
        // tracking source and the chosen view, and is shown at once.
        PayDialog(
            context,
            payViewModel,
            this,
            dialogOnTouch,
            dialogOnDismiss,
            source,
            payViewImpl
        ).show()

    }
}
