/*
 * Registers the friend share as a Platform service; its identity "16" makes shareToWeChat open the
 * image share screen.
 */
package com.landaren.sora.share.weixin.bypass

import com.google.auto.service.AutoService
import com.landaren.sora.share.core.Platform

@AutoService(Platform::class)
class WeiXinBypassFriendPlatform : WeiXinBypassBasePlatform() {

    override fun identity(): String {
        return "16"
    }
}
