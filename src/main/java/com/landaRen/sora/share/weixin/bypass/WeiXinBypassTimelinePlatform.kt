/*
 * Registers the timeline share as a Platform service; its identity "17" makes shareToWeChat open
 * the timeline screen.
 */
package com.landaren.sora.share.weixin.bypass

import com.google.auto.service.AutoService
import com.landaren.sora.share.core.Platform

@AutoService(Platform::class)
class WeiXinBypassTimelinePlatform : WeiXinBypassBasePlatform() {

    override fun identity(): String {
        return "17"
    }
}
