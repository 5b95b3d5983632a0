/*
 * Logs when the left guide image finishes playing and starts no replay.
 */
package app.dialog

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.log.SoraLog

class LeftWebpEndCallback : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        SoraLog.verbose("leftWebpDrawable onAnimationEnd")
    }
}
