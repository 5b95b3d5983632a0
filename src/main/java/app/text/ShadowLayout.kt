/*
 * Draws a shadowed rounded-rectangle or oval background behind a ConstraintLayout and moves the
 * view outward so the blur lands outside the content area. The init block reads styled attributes
 * into fields and then calls updateBackground, which wraps createShadowDrawable in an inset
 * LayerDrawable; each public setter changes one field and rebuilds the background the same way.
 * The first onMeasure pulls the margins in by the shadow width and widens the width spec. A later
 * measure pass copies those insets into the parent's ConstraintSet once. Every method first hands
 * the call to the static m__m dispatcher when it reports a redirect for that method's index.
 */
package app.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import utils.dp2px
import utils.getApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.JvmOverloads

class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stored in pixels. It is the blur radius and also the inset on the left, right and bottom,
     * but not the top.
     */
    private var shadowWidth = 0
    var shadowDeltaX = 0f
    var shadowDeltaY = 0f
    var shapeStyle = 1
    var shadowRadius = 0f
    private var shadowColor = 0
    private var shadowBgColor = 0
    lateinit var shapeDrawable: Drawable
    lateinit var contentDrawable: LayerDrawable
    /**
     * Filled on the first measure pass as the original margin minus shadowWidth (top is kept as
     * is), then reused when the ConstraintSet is built.
     */
    var leftInset = 0
    var topInset = 0
    var rightInset = 0
    var bottomInset = 0
    /**
     * Keeps later measure passes from subtracting shadowWidth from the margins a second time.
     */
    var marginsAdjusted = false
    var applyPalette = false
    /**
     * Offscreen rendering of this view made in onLayout when applyPalette is true. It is kept and
     * reused until the view grows larger than it.
     */
    var shadowBitmap: Bitmap? = null
    var shadowCanvas: Canvas? = null
    var unusedFlag = 0

    /**
     * Built once from the parent in onMeasure; while it is non-null the margins are not pushed
     * into the parent again. The JVM name keeps this setter from colliding with ConstraintLayout's
     * own setConstraintSet.
     */
    @set:JvmName("setShadowConstraintSet") var constraintSet: ConstraintSet? = null

    fun createShadowDrawable(): ShapeDrawable {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 5)) runtimeDirector.invocationDispatch(
            "4892e650", 5, this, *EmptyArgs.EMPTY
        ) as ShapeDrawable
        else ShapeDrawable().apply {
            // The top padding is 0, so the shadow shows on the sides and bottom only, matching the
            // layer insets in updateBackground.
            setPadding(Rect(shadowWidth, 0, shadowWidth, shadowWidth))
            paint.color = shadowBgColor
            paint.setShadowLayer(
                shadowWidth.toFloat(), shadowDeltaX, shadowDeltaY, shadowColor
            )
            // Inside apply this resolves to the enclosing View's setLayerType, so the whole layout
            // is drawn in a software layer with this paint.
            setLayerType(View.LAYER_TYPE_SOFTWARE, this.paint)
            // Only SHAPE_OVAL gives an oval; any other value, including unknown ones, falls back
            // to a rounded rectangle.
            shape = when (shapeStyle) {
                SHAPE_OVAL -> OvalShape()
                else -> {
                    // RoundRectShape takes x and y radii for each of the four corners, so all
                    // eight entries get the same radius.
                    val fArr = FloatArray(8) { shadowRadius }
                    RoundRectShape(fArr, null, null)
                }
            }
        }
    }

    init {
        // Fields must all be read before updateBackground runs, because the drawable is built from
        // their current values.
        context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout).apply {
            shadowWidth = getDimension(
                R.styleable.ShadowLayout_shadowWidth, DEFAULT_SHADOW_WIDTH_DP.dp2px().toFloat()
            ).toInt()
            shadowDeltaX = getDimension(R.styleable.ShadowLayout_deltaX, 0f)
            // Defaults to a quarter of the shadow width. Example: 16dp at density 2 gives
            // shadowWidth 32px and a deltaY of 8px.
            shadowDeltaY = getDimension(
                R.styleable.ShadowLayout_deltaY, shadowWidth / 4.0f
            )
            shapeStyle = getInt(R.styleable.ShadowLayout_shadowStyle, SHAPE_ROUND_RECT)
            shadowRadius = getDimension(
                R.styleable.ShadowLayout_shadowRadius, DEFAULT_SHADOW_RADIUS_DP.dp2px().toFloat()
            )
            // An explicit shadowColor attribute wins. Without one, shadowColorStyle picks the
            // light or default preset color.
            shadowColor = getInt(
                R.styleable.ShadowLayout_shadowColor, when (getInt(R.styleable.ShadowLayout_shadowColorStyle, COLOR_STYLE_DEFAULT)) {
                    COLOR_STYLE_LIGHT -> LIGHT_SHADOW_COLOR
                    else -> DEFAULT_SHADOW_COLOR
                }
            )
            shadowBgColor = getInt(R.styleable.ShadowLayout_shadowBgColor, Color.WHITE)
            applyPalette = getBoolean(R.styleable.ShadowLayout_applyPalette, false)
            recycle()
            updateBackground()
        }
    }

    fun updateBackground() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 4)) {
            runtimeDirector.invocationDispatch("4892e650", 4, this, *EmptyArgs.EMPTY)
            return
        }
        shapeDrawable = createShadowDrawable()
        contentDrawable = LayerDrawable(arrayOf(shapeDrawable)).apply {
            // Insets the shape by the same amounts as its padding, so the blur fits in the gap
            // around the shape.
            setLayerInset(0, shadowWidth, 0, shadowWidth, shadowWidth)
        }
        background = contentDrawable
    }

    fun setShadowWidth(shadowWidth: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 1)) {
            runtimeDirector.invocationDispatch("4892e650", 1, this, shadowWidth)
            return
        }
        // Takes dp and stores px. setShadowColor and setShadowBgColor store their colors
        // unchanged.
        this.shadowWidth = shadowWidth.dp2px()
        updateBackground()
    }

    fun setShadowColor(shadowColor: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 2)) {
            runtimeDirector.invocationDispatch("4892e650", 2, this, shadowColor)
            return
        }
        this.shadowColor = shadowColor
        updateBackground()
    }

    fun setShadowBgColor(shadowBgColor: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 3)) {
            runtimeDirector.invocationDispatch("4892e650", 3, this, shadowBgColor)
            return
        }
        this.shadowBgColor = shadowBgColor
        updateBackground()
    }

    fun setRadius(radius: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 0)) {
            runtimeDirector.invocationDispatch("4892e650", 0, this, radius)
            return
        }
        this.shadowRadius = radius.dp2px().toFloat()
        updateBackground()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 6)) {
            runtimeDirector.invocationDispatch("4892e650", 6, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        // ConstraintLayout.LayoutParams are also MarginLayoutParams, so the first pass always
        // takes this branch. The constraint branch below runs only on later passes.
        if (params != null && !marginsAdjusted) {
            // Pull the margins in by the shadow width so the shadow is drawn outside the content area
            leftInset = params.leftMargin - shadowWidth
            rightInset = params.rightMargin - shadowWidth
            topInset = params.topMargin
            bottomInset = params.bottomMargin - shadowWidth
            marginsAdjusted = true

            params.setMargins(leftInset, topInset, rightInset, bottomInset)
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
            // Only the width grows. For example, a width of 300px with shadowWidth 32 is measured
            // as 364px in the same mode, and leftMargin 20 becomes leftInset -12.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(width + shadowWidth * 2, widthMode)
            return super.onMeasure(widthSpec, heightMeasureSpec)
        }
        if (layoutParams is ConstraintLayout.LayoutParams){
            val parent = parent as ConstraintLayout
            if (constraintSet == null){
                val childCount = parent.childCount
                // ConstraintSet.clone needs every child of the parent to have an id, so any child
                // without one gets a generated id first.
                repeat(childCount)  {
                    val childAt = parent.getChildAt(it)
                    if (childAt.id == View.NO_ID) {
                        childAt.id = View.generateViewId()
                    }
                }
                constraintSet = ConstraintSet().apply {
                    clone(parent)
                    // Inside apply, id is this view's id, so only this view's margins are
                    // rewritten before the set is applied back to the parent.
                    setMargin(id, ConstraintSet.START, leftInset)
                    setMargin(id, ConstraintSet.END, rightInset)
                    setMargin(id, ConstraintSet.TOP, topInset)
                    setMargin(id, ConstraintSet.BOTTOM, bottomInset)
                    applyTo(parent)
                }
                parent.requestLayout()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4892e650", 7)) {
            runtimeDirector.invocationDispatch("4892e650", 7, this, changed, left, top, right, bottom)
            return
        }
        super.onLayout(changed, left, top, right, bottom)
        // Without applyPalette, layout does nothing beyond the superclass.
        if (!applyPalette) return

        // Render this view into an offscreen bitmap
        if (shadowBitmap == null || shadowCanvas == null || shadowBitmap!!.width < width || shadowBitmap!!.height < height) {
            // Created on the first layout, and again when the view outgrows it. Other layouts
            // resize the same bitmap instead of allocating a new one.
            Bitmap.createBitmap(
                getApplication().resources.displayMetrics, width, height, Bitmap.Config.ARGB_4444
            ).apply {
                shadowBitmap = this
                shadowCanvas = Canvas(this)
            }
        }else{
            // Shrinks or regrows the existing bitmap in place, inside the size it was allocated
            // with, rather than allocating a new one.
            shadowBitmap?.width = width
            shadowBitmap?.height = height
        }

        // Offsets by the scroll position so the rendering matches what is shown on screen, then
        // draws this view into the offscreen bitmap.
        shadowCanvas?.translate(-scrollX.toFloat(), -scrollY.toFloat())
        shadowCanvas?.let { draw(it) }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * shapeStyle and shadowColorStyle values as read from the styleable integers. The dp
         * defaults are converted with dp2px in init.
         */
        const val SHAPE_ROUND_RECT = 1
        const val SHAPE_OVAL = 2
        const val COLOR_STYLE_DEFAULT = 1
        const val COLOR_STYLE_LIGHT = 2
        const val DEFAULT_SHADOW_WIDTH_DP = 16.0
        const val DEFAULT_SHADOW_RADIUS_DP = 4.0

        /**
         * ARGB ints: both shadow presets are black, and the light one has the lower alpha.
         */
        const val DEFAULT_SHADOW_COLOR = 0x26000000
        const val LIGHT_SHADOW_COLOR = 0x0C000000
        const val HALF_WHITE_COLOR = 0x4DFFFFFF
        const val NO_COLOR = 0x00000000
    }
}
