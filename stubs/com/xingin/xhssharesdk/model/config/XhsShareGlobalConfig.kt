// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk.model.config

class XhsShareGlobalConfig {
    private var enableLog = false
    private var fileProviderAuthority: String? = null
    private var clearCacheWhenShareComplete = false
    private var needRegisterReceiverWithOutsideActivity = false

    fun setEnableLog(value: Boolean) = apply { enableLog = value }
    fun setFileProviderAuthority(value: String?) = apply { fileProviderAuthority = value }
    fun setClearCacheWhenShareComplete(value: Boolean) = apply { clearCacheWhenShareComplete = value }
    fun setNeedRegisterReceiverWithOutsideActivity(value: Boolean) = apply { needRegisterReceiverWithOutsideActivity = value }
}
