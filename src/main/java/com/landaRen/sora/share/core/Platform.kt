package com.landaren.sora.share.core

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import share.ShareData

/**
 * Kept through code shrinking so implementations found as service providers still match this
 * interface.
 */
@Keep
interface Platform {

    /**
     * this is to register the identify of this platform
     */
    fun identity(): String

    /**
     * this is to initialize this kind of platform
     */
    fun init(context: Context)

    /**
     * this is to share content of this bean
     */
    fun share(activity: Activity, shareType: String, data: ShareData)

}
