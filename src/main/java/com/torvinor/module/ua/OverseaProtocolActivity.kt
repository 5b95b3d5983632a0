/*
 * Full-screen activity for the overseas agreement. It uses the Korean privacy-summary layout when
 * OverseaProtocolManager asks for it and the standard layout otherwise.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.module.ua.view.OverseaKoreanProtocolLayout
import com.torvinor.module.ua.view.OverseaProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity

class OverseaProtocolActivity : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreateSafe so that it applies before any view is
        // created.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(
            if (OverseaProtocolManager.shouldShowKoreanPrivacySummary()) {
                OverseaKoreanProtocolLayout(this)
            } else {
                OverseaProtocolLayout(this)
            }
        )
    }
}
