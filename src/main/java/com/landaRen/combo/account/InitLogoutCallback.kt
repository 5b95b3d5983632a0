/*
 * Reacts to a logout by stopping both the anti-indulgence timer and the fatigue reminder. Both run
 * only when no redirect for index 0 takes over.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class InitLogoutCallback : ComboLoginManager.IComboLogoutCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onLogout() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Anti-indulgence is stopped before the fatigue reminder; the call takes no arguments, so
        // EmptyArgs is passed on redirect.
        AntiIndulgenceManager.instance.stop()
        FatigueRemindManager.stop()
    }

}
