/*
 * A dialog base that, once attached, applies the app font to the window's view tree and posts a
 * DialogMarker on EventBus. It reapplies the translucent status-bar window settings on create and
 * on each focus change.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import app.util.EventBus
import app.util.FontApplier
import app.util.StatusBarUtil

open class BaseActivity2(activity: Activity) : ContainerDialog(activity) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.decorView?.let { FontApplier.applyFont(it) }
        EventBus.post(DialogMarker())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { StatusBarUtil.setTranslucentWindow(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window?.let { StatusBarUtil.setTranslucentWindow(it) }
    }
}
