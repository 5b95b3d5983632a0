/*
 * Reports a refresh either as a Bitmap or as a message with a code.
 */
package app.weltelor

import android.graphics.Bitmap

interface WelteLorRefreshCallback {
    fun refreshSuccess(bitmap: Bitmap)

    fun refreshFailed(message: String, code:Int)
}
