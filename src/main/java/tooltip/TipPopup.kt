/*
 * Builds a TextView bubble with a GradientDrawable background, wraps it in a non-focusable
 * PopupWindow and shows it at once beside the anchor, returning the popup so the caller can
 * dismiss it. The text is measured before showing so that its width and height can place it,
 * centred on the anchor's other axis and pushed away by a gap of arrow height, arrow margin and
 * yOffset.
 */
package tooltip

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A text bubble shown next to an anchor view. gravity is the side of the anchor it opens on
 * (Gravity.LEFT, RIGHT, TOP or BOTTOM); sizes are in dp, colours are resource ids.
 */
object TipPopup {

    /**
     * arrowHeight defaults to arrowSize, and the two colour resources default to bgColor and
     * textColor, because Kotlin default values can read earlier parameters.
     */
    fun createTipPopup(
        anchorView: View,
        text: CharSequence?,
        gravity: Int = Gravity.BOTTOM,
        xOffset: Int = 0,
        paddingStart: Int = 0,
        paddingEnd: Int = 0,
        paddingTop: Int = 0,
        paddingBottom: Int = 0,
        maxWidth: Int = 0,
        yOffset: Float = 0f,
        textSize: Float = 12f,
        arrowSize: Float = 0f,
        arrowMargin: Float = 0f,
        arrowWidth: Float = 0f,
        arrowHeight: Float = arrowSize,
        elevation: Float = 0f,
        cornerRadius: Float = 0f,
        bgColor: Int = 0,
        textColor: Int = 0,
        backgroundColorRes: Int = bgColor,
        strokeColorRes: Int = textColor
    ): PopupWindow {
        val context = anchorView.context
        // Converts dp to pixels for this display; for example, 8 dp at density 2.75 gives 22 px.
        val dp = { v: Float -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.resources.displayMetrics) }
        val textView = TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            // The text colour is always white; textColor reaches the bubble only as
            // strokeColorRes's default.
            setTextColor(android.graphics.Color.WHITE)
            setPadding(dp(paddingStart.toFloat()).toInt(), dp(paddingTop.toFloat()).toInt(),
                dp(paddingEnd.toFloat()).toInt(), dp(paddingBottom.toFloat()).toInt())
            if (maxWidth > 0) this.maxWidth = dp(maxWidth.toFloat()).toInt()
            background = GradientDrawable().apply {
                this.cornerRadius = dp(cornerRadius)
                // A zero id means no fill or stroke; any other value must be a colour resource id,
                // because ContextCompat.getColor resolves it.
                if (backgroundColorRes != 0) setColor(ContextCompat.getColor(context, backgroundColorRes))
                // The stroke width is 1 pixel, not 1 dp.
                if (strokeColorRes != 0) setStroke(1, ContextCompat.getColor(context, strokeColorRes))
            }
        }
        val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        popup.elevation = dp(elevation)
        // With an unspecified size the text takes its natural size, capped by maxWidth, so w and h
        // are known before the popup is shown.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // For example, arrowHeight 6, arrowMargin 2 and yOffset 0 give 8 dp; yOffset is added on
        // every side, not only vertically.
        val gap = dp(arrowHeight + arrowMargin + yOffset).toInt()
        val w = textView.measuredWidth
        val h = textView.measuredHeight
        val x = dp(xOffset.toFloat()).toInt()
        // Offsets are from the anchor's bottom-left corner, as showAsDropDown takes them.
        when (gravity) {
            // For example, with an anchor 100 px tall and a bubble 40 px tall, y is -70, so the
            // bubble spans 30 to 70 px from the anchor's top and shares its centre.
            Gravity.LEFT -> popup.showAsDropDown(anchorView, -w - gap + x, -(anchorView.height + h) / 2)
            Gravity.RIGHT -> popup.showAsDropDown(anchorView, anchorView.width + gap + x, -(anchorView.height + h) / 2)
            // Moves up by the anchor's height, the bubble's height and the gap, so the bubble's
            // bottom sits gap px above the anchor's top.
            Gravity.TOP -> popup.showAsDropDown(anchorView, (anchorView.width - w) / 2 + x, -anchorView.height - h - gap)
            else -> popup.showAsDropDown(anchorView, (anchorView.width - w) / 2 + x, gap)
        }
        return popup
    }
}
