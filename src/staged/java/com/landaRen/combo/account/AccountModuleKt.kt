/*
 * Exposes channelImpl, the channel account module used by the init and environment tasks; it is
 * chosen once, when this file's class first loads.
 */
@file:JvmName("AccountModuleKt")

package com.landaren.combo.account

import com.landaren.combo.config.ConfigCenter

@JvmField
val channelImpl: BaseChannelAccountModule = instantiateChannelModule()

// 配置了 jar_name 时通过反射取得渠道实现，否则使用 MDKCNModule
private fun instantiateChannelModule(): BaseChannelAccountModule =
    when(val jarName: String? = ConfigCenter.runtimeConfig().extensionValue("jar_name")) {
        null -> MDKCNModule
        else -> {
            val cls = Class.forName(jarName)
            // Passing cls as the receiver only works if getInstance is static; lookup or cast
            // failures throw during class initialization.
            val instance = cls.getMethod("getInstance").invoke(cls)
            instance as BaseChannelAccountModule
        }
    }
