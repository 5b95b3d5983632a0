/*
 * Supplies a Handler bound to the main looper for the lazy mainHandler property.
 */
package app.util

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
   override fun invoke(): Handler {
      return Handler(Looper.getMainLooper())
   }
}
