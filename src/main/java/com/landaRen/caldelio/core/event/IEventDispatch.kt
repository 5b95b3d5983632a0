/*
 * Declares the two ways a plugin hands a built event to be sent: a common path with a priority
 * flag, and a special path that can fail with key or algorithm exceptions.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.plugin.BasePlugin
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 * 埋点分发器
 */
interface IEventDispatch {


    fun reportCommon(plugin: BasePlugin<*>, event: BaseEvent, isHighPriority: Boolean )

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun reportSpecial(plugin: BasePlugin<*>, event: BaseEvent)

}
