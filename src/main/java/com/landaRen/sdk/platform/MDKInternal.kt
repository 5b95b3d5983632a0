/*
 * Looks up the "passport" module through ModulesManager and reports whether passport can be
 * opened. isOpenPassport calls passportPlatform and shows a toast when the module is missing or
 * disabled. Either method is taken over by m__m when it reports a redirect for index 1 or 0.
 */
package com.landaRen.sdk.platform

import com.torvinor.module.passport.platform.IPassportPlatformModuleInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IPassportPlatformModule
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MDKInternal {
    @JvmStatic
    fun isOpenPassport(): Boolean {
        val director = m__m
        if (director?.isRedirect(1) == true) {
            return director.invocationDispatch(1, null, arrayOf()) as Boolean
        }
        val passportModule: IPassportPlatformModule? = passportPlatform()
        if (passportModule == null || passportModule.isEnabled().not()) {
            ToastUtils.show(MDKTools.getString("porte_init_failed_restart_game"))
        }
        // Returns true even when the module is missing or disabled, so the toast is the only sign
        // of that case.
        return true
    }


    @JvmStatic
    fun passportPlatform(): IPassportPlatformModuleInternal? {
        val director = m__m
        if (director?.isRedirect(0) == true) {
            return director.invocationDispatch(0, null, arrayOf()) as IPassportPlatformModuleInternal?
        }
        // Any failure while loading or casting, including a module of another type, gives null
        // instead of throwing.
        val thisService = try {
            ModulesManager.loadModule("passport") as IPassportPlatformModuleInternal
        } catch (e: Throwable) {
            null
        }
        return thisService
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
