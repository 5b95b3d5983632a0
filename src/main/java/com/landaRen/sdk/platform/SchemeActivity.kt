/*
 * Receives an incoming scheme link, logs it, and passes auth login results to the rest of the app
 * through a local broadcast. onCreate records the link, calls handleSchema when an intent is
 * present, and then finishes. Either method is taken over by m__m when it reports a redirect for
 * index 0 or 1.
 */
package com.landaRen.sdk.platform

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SchemeActivity : Activity() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(bundle: Bundle?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(bundle))
            return
        }
        super.onCreate(bundle)
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "auth_login", "function" to "back_game_scheme",
                "msg" to intent?.data?.toString()
            )
        )
        if (intent != null) {
            handleSchema()
        }
        // Runs whether or not the link was handled, so this activity closes right after onCreate.
        finish()
    }

    private fun handleSchema() {
        val director = m__m
        if (director?.isRedirect(1) == true) {
            director.invocationDispatch(1, this, arrayOf())
            return
        }
        // A missing data URI, or one that AuthLoginManager rejects, sends no broadcast and logs
        // nothing more.
        intent.data?.let {
            if (AuthLoginManager.isValidAuthLink(it)) {
                // The three query values are copied as extras under the same names, and a missing
                // parameter gives a null extra. Only receivers registered with
                // LocalBroadcastManager for AUTH_BROADCAST_ACTION get this intent.
                val intent = Intent(AuthLoginManager.AUTH_BROADCAST_ACTION)
                intent.putExtra("result_code", it.getQueryParameter("result_code"))
                intent.putExtra("ticket", it.getQueryParameter("ticket"))
                intent.putExtra("nick_name", it.getQueryParameter("nick_name"))
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                H5LogProxy.recordEvent(
                    hashMapOf("module" to "auth_login", "function" to "handle_schema")
                )
            }

        }
    }
}
