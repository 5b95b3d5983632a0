/*
 * Builds one selectable row: a 56-unit icon, a thin divider, a column with the account name and an
 * optional last-login time row, and a tappable right image that defaults to a clear icon. The init
 * block places every child through RelativeLayout rules keyed to the ID_ constants, sizes
 * everything in design units via getPx, then applies the configured fonts. A tap on the right
 * image runs rightUnit when set; otherwise it acts as a click on the whole row. Every function
 * first asks m__m whether its own index is redirected, and if so returns what invocationDispatch
 * gives instead of running its body.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * showTime is read when the time row is built and on each setContent, deciding that row's
 * visibility and whether the account text uses Text.SIZE_28 or Text.SIZE_32; a null right gives
 * the default clear icon, and a null bg leaves the background untouched.
 */
class SelectView(
    context: Context,
    private val account: String = "", private val lastLoginTime: String = "",
    private val icon: String = Icon.getIconPath(Icon.LOGIN_PHONE),
    private val right: Drawable? = null,
    private val bg: String? = null,
    @JvmField
    val showTime: Boolean = true
) : RelativeLayout(context) {

    companion object {
        /**
         * Child ids used only by the RelativeLayout rules in this row, so they only need to be
         * distinct among this view's children.
         */
        const val ID_ICON = 0x001
        const val ID_DIVIDER = 0x002
        const val ID_RIGHT_BTN = 0x003

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var ivIcon: ImageView? = null
    private var ivRight: ImageView? = null
    private var accountArea: LinearLayout? = null

    private var tvAccount: TextView? = null
    private var timeText: TextView? = null

    private var rightUnit: (() -> Unit)? = null

    /**
     * Loaded once per instance from MDKConfig under this class's name; this view only stores it
     * for getResource and setResource.
     */
    private var resource: Map<String, String> =
        MDKConfig.getInstance().getCurrentGameResource(SelectView::class.java.name)

    init {
        if (bg != null) {
            setBackgroundDrawable(DrawableUtils.createNinePatch(context, bg))
        }
        // Left padding only, so the icon sits 24 units in while the right button is placed by its
        // own margin; the row is a fixed 116 units tall.
        setPadding(getPx(24), 0, 0, 0)
        val layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            getPx(116)
        )
        gravity = Gravity.CENTER_HORIZONTAL
        setLayoutParams(layoutParams)

        ivIcon = ImageView(context)
        val iconLayoutParams = LayoutParams(getPx(56), getPx(56))
        ivIcon?.id = ID_ICON
        ivIcon?.setLayoutParams(iconLayoutParams)
        // Adding the rule after setLayoutParams still works because the view holds this same
        // params object.
        iconLayoutParams.addRule(CENTER_VERTICAL)
        ivIcon?.setImageDrawable(DrawableUtils.getDrawable(context, this.icon, getPx(56), getPx(56)))
        addView(ivIcon)

        val divider: View = View(context)
        val dividerLayoutParams = LayoutParams(
            ScreenUtils.getDesignPx(getContext(), 2f),
            ScreenUtils.getDesignPx(getContext(), 24f)
        )
        dividerLayoutParams.addRule(RIGHT_OF, ID_ICON)
        dividerLayoutParams.addRule(CENTER_VERTICAL)
        // 24 units on each side separate the 2-unit divider from the icon and from the account
        // column.
        dividerLayoutParams.leftMargin = getPx(24)
        dividerLayoutParams.rightMargin = getPx(24)
        divider.id = ID_DIVIDER
        divider.setLayoutParams(dividerLayoutParams)

        divider.setBackgroundColor(Colors.VERTICAL_LINE)
        addView(divider)

        // Added before ivRight even though its params name ID_RIGHT_BTN; RelativeLayout resolves
        // those ids when it measures, not when children are added.
        addView(getAccountMsg(account, lastLoginTime))

        ivRight = ImageView(context)
        ivRight?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        ivRight?.id = ID_RIGHT_BTN
        val rightLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        rightLayoutParams.addRule(ALIGN_PARENT_RIGHT)
        rightLayoutParams.addRule(CENTER_VERTICAL)
        rightLayoutParams.rightMargin = getPx(8)
        // The 16-unit padding around the 32-unit icon widens the touch target to 64 units, and
        // CENTER_INSIDE keeps the drawable from being stretched to fill it.
        ivRight?.setPadding(getPx(16), getPx(16), getPx(16), getPx(16))
        ivRight?.setLayoutParams(rightLayoutParams)
        ivRight?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                // Read on every click, so a listener set after construction takes effect; with
                // none set, performClick hands the tap to whatever click listener the row itself
                // has.
                val rightUnit = getRightUnit()
                if (rightUnit != null) {
                    rightUnit.invoke()
                } else {
                    performClick()
                }
            }
        })

        if (right == null) {
            // Default right image, built from the default and pressed clear images, both at 32
            // units.
            ivRight?.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/input_clean_default.png"),
                        getPx(32)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/input_clean_pressed.png"),
                        getPx(32)
                    )
                )
            )
        } else {
            ivRight?.setImageDrawable(right)
        }
        addView(ivRight)

        // Runs after all children exist; any Exception is logged by its message only, and the row
        // keeps its default typeface.
        try {
            val temp = ComboFontManager.createTypeface(context)
            val fontPathArr = MDKConfig.getInstance().getFontsPath()
            ComboFontManager.applyFont(this, fontPathArr, temp)
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }

    /**
     * Builds the vertical account column: tvAccount on top, then a row holding a 32-unit clock
     * icon and timeText. It fills the tvAccount and timeText fields as a side effect, which
     * setContent relies on.
     */
    private fun getAccountMsg(account: String, lastLoginTime: String): LinearLayout {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(16)) {
                return runtimeDirector?.invocationDispatch(
                    16,
                    this,
                    arrayOf(account, lastLoginTime)
                ) as LinearLayout
            }
        }
        val view = LinearLayout(getContext())
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.setLayoutParams(layoutParams)
        // Being right of the divider and left of the right button keeps the column between them,
        // so a long account name is bounded instead of running under the button.
        layoutParams.addRule(RIGHT_OF, ID_DIVIDER)
        layoutParams.addRule(LEFT_OF, ID_RIGHT_BTN)
        layoutParams.addRule(CENTER_VERTICAL)
        view.setOrientation(LinearLayout.VERTICAL)

        tvAccount = TextView(getContext())

        val textParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        tvAccount?.setLayoutParams(textParams)
        tvAccount?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(if (showTime) Text.SIZE_28 else Text.SIZE_32).toFloat()
        )
        tvAccount?.setTextColor(Colors.TITLE_TEXT)
        // One line with an end ellipsis, so a long account is cut short rather than wrapping
        // inside the fixed 116-unit row height.
        tvAccount?.setSingleLine()
        tvAccount?.setEllipsize(TextUtils.TruncateAt.END)
        tvAccount?.setText(account)
        view.addView(tvAccount)

        val timeLayout = LinearLayout(getContext())
        val timeLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        timeLayoutParams.topMargin = getPx(8)
        timeLayout.setLayoutParams(timeLayoutParams)
        view.addView(timeLayout)

        val timeIcon = ImageView(getContext())

        val iconParams = LinearLayout.LayoutParams(getPx(32), getPx(32))
        iconParams.gravity = Gravity.CENTER_VERTICAL
        timeIcon.setImageDrawable(
            DrawableUtils.getDrawable(
                getContext(),
                Icon.getIconPath("sdk/img/login_method_time_default.png"),
                getPx(
                    32
                ), getPx(32)
            )
        )
        timeIcon.setLayoutParams(iconParams)
        timeLayout.addView(timeIcon)

        timeText = TextView(getContext())
        val timeParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        timeParams.gravity = Gravity.CENTER_VERTICAL
        timeParams.setMargins(getPx(8), 0, 0, 0)
        timeText?.setText(lastLoginTime)
        timeText?.setTextColor(Colors.CIPHER_TEXT)
        timeText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        timeText?.setLayoutParams(timeParams)
        timeLayout.addView(timeText)

        // accountArea points at the time row only, not the whole column, so changes made through
        // getAccountArea affect just the clock icon and time text; with showTime false it starts
        // as GONE and takes no space.
        accountArea = timeLayout
        accountArea?.visibility = GONE
        accountArea?.visibility = if (showTime) VISIBLE else GONE
        return view
    }

    /**
     * Converts a design-unit size to pixels for this context; every size in this view goes through
     * it, the Text.SIZE_ constants included.
     */
    private fun getPx(i: Int): Int {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(18)) {
                return runtimeDirector?.invocationDispatch(18, this, arrayOf(i)) as Int
            }
        }
        return ScreenUtils.getDesignPx(context, i)
    }

    fun getResource(): Map<String, String> {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(12)) {
                return runtimeDirector?.invocationDispatch(12, this, emptyArray()) as Map<String, String>
            }
        }
        return resource
    }

    /**
     * Replaces the map for later getResource calls only; nothing in the view is rebuilt.
     */
    fun setResource(resource: Map<String, String>) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(13)) {
                runtimeDirector?.invocationDispatch(13, this, arrayOf(resource))
                return
            }
        }
        this.resource = resource
    }

    fun getAccountArea(): LinearLayout? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(10)) {
                return runtimeDirector?.invocationDispatch(10, this, emptyArray()) as LinearLayout?
            }
        }
        return accountArea
    }

    /**
     * Only swaps the reference: the passed layout is not added to the view tree, and the original
     * time row stays on screen.
     */
    fun setAccountArea(accountArea: LinearLayout?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(11)) {
                runtimeDirector?.invocationDispatch(11, this, arrayOf(accountArea))
                return
            }
        }
        this.accountArea = accountArea
    }

    /**
     * Replaces only the drawable; the click behaviour still follows rightUnit.
     */
    fun changeRightIcon(icon: Drawable) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(14)) {
                runtimeDirector?.invocationDispatch(14, this, arrayOf(icon))
                return
            }
        }
        ivRight?.setImageDrawable(icon)
    }

    /**
     * Refreshes the row for another account: the icon path is loaded at 56 units and the text size
     * is reapplied from showTime. The time row's visibility is left as it is, so an empty
     * lastLoginTime still shows the clock icon when showTime is true.
     */
    fun setContent(account: String, lastLoginTime: String, icon: String) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(17)) {
                runtimeDirector?.invocationDispatch(
                    17,
                    this,
                    arrayOf(account, lastLoginTime, icon)
                )
                return
            }
        }
        ivIcon?.setImageDrawable(DrawableUtils.getDrawable(getContext(), icon, getPx(56), getPx(56)))
        tvAccount?.setText(account)
        tvAccount?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(if (showTime) Text.SIZE_28 else Text.SIZE_32).toFloat()
        )
        timeText?.setText(lastLoginTime)
    }

    fun getTimeText(): TextView? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(8)) {
                return runtimeDirector?.invocationDispatch(8, this, emptyArray()) as TextView?
            }
        }
        return timeText
    }

    /**
     * Like the other view setters, this changes only the field: later setContent writes go to the
     * passed view, which this row does not show unless a caller adds it.
     */
    fun setTimeText(timeText: TextView?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(9)) {
                runtimeDirector?.invocationDispatch(9, this, arrayOf(timeText))
                return
            }
        }
        this.timeText = timeText
    }

    fun getTvAccount(): TextView? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(6)) {
                return runtimeDirector?.invocationDispatch(6, this, emptyArray()) as TextView?
            }
        }
        return tvAccount
    }

    fun setTvAccount(tvAccount: TextView?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(7)) {
                runtimeDirector?.invocationDispatch(7, this, arrayOf(tvAccount))
                return
            }
        }
        this.tvAccount = tvAccount
    }

    fun getIvIcon(): ImageView? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(4)) {
                return runtimeDirector?.invocationDispatch(4, this, emptyArray()) as ImageView?
            }
        }
        return ivIcon
    }

    fun setIvIcon(ivIcon: ImageView?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(5)) {
                runtimeDirector?.invocationDispatch(5, this, arrayOf(ivIcon))
                return
            }
        }
        this.ivIcon = ivIcon
    }

    fun getIvRight(): ImageView? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                return runtimeDirector?.invocationDispatch(2, this, emptyArray()) as ImageView?
            }
        }
        return ivRight
    }

    /**
     * Swaps the field only: the original right image keeps its click listener and stays in the
     * layout, while changeRightIcon then targets the new view.
     */
    fun setIvRight(ivRight: ImageView?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                runtimeDirector?.invocationDispatch(3, this, arrayOf(ivRight))
                return
            }
        }
        this.ivRight = ivRight
    }

    /**
     *
     * 外界传入右侧的点击事件
     */
    fun setRightClickListener(listener: () -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(15)) {
                runtimeDirector?.invocationDispatch(15, this, arrayOf(listener))
                return
            }
        }
        // Overwrites any earlier listener; there is a single slot, shared with setRightUnit.
        rightUnit = listener
    }

    /**
     * Index 0 here belongs to this class's own m__m, separate from index 0 in MarqueeTextView and
     * PreLoadingDialog, since each class has its own companion field.
     */
    fun getRightUnit(): (() -> Unit)? {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return runtimeDirector?.invocationDispatch(0, this, emptyArray()) as (() -> Unit)?
            }
        }
        return rightUnit
    }

    /**
     * Unlike setRightClickListener, this accepts null, which restores the fallback to the row's
     * performClick.
     */
    fun setRightUnit(rightUnit: (() -> Unit)?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                runtimeDirector?.invocationDispatch(1, this, arrayOf(rightUnit))
                return
            }
        }
        this.rightUnit = rightUnit
    }

}
