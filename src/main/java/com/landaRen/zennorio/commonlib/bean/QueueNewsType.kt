package com.landaren.zennorio.commonlib.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Ordinals are sent in QueueNewsReqBody, so new entries belong at the end.
 */
enum class QueueNewsType {
    INVALID,
    QUEUE_NEWS,
    PRODUCT_PLAY_CARD,
    PRODUCT_COIN,
    HOME_PAGE_NEWS,
    FLOAT_VIEW,
    STORE_PAGE;

    companion object {
        // Hotfix hook; when set, calls may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
