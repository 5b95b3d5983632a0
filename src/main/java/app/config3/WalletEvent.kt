/*
 * Carries a WalletInfo as a Callback2 event, with a companion slot for a RuntimeDirector.
 */
package app.config3

import app.util.Callback2
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class WalletEvent(
    val wallet: WalletInfo
) : Callback2 {
    companion object {
        internal var runtimeDirector: RuntimeDirector? = null
    }
}
