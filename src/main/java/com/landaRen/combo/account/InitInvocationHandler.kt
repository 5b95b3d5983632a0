/*
 * Handles each invocation routed through this handler. It either treats "set_language" as a
 * language switch spread across all modules or hands any other method back to the invocation's own
 * processing. The Application is kept only for the region manager call.
 */
package com.landaren.combo.account

import android.app.Application
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.Invocation
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.language.MultiRegionManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InitInvocationHandler(val context: Application) : (Invocation) -> Unit {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * When m__m is set and redirects index 0, the dispatcher takes the invocation and none of the
     * routing below runs.
     */
    override fun invoke(invocation: Invocation) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(invocation))
                return
            }
        }
        //主动调用时都转化为SDK语言格式
        if (invocation.getInvokePath().methodName == "set_language") {
            // The raw params are mapped to the SDK's internal language name once, and that value
            // is pushed to the shared info and to every module.
            val language = FontNameUtils.getInternalLangName(invocation.getInvokePath().params)

            ComboInternal.info().updateLanguage(language)
            // Notice modules are skipped in this loop and receive the language through
            // noticeInternal below, which converts the params again.
            ModulesManager.comboModules().filter {
                it !is INoticeModule
            }.forEach { module -> module.setLanguage(language) }

            ExternModulesManager.comboModules().forEach { module ->
                module.setLanguage(language)
            }

            // The null-safe call means nothing happens here when no notice module is available.
            ComboInternal.noticeInternal()
                    ?.setLanguage(FontNameUtils.getInternalLangName(invocation.getInvokePath().params))
            // The result of the language switch is not used
            MultiRegionManager.setLanguage(context, invocation.getInvokePath().params) { _, _ -> }
        } else {
            // Any method name other than "set_language" is handled by the invocation itself, using
            // its own invoke path.
            invocation.process(invocation.getInvokePath())
        }
    }

}
