package com.landaren.sora.share.weixin.bypass

import app.service2.ServiceProvider
import com.landaren.sora.share.core.Platform

@ServiceProvider(Platform::class)
class WeiXinBypassTimelinePlatform : WeiXinBypassBasePlatform() {

    /**
     * Not "16", so the base class opens TIMELINE_ACTIVITY.
     */
    override fun identity(): String {
        return "17"
    }
}
