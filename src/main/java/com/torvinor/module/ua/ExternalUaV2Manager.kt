/*
 * Keeps a stored boolean flag in step with a UA callback flow. checkAndSetFlag reports the flag
 * and sets it to true if it was false. The callback from wrapCallback sets it back to false when
 * accept, refuse or skip fires.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.data.source.UARepository
import com.landaren.combo.interf.IUAModule

object ExternalUaV2Manager {

    /**
     * A custom getter, so the repository comes from ServiceLocator on each access and is not
     * cached.
     */
    private val uaRepository: UARepository get() = ServiceLocator.provideUaRepository()

    // 降级标识：将 uaV2 标识置为 true
    private fun setDowngradeFlag() {
        uaRepository.saveUserAgentV2Flag(true)
    }

    // 清除降级标识：将 uaV2 标识置为 false
    fun clearDowngradeFlag() {
        uaRepository.saveUserAgentV2Flag(false)
    }

    // 返回本地存储的标识；若标识为 false，则同时将其置为 true
    fun checkAndSetFlag(): Boolean {
        val hasAccept = uaRepository.getUserAgentV2Flag()
        // Example: if the stored value is false, it is set to true but false is still returned, so
        // only a later call sees true.
        if (!hasAccept) {
            setDowngradeFlag()
        }
        return hasAccept
    }

    // 返回一个包装后的 IUACallback，在 onAccept / onRefuse / onSkip 转发回调前，先清除降级标识。
    fun wrapCallback(callback: IUAModule.IUACallback): IUAModule.IUACallback {
        return object : IUAModule.IUACallback {
            /**
             * onShown passes straight through and leaves the flag unchanged.
             */
            override fun onShown() {
                callback.onShown()
            }

            override fun onAccept() {
                clearDowngradeFlag()
                callback.onAccept()
            }

            override fun onRefuse() {
                clearDowngradeFlag()
                callback.onRefuse()
            }

            override fun onSkip(reason: String) {
                clearDowngradeFlag()
                callback.onSkip(reason)
            }
        }
    }
}
