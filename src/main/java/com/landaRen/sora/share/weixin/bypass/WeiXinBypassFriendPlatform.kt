package com.landaren.sora.share.weixin.bypass

import com.google.auto.service.AutoService as ServiceProvider
import com.landaren.sora.share.core.Platform

@ServiceProvider(Platform::class)
class WeiXinBypassFriendPlatform : WeiXinBypassBasePlatform() {

    /**
     * "16" makes the base class open FRIEND_ACTIVITY.
     */
    override fun identity(): String {
        return "16"
    }
}
