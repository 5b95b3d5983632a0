/*
 * Full-screen confirmation dialog that shows a notice and two buttons drawn by EnsureTwoBtnLayout.
 * The layout's button callbacks forward to the dialog's own callback properties, and back presses
 * report through cancelCallback. Whether back closes the dialog depends on canBackCancel, applied
 * in onCreate.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class EnsureTwoBtnDialog(
    val activity: Activity?,
    notice: String,
    leftBtn: String,
    rightBtn: String,
    private val canBackCancel: Boolean = false//是否可以返回取消
) : AlertDialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {

    var leftCallback: () -> Unit = {}

    var rightCallback: () -> Unit = {}

    var cancelCallback: () -> Unit = {}

    internal var mLayout: EnsureTwoBtnLayout

    init {
        this.mLayout = EnsureTwoBtnLayout(activity?.applicationContext, notice, leftBtn, rightBtn)
        // The lambda reads leftCallback only when the button fires, so callers may assign the
        // callbacks after construction and the latest value is used.
        mLayout.leftCallback = {
            leftCallback()
        }
        mLayout.rightCallback = {
            rightCallback()
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs on every back press, including when the dialog is not cancelable and super
        // therefore left it open.
        cancelCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // With back cancelling allowed, a touch outside the content still does not close the
        // dialog.
        if (canBackCancel) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else {
            setCancelable(false)
        }
        WindowUtils.onWindowCreate(window!!)
    }




    private fun getPx(dimen: Int): Int {
        return ScreenUtils.getDesignPx(context, dimen)
    }
}
