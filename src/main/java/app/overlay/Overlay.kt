package app.overlay

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import overlaymodel.OverlayConfig
import overlaymodel.OverlayState

interface Overlay {

    @MainThread
    fun setStateListener(listener: (state: OverlayState) -> Unit)

    @MainThread
    fun setLayoutRes(@LayoutRes resource: Int)

    @MainThread
    fun setLayoutParams(params: ViewGroup.LayoutParams)

    @MainThread
    fun hide()

    fun show()

    fun cancel()

    /**
     * getState, getConfig and getView may return null.
     */
    fun getState(): OverlayState?

    fun isShowing(): Boolean

    fun getConfig(): OverlayConfig?

    fun getPlacement(): OverlayPlacement

    fun setClickListener(time: Long = 500, runBlock: (view: View) -> Unit)

    fun getView(): View?

}
