/*
 * Shows one-button and two-button confirmation dialogs, keeping the latest dialog of each kind in
 * a static field so a new request can first dismiss one that is still showing. Each button
 * callback dismisses the dialog, clears the field, then runs the caller's action, while a cancel
 * only runs the close or cancel action. Every public method and one-button listener first asks
 * m__m whether its index is redirected and, if so, hands its arguments to invocationDispatch and
 * skips the local body.
 */
package com.torvinor.framework.view

import android.annotation.SuppressLint
import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 单按钮与双按钮确认框
 *
 */
object PermissionDialogUtils {

    /**
     * When set, the indexes checked against it are 0 and 1 for the public methods and 2 to 4 for
     * the one-button listeners.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Holds the latest one-button dialog so the next call or a button tap can dismiss it and drop
     * the reference.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var oneButtonDialog: EnsureTipsDialog? = null

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var twoButtonDialog: EnsureTwoBtnDialog? = null

    /**
     * 展示单个按钮的
     * @param activity 当前页面上下文
     * @param notice 通知内容
     * @param confirmBtnText 按钮上的文字内容
     * @param confirmAction 点中确定按钮执行的任务
     * @param closeAction 关闭或取消弹窗时执行的任务
     */
    fun showOneButtonDialog(activity: Activity, notice: String, confirmBtnText: String, confirmAction: (() -> Unit)?, closeAction: (() -> Unit)?) {

        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(activity, notice, confirmBtnText, confirmAction, closeAction))
            return
        }
        try {

            // The old dialog is dismissed only while it is showing and its activity is neither
            // destroyed nor finishing; otherwise the field is simply overwritten below without a
            // dismiss call.
            if (oneButtonDialog?.isShowing == true && oneButtonDialog?.activity != null) {
                //  确保 当前传入的 Dialog 上下文没有被 finish
                if ((oneButtonDialog?.activity?.isDestroyed != true) && (oneButtonDialog?.activity?.isFinishing != true)) {
                    oneButtonDialog?.dismiss()
                    oneButtonDialog = null
                }
            }
            oneButtonDialog = EnsureTipsDialog(activity, notice, confirmBtnText).apply {
                setCancelable(true)
            }
            // Listeners are attached after show(), and they read the field rather than a local, so
            // they act on whatever dialog the field holds when tapped.
            oneButtonDialog?.show()
            oneButtonDialog?.setEnsureListener {
                if (m__m?.isRedirect(2) == true) {
                    m__m?.invocationDispatch(2, null, arrayOf(confirmAction, it))
                    return@setEnsureListener
                }
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                confirmAction?.invoke()
            }
            oneButtonDialog?.setCloseable(true)
            oneButtonDialog?.setCloseListener {
                if (m__m?.isRedirect(3) == true) {
                    m__m?.invocationDispatch(3, null, arrayOf(closeAction, it))
                    return@setCloseListener
                }
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                closeAction?.invoke()
            }

            // A system cancel, such as the back key allowed by setCancelable(true), runs
            // closeAction but leaves the field set.
            oneButtonDialog?.setOnCancelListener {
                if (m__m?.isRedirect(4) == true) {
                    m__m?.invocationDispatch(4, null, arrayOf(closeAction, it))
                    return@setOnCancelListener
                }
                closeAction?.invoke()
            }
        } catch (e: Exception) {
            // Any exception while building or showing, such as a window token error from a dead
            // activity, is only printed, so the caller gets no dialog and no callback.
            e.printStackTrace()
        }
    }

    /**
     * 展示双按钮的通知框
     * @param activity 当前页面上下文
     * @param notice 通知内容
     * @param cancelButtonText 左按钮上的文字内容
     * @param confirmBtnText 右按钮上的文字内容
     * @param confirmAction 点中确定按钮执行的任务
     * @param cancelAction 点中取消按钮或取消弹窗时执行的任务
     */
    fun showTwoButtonDialog(
        activity: Activity, notice: String, cancelButtonText: String, confirmBtnText: String, confirmAction: (() -> Unit)?, cancelAction: (() -> Unit)?
    ) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(activity, notice, cancelButtonText, confirmBtnText, confirmAction, cancelAction))
            return
        }
        try {
            if (twoButtonDialog?.isShowing == true && twoButtonDialog?.activity != null) {
                //  确保 当前传入的 Dialog 上下文没有被 finish
                if ((twoButtonDialog?.activity?.isFinishing != true) && (twoButtonDialog?.activity?.isDestroyed != true)) {
                    twoButtonDialog?.dismiss()
                    twoButtonDialog = null
                }
            }
            twoButtonDialog = EnsureTwoBtnDialog(activity, notice, cancelButtonText, confirmBtnText, true).apply {
                // Left and right callbacks clear the field before running the action, so an action
                // that opens another two-button dialog starts from an empty field.
                leftCallback = {
                    twoButtonDialog?.dismiss()
                    twoButtonDialog = null
                    cancelAction?.invoke()
                }
            }
            twoButtonDialog?.rightCallback = {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
                confirmAction?.invoke()
            }
            // Unlike the button callbacks, cancelling does not dismiss or clear twoButtonDialog.
            twoButtonDialog?.cancelCallback = {
                cancelAction?.invoke()
            }
            // Unlike the one-button path, all callbacks are set before show().
            twoButtonDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
