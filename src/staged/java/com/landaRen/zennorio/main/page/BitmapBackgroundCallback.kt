/*
 * Takes the bitmap a blur task hands back and sets it as a view's background, unless the hotfix
 * runtime redirects the call.
 */
package com.landaren.zennorio.main.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.blur.BlurTask

class BitmapBackgroundCallback(private val view: View) : BlurTask.BlurCallback {

    /**
     * The hook sits in the companion, so a single patch covers every instance.
     */
    companion object {
        // Patch hook; the hotfix runtime looks this field up by name.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBlurred(bitmap: Bitmap?) {
        val send = m__m
        if (send != null && send.isRedirect("-61ad0e05", 0)) {
            // A patch replaces the local logic entirely and gets the bitmap as its only argument.
            send.invocationDispatch("-61ad0e05", 0, this, bitmap)
        } else {
            // A null bitmap leaves the current background as it was.
            bitmap?.let {
                val drawable = BitmapDrawable(view.resources, it).apply {
                    setBounds(0, 0, it.width, it.height)
                }
                this.view.background = drawable
            }
        }
    }
}
