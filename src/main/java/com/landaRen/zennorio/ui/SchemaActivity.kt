package com.landaren.zennorio.ui

import android.net.Uri
import android.os.Bundle
import app.log.SoraLog
import app.notch.NotchActivity
import app.service.ServiceRegistry
import app.util.CurrentActivityHolder
import com.landaren.zennorio.interfaces.router.RouterService
import android.text.TextUtils

// Opens the URI this activity was launched with, then closes itself.
class SchemaActivity : NotchActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoraLog.v("onCreate intent -> ${intent}")
        if (intent != null) {
            handleIntentUrl()
        } else {
            // Without an intent there is nothing to open.
            finish()
        }
    }

    fun handleIntentUrl() {
        val intent = getIntent()
        val uri: Uri? = intent.data
        // A missing data URI becomes an empty string, not null.
        val url = uri?.toString() ?: ""
        SoraLog.v("url -> $url")
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // This screen closes at once, so the link's page or dialog opens on the activity the player
        // returns to (the last one resumed), or here while the app has none.
        val host = CurrentActivityHolder.getInstance().getCurrentActivity()?.takeUnless { it.isFinishing || it.isDestroyed } ?: this
        ServiceRegistry.getService(RouterService::class.java)?.openNativePage(host, url)
        // Close after handing the link off, so this screen does not stay behind the opened page.
        finish()
    }
}
