/*
 * Dialog base that sends its show and dismiss calls through PopupManager. show and dismiss only
 * post requests; the manager later calls show2 or dismissPopup, which reach the real
 * AppCompatDialog methods only while isCurrentPopup reports this dialog, and otherwise fall back
 * to show or dismiss. Each override except findViewById first checks m__m and, when it reports a
 * redirect for that method, passes the call to invocationDispatch and skips its own body.
 */
package app.dialog4

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class BasePopupDialog(activity: AppCompatActivity) : AppCompatDialog(activity), IPopup {

    companion object {
        /**
         * Null keeps every override on its normal path.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Unchecked cast to the caller's type; a mismatch fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : android.view.View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 0)) {
            director.invocationDispatch("-1514e62a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        PopupManager.show(this)
    }

    override fun show2() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 2)) {
            director.invocationDispatch("-1514e62a", 2, this, *EmptyArgs.EMPTY)
            return
        }
        // The manager sets this dialog current before calling show2, so its call takes this
        // branch.
        if (PopupManager.isCurrentPopup(this)) {
            super.show()
        } else {
            show()
        }
    }

    override fun dismiss() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 1)) {
            director.invocationDispatch("-1514e62a", 1, this, *EmptyArgs.EMPTY)
            return
        }
        PopupManager.dismiss(this)
    }

    override fun dismissPopup() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 3)) {
            director.invocationDispatch("-1514e62a", 3, this, *EmptyArgs.EMPTY)
            return
        }
        if (PopupManager.isCurrentPopup(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    override fun getTag(): String {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 5)) {
            return director.invocationDispatch("-1514e62a", 5, this, *EmptyArgs.EMPTY) as String
        } else {
            return super.getTag()
        }
    }

    override fun isForceShow(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 6)) {
            return director.invocationDispatch("-1514e62a", 6, this, *EmptyArgs.EMPTY) as Boolean
        } else {
            return super.isForceShow()
        }
    }

    override fun onDetachedFromWindow() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 4)) {
            director.invocationDispatch("-1514e62a", 4, this, *EmptyArgs.EMPTY)
            return
        }
        super.onDetachedFromWindow()
        // Frees this dialog's current slot and tag in the manager; no pending popup is started
        // from here.
        PopupManager.onWindowDetached(this)
    }
}
