/*
 * Sets the outline of a Material ShapeableImageView, either as an oval or with four absolute
 * corner radii. Each call replaces the whole shape appearance model, so the most recent call
 * decides the shape.
 */
package app.view2

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

open class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    /**
     * The builder is kept and built again on every applyOval call. A relative size of 0.5 on each
     * corner makes a square view round into a circle.
     */
    private val ovalModel by lazy {
        ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setTopRightCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setBottomRightCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setBottomLeftCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
    }

    fun applyOval() {
        shapeAppearanceModel = ovalModel.build()
    }

    /**
     * Omitted radii copy topStart, so round(8f) gives four 8f corners and round(8f, 0f) leaves
     * only the top-right corner square. Start and End map to fixed left and right corners here.
     */
    fun round(
        topStart: Float,
        topEnd: Float = topStart,
        bottomStart: Float = topStart,
        bottomEnd: Float = topStart
    ) {
        shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(topStart))
            .setTopRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(topEnd))
            .setBottomRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(bottomEnd))
            .setBottomLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(bottomStart))
            .build()
    }

}
