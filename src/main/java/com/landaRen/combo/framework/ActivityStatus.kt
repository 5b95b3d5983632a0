/*
 * Names Android activity lifecycle and callback events, letting each constant carry the matching
 * callback's arguments in nullable fields typed by small data classes.
 */
package com.landaren.combo.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

enum class ActivityStatus {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_RESTART,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_REQUEST_PERMISSION_RESULT,
    ON_ATTACHED_TO_WINDOW,
    ON_DETACHED_TO_WINDOW,
    ON_ACTIVITY_RESULT,
    ON_SAVE_INSTANCE_STATE,
    ON_CONFIGURATION_CHANGED,
    ON_BACK_PRESSED
    ;

    data class OnSaveInstanceStateData(
        val outState: Bundle? = null
    )

     data class OnConfigurationChanged(
        val newConfig: Configuration? = null,
    )

    /**
     * grantResult is an IntArray, so the generated equals compares it by reference, not by
     * content.
     */
    data class RequestPermissionResultData(
        val requestCode: Int? = null,
        val permission: List<String>? = null,
        val grantResult: IntArray? = null
    )

    data class IntentData(
        val intent: Intent? = null
    )

    /**
     * Codes are required here, unlike in the other wrappers.
     */
    data class ActivityResultData(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent? = null
    )
    /**
     * Each constant is a single shared instance, so these fields keep their last assigned value
     * for every reader until overwritten.
     */
    var intentData: IntentData? = null
    var requestPermissionResultData: RequestPermissionResultData? = null
    var activityResultData: ActivityResultData? = null
    var onSaveInstanceStateData:OnSaveInstanceStateData? = null
    var onConfigurationChangedData: OnConfigurationChanged? = null
}
