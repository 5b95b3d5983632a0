/*
 * Keeps at most one Checkable child of a LinearLayout checked, like a radio group whose children
 * need not be RadioButtons. addView records a child that arrives already checked and installs a
 * click listener; clicks go through checkById, which unchecks the old child, checks the new one
 * and sets checkedId, whose setter notifies the listener.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

class CheckableRadioGroup : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (orientation == HORIZONTAL) {
            orientation = HORIZONTAL
        }
    }


    private var mCheckedId = View.NO_ID
    /**
     * When true, the checkedId setter stores the id without calling the listener; the setter
     * raises it during its own callback, so a checkById made inside the listener does not notify
     * again.
     */
    private var mIgnoreCallback = false
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is Checkable) {
            if (child.isChecked) {
                mIgnoreCallback = true
                if (mCheckedId != View.NO_ID) {
                    setChildChecked(mCheckedId, false)
                }
                mIgnoreCallback = false
                // A child added already checked becomes the selection: the previous one is
                // unchecked first, and the listener is told the new id.
                checkedId = child.getId()
            }
        }
        super.addView(child, index, params)
        // This replaces any click listener the child already had; only Checkable children with an
        // id act on the click.
        child?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(v is Checkable && v.id != View.NO_ID) {
                    // If the child toggled itself off on this click, it is forced back on, so
                    // clicking the current choice never clears it.
                    if (v.id == mCheckedId && !v.isChecked) {
                        v.isChecked = true
                    }
                    checkById(v.id)
                }
            }
        })
    }

    private fun setChildChecked(viewId: Int, checked: Boolean) {
        val v = findViewById<View>(viewId)
        if (v != null && v is Checkable) {
            v.isChecked = checked
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mOnCheckedChangeListener = listener
    }

    fun interface OnCheckedChangeListener {
        /**
         * Called when the checked radio button has changed. When the selection is cleared, checkedId
         * is [View.NO_ID].
         *
         * @param group the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        fun onCheckedChanged(group: CheckableRadioGroup, checkedId: Int)
    }

    public var checkedId: Int
        get() = mCheckedId
        private set(id) {
            mCheckedId = id
            if (!mIgnoreCallback) {
                mIgnoreCallback = true
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener!!.onCheckedChanged(this, mCheckedId)
                }
                mIgnoreCallback = false
            }
        }

    public fun checkById(id: Int) {
        // Reselecting the current id does nothing; -1 is View.NO_ID, which unchecks the old child
        // if there is one and reports NO_ID even when nothing was selected.
        if (id != -1 && id == mCheckedId) {
            return
        }
        if (mCheckedId != -1) {
            setChildChecked(mCheckedId, false)
        }
        if (id != -1) {
            setChildChecked(id, true)
        }
        checkedId = id
    }

    public fun clearCheck() {
        checkById(View.NO_ID)
    }

    /**
     * Searches depth-first, adding each view before its descendants; a view that is both Checkable
     * and a ViewGroup is added and also searched.
     */
    public fun findCheckableViews(parent: ViewGroup): List<View> {
        val temp = mutableListOf<View>()
        (0 until parent.childCount).forEach { index ->
            val mViewCache = parent.getChildAt(index)
            //如果子控件实现了Checkable接口
            if (mViewCache is Checkable) {
                temp.add(mViewCache)
            }
            if (mViewCache is ViewGroup) {
                val subList = findCheckableViews(mViewCache)
                temp.addAll(subList)
            }
        }
        return temp
    }

}
