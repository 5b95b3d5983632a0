/*
 * Lets a tester enter a game resolution. invoke opens a two-field input dialog as an overlay
 * window on the current activity, and ResolutionInput receives the entered strings and passes them
 * to the cloud main activity's updateGameSize. The dialog needs a non-null current activity when
 * invoke runs.
 */
package com.landaren.zennorio.debug

import app.util.showInputDialog
import android.os.Build
import android.view.WindowManager
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import announcement.ErrorNotifier
import app.util.CurrentActivityHolder

object ShowResolutionDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e85c", 0)) {
            runtimeDirector.invocationDispatch("-533e85c", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The prompts ask for height first, then width, so the list handed to ResolutionInput
        // holds height at index 0 and width at index 1.
        val showInputDialog = showInputDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!!, arrayOf<String>("请输入height", "请输入width"), ResolutionInput)
        // showInputDialog may return null, and every step after it uses ?., so in that case no
        // dialog appears and no error is raised.
        val create = showInputDialog?.create()
        // On API 26 and later overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_SYSTEM_ALERT.
        create?.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        create?.show()
    }

    /**
     * Parses both entries as integers; for example "1080" and "1920" lead to updateGameSize(1080,
     * 1920). If the current activity is of another type, the values are ignored.
     */
    object ResolutionInput : (List<String>) -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(values: List<String>) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("4e99acd5", 0)) {
                runtimeDirector.invocationDispatch("4e99acd5", 0, this, values)
                return
            }
            try {
                if (CurrentActivityHolder.getInstance().getCurrentActivity() is MiHoYoCloudMainActivity) {
                    (CurrentActivityHolder.getInstance().getCurrentActivity() as MiHoYoCloudMainActivity).updateGameSize(Integer.parseInt(values[0]), Integer.parseInt(values[1]))
                }
            } catch (unused: Exception) {
                // Reached when parseInt gets a non-numeric value (NumberFormatException) or fewer
                // than two values arrive (IndexOutOfBoundsException). A toast asks the user to
                // check the input, and updateGameSize is then called with no arguments.
                ErrorNotifier.showToast(CurrentActivityHolder.getInstance().getCurrentActivity(), "请检查输入是否合法")
                (CurrentActivityHolder.getInstance().getCurrentActivity() as MiHoYoCloudMainActivity).updateGameSize()
            }
        }
    }
}
