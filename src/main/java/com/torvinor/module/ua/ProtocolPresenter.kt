/*
 * Adds two shortcuts that call showAgreement with the fixed codes 4 and 5. It also turns
 * refuseAndDestroy into a no-op while ProtocolActivity reports a saved, not yet restored, state.
 */
package com.torvinor.module.ua

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

class ProtocolPresenter(currentInterfaceId: String, uid: String?) :
    BasePresenter(currentInterfaceId, uid) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun showMinorAgreement() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        showAgreement(4)
    }

    fun showThirdPrivacy() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        showAgreement(5)
    }

    override fun refuseAndDestroy(marketingCheckState: Boolean?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(marketingCheckState))
            return
        }
        // The flag is static on ProtocolActivity, so this reads whatever the most recent save or
        // restore of any instance left there.
        if (ProtocolActivity.isOnSaveInstance) {
            // 当前页面已走到onSaveInstance时，不退出应用
            return
        }
        super.refuseAndDestroy(marketingCheckState)
    }
}
