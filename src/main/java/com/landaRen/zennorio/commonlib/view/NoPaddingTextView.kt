package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView without the font's extra top and bottom padding, so the text sits tight in its box.
 */
class NoPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false
    }
}
