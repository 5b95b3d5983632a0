/*
 * A title bar that inflates its layout into itself when constructed and shows a title and a back
 * button. applyLiuhaiPadding takes the liuhai rectangle and pads titleBarRoot so its content
 * clears that area. In portrait, it adds left padding when the rectangle overlaps the bar in the
 * top half. In landscape, it pads the left or right side by the rectangle's width. In every other
 * case it resets the padding to zero.
 */
package com.landaren.zennorio.view

import utils.getScreenHeight
import utils.getScreenWidth
import utils.onClick
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import app.transfer.isInLeftHalf
import app.transfer.isInTopHalf
import kotlin.math.max

class LiuhaiTitleBarV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout()
    }

    /**
     * Looks the child views up on each call, so the layout must already be inflated, which init
     * does.
     */
    fun setTitleBar(title: String, onBack: () -> Unit) {
        findViewById<ImageView>(R.id.btnBack).onClick(onBack)

        findViewById<TextView>(R.id.tvTitle).apply {
            text = title
        }
    }

    /**
     * Inflates with this as the root, so the layout's views are added as children of this
     * FrameLayout.
     */
    fun inflateLayout() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_liuhai_title_bar_v2, this)
    }


    fun applyLiuhaiPadding(liuhai: Rect) {
        // The larger screen dimension is passed to the half-screen tests, so they use the same
        // length in either orientation.
        val maxSize = max(getScreenWidth(), getScreenHeight())
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {//竖屏模式，如果liuhai的左边位于本视图的右边以内，说明遮挡住了，需要加padding
                //如果liuhai在竖屏状态，是在左上角的话
                if (liuhai.left < findViewById<View>(R.id.titleBarRoot).right && liuhai.isInTopHalf(
                        maxSize
                    )
                ) {
                    // Padding equals liuhai.right, which pushes content past the rectangle's right
                    // edge: liuhai (0,0,80,60) with root right 1080 gives a left padding of 80.
                    findViewById<View>(R.id.titleBarRoot).setPadding(
                        liuhai.right, 0, 0, 0
                    )
                } else {
                    findViewById<View>(R.id.titleBarRoot).setPadding(
                        0, 0, 0, 0
                    )
                }
            }

            Configuration.ORIENTATION_LANDSCAPE -> {//横屏模式，需要加左或右padding
                // Only a rectangle starting above the bar's bottom overlaps it; liuhai
                // (0,400,90,520) with root bottom 600 passes and, in the left half, gives a left
                // padding of 90.
                if (liuhai.top < findViewById<View>(R.id.titleBarRoot).bottom) {
                    if (liuhai.isInLeftHalf(
                            maxSize
                        )
                    ) {
                        //如果是左半边，说明只影响了左边的bar
                        findViewById<View>(R.id.titleBarRoot).setPadding(
                            liuhai.width(), 0, 0, 0
                        )
                    } else {
                        //如果是右半边，说明只影响了右边的bar
                        findViewById<View>(R.id.titleBarRoot).setPadding(
                            0, 0, liuhai.width(), 0
                        )
                    }
                } else {
                    // Padding is reset so a stale value from an earlier call or orientation does
                    // not linger; orientations other than portrait and landscape leave it
                    // unchanged.
                    findViewById<View>(R.id.titleBarRoot).setPadding(
                        0, 0, 0, 0
                    )
                }
            }
        }
    }
}
