/*
 * Covers its parent with a full-size layer that shows a centred ProgressBar. Setting isClickable
 * makes the layer consume touches, so views beneath it do not receive them.
 */
package com.torvinor.framework.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

internal class FullScreenProgress(context: Context): RelativeLayout(context) {

    private lateinit var progressBar: ProgressBar

    init {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.isClickable = true
        this.layoutParams = params

        progressBar = ProgressBar(context)
        val progressParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressBar.layoutParams = progressParams
        // The rule is added after the params are assigned, but it still applies because it changes
        // the same params object the ProgressBar holds.
        progressParams.addRule(CENTER_IN_PARENT)
        this.addView(progressBar)
    }

}
