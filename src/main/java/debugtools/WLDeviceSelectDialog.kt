/*
 * Dialog that shows a WLDeviceSelectView, passes the seven selected values to the caller's
 * callback and then closes. onCreate inflates the layout, wires the selection callback, and sets
 * the window's size and type. Both onCreate and the selection handler first check the companion
 * runtimeDirector and skip their local bodies when it redirects.
 */
package debugtools

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import utils.dp2px
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.debug.view.WLDeviceSelectView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WLDeviceSelectDialog(activity: Activity, private val callback: (String, Int, String, String, String, String, Int) -> Unit) : AppCompatDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-26023ca7", 0)) {
                runtimeDirector.invocationDispatch("-26023ca7", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wl_select_device)
        // The !! throws if the layout has no view with this id.
        findViewById<WLDeviceSelectView>(R.id.wl_select_view)!!.apply {
            setSelectCallback { ip, agentPort, cf, gamePath, wlEnv, gameId, fps ->
                runtimeDirector?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect("-a9e884d", 0)) {
                        runtimeDirector.invocationDispatch("-a9e884d", 0, this, ip, agentPort, cf, gamePath, wlEnv, gameId, fps)
                        return@setSelectCallback
                    }
                }

                callback.invoke(ip, agentPort, cf, gamePath, wlEnv, gameId, fps)
                // Dismissed only after the callback returns, so a callback that throws leaves the
                // dialog open.
                dismiss()
            }
        }
        window?.apply {
            setBackgroundDrawable(null)
            setLayout(dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
            // older versions take TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            } else {
                setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
