/*
 * Lists the Activity callbacks every implementer must handle: results, configuration changes, back
 * presses, new intents, saved state, permission results and the start-to-destroy steps.
 */
package com.torvinor.framework.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

interface AppLifecycle {
    /**
     * Activity生命周期相关方法
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onConfigurationChanged(newConfig: Configuration?)
    fun onBackPressed()
    fun onNewIntent(intent: Intent?)
    fun onSaveInstanceState(outState: Bundle?)
    /**
     * Both arrays are nullable, so implementers must check them before reading any grant result.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    )

    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onRestart()
}
