/*
 * Callback given the launch type and an optional launch URI.
 */
package app.rennotro.event

import android.net.Uri

import com.landaren.sdk.rennotro.const_.LaunchType

interface LaunchListener {
    fun onAppLaunch(launchType: LaunchType, launchUri: Uri?)
}
