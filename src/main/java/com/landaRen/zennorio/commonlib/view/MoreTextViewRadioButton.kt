/*
 * A three-line radio option: it inflates a fixed layout of one container and three text views and
 * keeps a checked flag that it reports through Checkable. Setup reads each line's text, color and
 * size from XML attributes, and a click toggles the flag. setChecked refreshes the drawable state,
 * and onCreateDrawableState then adds state_checked, so backgrounds with selectors follow the
 * flag. Each public method first asks the shared hotfixDirector whether to redirect its call; if
 * so, the director handles the call and the local body is skipped.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.cloudgames.Nap.R

/**
 * Orientation is set to vertical, and the inflated children are added straight into this
 * LinearLayout.
 */
class MoreTextViewRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {
    companion object {
        @JvmField
        var hotfixDirector: RuntimeDirector? = null
    }

    /**
     * The local body reads this flag directly; only setChecked writes it.
     */
    private var checked = false
    private val llContent: LinearLayout
    private val tvRadio1: TextView
    private val tvRadio2: TextView
    private val tvRadio3: TextView

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views become children of this view; this must come
        // before the findViewById calls below, or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_custom_radio_button, this, true)
        llContent = findViewById(R.id.ll_custom_radio_content)
        tvRadio1 = findViewById(R.id.tv_custom_radio_1)
        tvRadio2 = findViewById(R.id.tv_custom_radio_2)
        tvRadio3 = findViewById(R.id.tv_custom_radio_3)
        // Without attrs, no setter runs, so the three text views keep the text and visibility
        // given in the layout.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextViewRadioButton)

            setText1(a.getString(R.styleable.MoreTextViewRadioButton_text1))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textColor1))
                tvRadio1.setTextColor(a.getColor(R.styleable.MoreTextViewRadioButton_textColor1, 0))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textSize1))
                // The size is already in pixels, so COMPLEX_UNIT_PX keeps it unscaled; for
                // example, 14sp at density 2 becomes 28px and stays 28px.
                tvRadio1.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MoreTextViewRadioButton_textSize1, 0).toFloat())

            setText2(a.getString(R.styleable.MoreTextViewRadioButton_text2))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textColor2))
                tvRadio2.setTextColor(a.getColor(R.styleable.MoreTextViewRadioButton_textColor2, 0))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textSize2))
                tvRadio2.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MoreTextViewRadioButton_textSize2, 0).toFloat())

            setText3(a.getString(R.styleable.MoreTextViewRadioButton_text3))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textColor3))
                tvRadio3.setTextColor(a.getColor(R.styleable.MoreTextViewRadioButton_textColor3, 0))
            if (a.hasValue(R.styleable.MoreTextViewRadioButton_textSize3))
                tvRadio3.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MoreTextViewRadioButton_textSize3, 0).toFloat())

            // The TypedArray is returned to its pool only after every attribute has been read.
            a.recycle()
        }

        // Each click flips the checked state through toggle; being focusable also lets keyboard
        // focus reach the view.
        setOnClickListener { toggle() }
        isClickable = true
        isFocusable = true
    }

    val contentLayout: LinearLayout
        get() {
            var hotfixExpression: Boolean

            // isRedirect decides, using this member's key and index, whether the call goes to the
            // director; when true, the director's result is cast to the return type and returned.
            if (hotfixDirector != null) {
                hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 6)
            } else {
                hotfixExpression = false
            }
            if (hotfixExpression) {
                val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 6, this, *arrayOf<Any>()) as LinearLayout
                return directorRet!!
            }
            return llContent
        }

    val textView1: TextView
        get() {
            var hotfixExpression: Boolean

            if (hotfixDirector != null) {
                hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 3)
            } else {
                hotfixExpression = false
            }
            if (hotfixExpression) {
                val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 3, this, *arrayOf<Any>()) as TextView
                return directorRet!!
            }
            return tvRadio1
        }
    val textView2: TextView
        get() {
            var hotfixExpression: Boolean

            if (hotfixDirector != null) {
                hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 4)
            } else {
                hotfixExpression = false
            }
            if (hotfixExpression) {
                val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 4, this, *arrayOf<Any>()) as TextView
                return directorRet!!
            }
            return tvRadio2
        }
    val textView3: TextView
        get() {
            var hotfixExpression: Boolean

            if (hotfixDirector != null) {
                hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 5)
            } else {
                hotfixExpression = false
            }
            if (hotfixExpression) {
                val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 5, this, *arrayOf<Any>()) as TextView
                return directorRet!!
            }
            return tvRadio3
        }

    /**
     * Reports the stored flag unless the director takes over the call.
     */
    override fun isChecked(): Boolean  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 8)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 8, this, *arrayOf<Any>()) as Boolean
            return directorRet
        }
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 10)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            val directorRet = hotfixDirector!!.invocationDispatch("-66adf900", 10, this, extraSpace) as IntArray
            return directorRet!!
        }
        // Asks the parent for one extra slot, so that mergeDrawableStates has room to add
        // state_checked without running past the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            // Only a checked view carries state_checked, so an unchecked view falls back to the
            // selector's default item.
            mergeDrawableStates(drawableState, intArrayOf(android.R.attr.state_checked))
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 7)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("-66adf900", 7, this, checked)
            return
        }
        // Writing the same value does nothing, which avoids rebuilding the drawable state
        // needlessly.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    fun setText1(text: CharSequence?): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 0)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("-66adf900", 0, this, text)
            return
        }
        // Null and "" are treated alike: the line becomes GONE and takes no space, and the old
        // text is left in the view.
        if (text == null || text.isEmpty()) {
            tvRadio1.visibility = View.GONE
        } else {
            tvRadio1.visibility = View.VISIBLE
            tvRadio1.text = text
        }
    }

    fun setText2(text: CharSequence?): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 1)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("-66adf900", 1, this, text)
            return
        }
        if (text == null || text.isEmpty()) {
            tvRadio2.visibility = View.GONE
        } else {
            tvRadio2.visibility = View.VISIBLE
            tvRadio2.text = text
        }
    }

    fun setText3(text: CharSequence?): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 2)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("-66adf900", 2, this, text)
            return
        }
        if (text == null || text.isEmpty()) {
            tvRadio3.visibility = View.GONE
        } else {
            tvRadio3.visibility = View.VISIBLE
            tvRadio3.text = text
        }
    }

    override fun toggle(): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("-66adf900", 9)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("-66adf900", 9, this, *arrayOf<Any>())
            return
        }
        // Reads the field rather than isChecked(), then calls setChecked, so the drawable refresh
        // comes with every toggle.
        isChecked = !checked
    }

}
