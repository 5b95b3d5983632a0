/*
 * Builds a confirm/cancel dialog on the dialog_base layout from plain properties such as texts,
 * actions and visibility flags. Those properties are only stored until the views pick them up:
 * onCreate wires listeners, applies configured background and inserts custom content, then
 * refreshLayout runs on window attach. refreshLayout chooses stacked or side-by-side buttons,
 * copies texts and visibility into the views and caps the content scroll height by orientation.
 * Every accessor and method first asks runtimeDirector whether its numbered entry is redirected;
 * if so, invocationDispatch handles the call and the body is skipped. show refuses to display over
 * a destroyed or finishing activity.
 */
package app.dialog

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children

import app.config4.CustomizeConfigStore
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.util.ScreenUtils2
import utils.dp2px
import utils.show

import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightScrollView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class AppDialog(activity: Activity) : BaseActivity2(activity) {

    companion object  {
        /**
         * Shared by all instances; while it is null every isRedirect check is false and each body
         * below runs as written.
         */
        @JvmField var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Stored only; the title view receives it on the next refreshLayout, and both setTitle
     * overloads write here rather than to the view.
     */
    var titleText: String = ""
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 1) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 1, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 0) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as String
            }
            return field
        }

    /**
     * Read at construction from LanguageManager; refreshLayout writes it into confirmTv and also
     * measures it to choose the button layout, while applyConfirmText changes the view without
     * updating this value.
     */
    var confirmText: String = LanguageManager.getString("ensure")
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 3) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 3, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 2) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    2,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as String
            }
            return field
        }

    var cancelText: String = LanguageManager.getString("cancel")
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 5) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 5, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 4) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    4,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as String
            }
            return field
        }

    /**
     * Invoked by the confirm click listener before the optional dismiss; the default object does
     * nothing unless its own runtimeDirector redirects it.
     */
    var confirmAction: () -> Unit = DefaultConfirmAction
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 7) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 7, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 6) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    6,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as () -> Unit
            }
            return field
        }

    var cancelAction: () -> Unit = DefaultCancelAction
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 9) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 9, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 8) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    8,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as () -> Unit
            }
            return field
        }

    /**
     * Run by the close icon, which always dismisses afterwards whatever dismissOnAction holds.
     */
    var closeAction: () -> Unit = DefaultCloseAction
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 11) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 11, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 10) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    10,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as () -> Unit
            }
            return field
        }

    /**
     * Read by onCreate and refreshLayout; false also forces the stacked layout. After the dialog
     * is built, change it through updateCancelVisibility so the view and layout follow.
     */
    var cancelVisible: Boolean = true
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 13) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 13, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 12) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    12,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Boolean
            }
            return field
        }

    /**
     * Read only in onCreate, which can show the close icon but never hides it, so changing this
     * afterwards has no effect on the view.
     */
    var closeVisible: Boolean = false
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 15) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 15, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 14) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    14,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Boolean
            }
            return field
        }

    var titleVisible: Boolean = true
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 17) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 17, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 16) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    16,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Boolean
            }
            return field
        }

    /**
     * Applies to the confirm and cancel buttons only.
     */
    var dismissOnAction: Boolean = true
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 19) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 19, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 18) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    18,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Boolean
            }
            return field
        }

    /**
     * 即使在两个按钮能正常显示的情况下，也要求垂直摆放按钮
     */
    var forceVertical: Boolean = false
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 21) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 21, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 20) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    20,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Boolean
            }
            return field
        }

    /**
     * Written into rootLayout's width at the end of every refreshLayout, so a later change shows
     * only after the next refresh.
     */
    var dialogWidth: Int = 285.dp2px()
        set(value) {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 23) == true) {
                runtimeDirector?.invocationDispatch("2d8fd1f9", 23, this, *arrayOf(value))
                return
            }
            field = value
        }
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 22) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    22,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Int
            }
            return field
        }

    /**
     * Called once, as the last step of onCreate, after any custom content has been added to
     * contentLayout.
     */
    private var initAction: () -> Unit = DefaultInitAction

    /**
     * Filled by the setContentView overrides; onCreate adds this view with contentParams if
     * present, otherwise inflates contentLayoutRes when it is nonzero, so 0 means no custom
     * content.
     */
    private var contentView: View? = null

    private var contentParams: ViewGroup.LayoutParams? = null

    private var contentLayoutRes: Int = 0

    /**
     * Used by show to skip destroyed or finishing activities and by refreshLayout to read the
     * window's shorter side in landscape.
     */
    private val activity: Activity = activity
        get() {
            if (runtimeDirector?.isRedirect("2d8fd1f9", 41) == true) {
                return runtimeDirector?.invocationDispatch(
                    "2d8fd1f9",
                    41,
                    this,
                    *arrayOfNulls<Any>(0)
                ) as Activity
            }
            return field
        }

    /**
     * Must be set before onCreate runs; only onCreate invokes initAction, so a later replacement
     * is never called.
     */
    fun setOnInit(onInit: () -> Unit) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 34) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 34, this, *arrayOf(onInit))
            return
        }
        initAction = onInit
    }

    /**
     * Gives every LinearLayout-parameterised child of btnList weight 1 and pads the row by 20
     * dp2px on each side. refreshLayout leaves weights and this padding alone, so the change
     * survives later refreshes.
     */
    fun equalizeButtons() {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 25) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                25,
                this,
                *arrayOfNulls<Any>(0)
            )
            return
        }
        for (child in findViewById<LinearLayout>(R.id.btnList).children) {
            // Children whose parameters are not LinearLayout.LayoutParams are skipped rather than
            // failing the cast.
            val layoutParams = child.layoutParams as? LinearLayout.LayoutParams ?: continue
            layoutParams.weight = 1f
            child.layoutParams = layoutParams
        }
        //设置一下左右padding
        findViewById<LinearLayout>(R.id.btnList).setPadding(20.dp2px(), 0, 20.dp2px(), 0)
    }

    /**
     * Reports whether the tight glyph bounds of text exceed width pixels. The measurement uses a
     * new Paint with its default text size and typeface, not the button's; for example a bounds
     * width of 90 against 84 gives true, exactly 84 gives false.
     */
    fun isTextWiderThan(text: String, width: Int): Boolean {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 30) == true) {
            return runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                30,
                this,
                *arrayOf(
                    text,
                    Integer.valueOf(width)
                )
            ) as Boolean
        }
        val paint = Paint()
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        val textWidth = rect.width()
        SoraLog.verbose("text width = $textWidth")
        return textWidth > width
    }

    /**
     * Updates the view, the stored flag and the whole layout together, since hiding cancel
     * switches the buttons to the stacked arrangement.
     */
    fun updateCancelVisibility(isVisible: Boolean) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 31) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 31, this, *arrayOf(java.lang.Boolean.valueOf(isVisible)))
            return
        }
        findViewById<TextView>(R.id.cancelTv).visibility = if (isVisible) View.VISIBLE else View.GONE
        cancelVisible = isVisible
        // 刷新布局
        refreshLayout()
    }

    /**
     * Sets the view and titleText together, so the next refreshLayout keeps the same title.
     */
    fun applyTitle(title: String) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 29) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 29, this, *arrayOf(title))
            return
        }
        findViewById<TextView>(R.id.titleTv).text = title
        titleText = title
    }

    /**
     * Changes only the view; cancelText keeps its old value, and the next refreshLayout writes
     * that value back over this one.
     */
    fun applyCancelText(cancelText: String) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 27) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 27, this, *arrayOf(cancelText))
            return
        }
        findViewById<TextView>(R.id.cancelTv).text = cancelText
    }

    /**
     * Like applyCancelText, this leaves confirmText untouched, so a later refreshLayout restores
     * the stored text.
     */
    fun applyConfirmText(confirmText: String) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 28) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 28, this, *arrayOf(confirmText))
            return
        }
        findViewById<TextView>(R.id.confirmTv).text = confirmText
    }

    /**
     * Looks up views from dialog_base, so it needs onCreate to have set that layout first. It
     * recomputes the whole arrangement from the stored properties each time, so it can be called
     * repeatedly.
     */
    fun refreshLayout() {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 32) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 32, this, *arrayOfNulls<Any>(0))
            return
        }
        // Stacks the buttons when any of these holds. With forceVertical false, cancel visible and
        // both labels measuring 84 or less, the else branch lays them side by side; one label
        // measuring 85 is enough to stack.
        if (forceVertical || isTextWiderThan(confirmText, 84) ||
            isTextWiderThan(cancelText, 84) || !cancelVisible
        ) {
            // Stacked, confirm spans the row at a fixed height with 15 dp2px side margins.
            val btnLp = findViewById<TextView>(R.id.confirmTv).layoutParams as ViewGroup.MarginLayoutParams
            btnLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            btnLp.height = 40.dp2px()
            btnLp.marginEnd = 15.dp2px()
            btnLp.marginStart = 15.dp2px()
            findViewById<TextView>(R.id.confirmTv).layoutParams = btnLp

            (findViewById<TextView>(R.id.cancelTv).layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 40.dp2px()
                marginEnd = 15.dp2px()
                marginStart = 15.dp2px()
                topMargin = 7.dp2px()
                bottomMargin = 7.dp2px()
            }.also {
                findViewById<TextView>(R.id.cancelTv).layoutParams = it
            }

            // In the stacked form cancel drops its fill and foreground and becomes coloured text;
            // foreground on a TextView exists only from API 23, hence the version check.
            findViewById<TextView>(R.id.cancelTv).apply {
                background = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    foreground = null
                }
                // The negative attribute matches the not-pressed state; the first matching entry
                // wins, so pressed must be listed first.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(-android.R.attr.state_pressed)
                        ),
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.text_brand_4_pressed),
                            ContextCompat.getColor(context, R.color.text_brand_4),
                        )
                    )
                )
            }
            findViewById<LinearLayout>(R.id.btnList).apply {
                orientation = LinearLayout.VERTICAL
            }

            // With cancel hidden the root needs its own bottom padding; with cancel shown its 7
            // dp2px vertical margins sit at the bottom and root padding is dropped to 0.
            if (!cancelVisible){
                findViewById<ConstraintLayout>(R.id.rootLayout).setPadding(
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingLeft,
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingTop,
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingRight,
                    20.dp2px()
                )
            }else{
                findViewById<ConstraintLayout>(R.id.rootLayout).setPadding(
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingLeft,
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingTop,
                    findViewById<ConstraintLayout>(R.id.rootLayout).paddingRight,
                    0
                )
            }
        } else {
            // Side by side, both buttons share the row again as laid out in dialog_base, undoing
            // what stacking changed.
            (findViewById<TextView>(R.id.confirmTv).layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = 0
                marginEnd = 0
                marginStart = 8.dp2px()
            }.also {
                findViewById<TextView>(R.id.confirmTv).layoutParams = it
            }
            (findViewById<TextView>(R.id.cancelTv).layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = 0
                marginEnd = 0
                marginStart = 0
                topMargin = 0
                bottomMargin = 0
            }.also {
                findViewById<TextView>(R.id.cancelTv).layoutParams = it
            }
            findViewById<TextView>(R.id.cancelTv).apply {
                // Restores the filled grey cancel background and primary text colour that the
                // stacked branch removed.
                setBackgroundColor(Color.parseColor("#FFF2F2F2"))
                setTextColor(ContextCompat.getColor(context, R.color.comm_text_first))
            }
            findViewById<LinearLayout>(R.id.btnList).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            // Bottom padding returns to 20 dp2px because cancel no longer carries bottom margin in
            // this arrangement.
            findViewById<ConstraintLayout>(R.id.rootLayout).setPadding(
                findViewById<ConstraintLayout>(R.id.rootLayout).paddingLeft,
                findViewById<ConstraintLayout>(R.id.rootLayout).paddingTop,
                findViewById<ConstraintLayout>(R.id.rootLayout).paddingRight,
                20.dp2px()
            )
        }
        // Title visibility and text are reapplied on every refresh from titleVisible and
        // titleText.
        findViewById<TextView>(R.id.titleTv).apply {
            visibility = if (titleVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = titleText
        }
        findViewById<TextView>(R.id.confirmTv).text = confirmText
        findViewById<TextView>(R.id.cancelTv).text = cancelText
        // Caps the content scroll container by orientation; any other orientation value leaves its
        // previous cap in place.
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val screenHeight = ScreenUtils2.getMinWindowSide(activity)
                // Leaves 200 dp2px for the rest of the dialog. If the shorter window side is 1080
                // and 200 dp2px is 600, the cap is 480; a side below 600 gives 0 rather than a
                // negative value.
                findViewById<MihoyoMaxHeightScrollView>(R.id.contentLayoutParent).mMaxHeight =
                    (screenHeight - 200.dp2px()).coerceAtLeast(0)
                
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<MihoyoMaxHeightScrollView>(R.id.contentLayoutParent).mMaxHeight = 210.dp2px()
            }
        }
        // Reassigning layoutParams after changing width is needed for the new width to be applied.
        findViewById<ConstraintLayout>(R.id.rootLayout).run {
            layoutParams = layoutParams.apply {
                width = dialogWidth
            }
        }
    }

    /**
     * Runs only on gaining focus; if the decor view still has zero width or height, another layout
     * pass is requested.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 24) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 24, this, *arrayOf(hasFocus))
            return
        }
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            return
        }
        window?.decorView?.apply {
            if (height == 0 || width == 0) {
                SoraLog.verbose("Dialog decor view should layout!")
                requestLayout()
            }
        }
    }

    /**
     * Runs refreshLayout after onCreate has built the views, so the stored properties reach the
     * screen when the window attaches.
     */
    override fun onAttachedToWindow() {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 33) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                33,
                this,
                *arrayOfNulls<Any>(0)
            )
            return
        }
        super.onAttachedToWindow()
        refreshLayout()
    }

    /**
     * Builds the base layout and wiring once; properties set before this call take effect, and
     * several of them (closeVisible, custom content, initAction) are read only here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 26) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                26,
                this,
                *arrayOf(savedInstanceState)
            )
            return
        }
        super.onCreate(savedInstanceState)
        // Calls the superclass directly, because this class's setContentView overrides only record
        // custom content instead of replacing the layout.
        super.setContentView(R.layout.dialog_base)

        // Applies only when the store holds a dialog background. solid must parse with
        // Color.parseColor, and radius needs at least four entries.
        CustomizeConfigStore.instance.config?.dialog?.background?.let { background ->
            val btnBg = GradientDrawable().apply {
                setColor(Color.parseColor(background.solid))
                // GradientDrawable takes an x and y radius per corner, so each of the four values
                // is repeated; for radius [8,8,0,0] the top corners are rounded and the bottom
                // ones square.
                cornerRadii = floatArrayOf(
                    background.radius[0].dp2px().toFloat(), background.radius[0].dp2px().toFloat(),
                    background.radius[1].dp2px().toFloat(), background.radius[1].dp2px().toFloat(),
                    background.radius[2].dp2px().toFloat(), background.radius[2].dp2px().toFloat(),
                    background.radius[3].dp2px().toFloat(), background.radius[3].dp2px().toFloat()
                )
            }
            findViewById<ConstraintLayout>(R.id.rootLayout).background = btnBg
        }

        // A transparent window background lets rootLayout's own background define the visible
        // shape.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.NoAnimationDialog)
        }
        // The action runs before dismissal, so it still sees the dialog showing.
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            confirmAction()
            if (dismissOnAction) {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            cancelAction()
            if (dismissOnAction) {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            closeAction()
            dismiss()
        }
        // Only hides here; refreshLayout later also rearranges the remaining button for this case.
        if (!cancelVisible) {
            findViewById<TextView>(R.id.cancelTv).visibility = View.GONE
        }
        if (closeVisible) {
            findViewById<ImageView>(R.id.closeIv).show()
        }

        //设置自定义布局
        if (contentView != null) {
            // A view passed to setContentView takes precedence over a layout id; both are added
            // under contentLayout, not in place of dialog_base.
            findViewById<FrameLayout>(R.id.contentLayout).addView(contentView, contentParams)
        } else if (contentLayoutRes != 0) {
            layoutInflater.inflate(contentLayoutRes, findViewById<FrameLayout>(R.id.contentLayout))
        }
        // Runs after listeners and content are in place, so it can find and change views of the
        // custom content.
        initAction()
    }

    /**
     * Only records the id for onCreate; calling it after onCreate changes nothing on screen.
     */
    override fun setContentView(layoutResID: Int) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 36) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 36, this, *arrayOf(layoutResID))
            return
        }
        contentLayoutRes = layoutResID
    }

    /**
     * Records the view for onCreate; contentParams keeps whatever was set before.
     */
    override fun setContentView(view: View) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 35) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 35, this, *arrayOf(view))
            return
        }
        contentView = view
    }

    /**
     * Stores the view and params together; onCreate passes both to contentLayout.addView.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 37) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                37,
                this,
                *arrayOf(view, params)
            )
            return
        }
        this.contentView = view
        contentParams = params
    }

    /**
     * Resolves the string resource immediately; the view shows it on the next refreshLayout.
     */
    override fun setTitle(titleId: Int) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 39) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                39,
                this,
                *arrayOf(Integer.valueOf(titleId))
            )
            return
        }
        titleText = context.getText(titleId).toString()
    }

    /**
     * A null title becomes the text "null" through toString.
     */
    override fun setTitle(title: CharSequence?) {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 38) == true) {
            runtimeDirector?.invocationDispatch("2d8fd1f9", 38, this, *arrayOf(title))
            return
        }
        titleText = title.toString()
    }

    /**
     * Silently does nothing when the activity is destroyed or finishing, so callers cannot assume
     * the dialog appeared.
     */
    override fun show() {
        if (runtimeDirector?.isRedirect("2d8fd1f9", 40) == true) {
            runtimeDirector?.invocationDispatch(
                "2d8fd1f9",
                40,
                this,
                *arrayOfNulls<Any>(0)
            )
            return
        }
        if (activity.isDestroyed) {
            return
        }
        if (activity.isFinishing) {
            return
        }
        super.show()
    }

    /**
     * Each default action object has its own runtimeDirector; without a redirect, invoke does
     * nothing.
     */
    private object DefaultConfirmAction : () -> Unit {
        @JvmField var runtimeDirector: RuntimeDirector? = null
        override fun invoke() {
            if (runtimeDirector?.isRedirect("14a1b213", 0) == true) {
                runtimeDirector?.invocationDispatch(
                    "14a1b213",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                )
            }
        }
    }

    private object DefaultCancelAction : () -> Unit {
        @JvmField var runtimeDirector: RuntimeDirector? = null
        override fun invoke() {
            if (runtimeDirector?.isRedirect("-71e9f43b", 0) == true) {
                runtimeDirector?.invocationDispatch(
                    "-71e9f43b",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                )
            }
        }
    }

    private object DefaultCloseAction : () -> Unit {
        @JvmField var runtimeDirector: RuntimeDirector? = null
        override fun invoke() {
            if (runtimeDirector?.isRedirect("-1349e1a5", 0) == true) {
                runtimeDirector?.invocationDispatch(
                    "-1349e1a5",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                )
            }
        }
    }

    private object DefaultInitAction : () -> Unit {
        @JvmField var runtimeDirector: RuntimeDirector? = null
        override fun invoke() {
            if (runtimeDirector?.isRedirect("561b2ea7", 0) == true) {
                runtimeDirector?.invocationDispatch(
                    "561b2ea7",
                    0,
                    this,
                    *arrayOfNulls<Any>(0)
                )
            }
        }
    }
}
