package app.util

import android.content.Context

/** Width of the screen in pixels, from the context's display metrics. */
val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels
