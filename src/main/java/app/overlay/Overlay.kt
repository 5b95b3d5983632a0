/*
 * Declares the contract for a floating overlay: setting its layout, layout params and state
 * listener; showing, hiding and cancelling it; and reading its view, config, placement and state
 * holder. The listener, layout and hide methods are marked for main-thread use only.
 */
package app.overlay

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import com.petterp.floatingx.assist.helper.Helper
import com.petterp.floatingx.view.FloatingViewHolder

interface Overlay {

    @MainThread
    fun setStateListener(listener: (state: FloatingViewHolder) -> Unit)

    @MainThread
    fun setLayoutRes(@LayoutRes resource: Int)

    @MainThread
    fun setLayoutParams(params: ViewGroup.LayoutParams)

    @MainThread
    fun hide()

    fun show()

    fun cancel()

    fun getState(): FloatingViewHolder?

    fun isShowing(): Boolean

    fun getConfig(): Helper?

    fun getPlacement(): OverlayPlacement

    fun setClickListener(time: Long = 500, runBlock: (view: View) -> Unit)

    fun getView(): View?

}
