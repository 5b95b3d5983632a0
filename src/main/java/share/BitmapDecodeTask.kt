/*
 * Decodes a ShareImage into a Bitmap through AsyncWorker and hands the result, which is null when
 * the input is null, to callback.
 */
package share

import android.content.Context
import android.graphics.Bitmap

class BitmapDecodeTask(
    private val context: Context,
    private val callback: (Bitmap?) -> Unit
) : AsyncWorker<ShareImage, Bitmap>() {
    override fun process(input: ShareImage?): Bitmap? = input?.getBitmap(context)

    override fun onResult(result: Bitmap?) {
        callback.invoke(result)
    }
}
