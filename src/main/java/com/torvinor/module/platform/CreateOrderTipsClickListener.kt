/*
 * Click handler that dismisses the dialog it was given, unless the call is redirected through
 * m__m.
 */
package com.torvinor.module.platform

import android.view.View
import com.torvinor.framework.view.EnsureTipsDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderTipsClickListener(private val notice: EnsureTipsDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // When isRedirect(0) is true, the possibly null view goes to invocationDispatch and the
        // dialog is not dismissed.
        m__m?.let { holder ->
            if (holder.isRedirect(0)) {
                holder.invocationDispatch(0, this, arrayOf<Any?>(view))
                return
            }
        }
        notice.dismiss()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
