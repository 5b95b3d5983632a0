/*
 * A dialog that lets subclasses block back presses: onBackPressed calls super only when
 * interceptBack returns false, which is the default.
 */
package app.dialog

import androidx.appcompat.app.AppCompatActivity

open class BackInterceptActivity(activity: AppCompatActivity) : MessageRemarkDialog(activity) {
    open fun interceptBack(): Boolean {
        return false
    }

    override fun onBackPressed() {
        if (!interceptBack()) {
            super.onBackPressed()
        }
    }
}
