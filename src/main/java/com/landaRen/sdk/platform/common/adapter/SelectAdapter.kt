/*
 * Feeds a RecyclerView with one row per saved Account, followed by a single footer row for logging
 * in with another account. Item count and view type are both derived from the data size.
 * onCreateViewHolder builds either a SelectView or a styled TextView from that type, and
 * onBindViewHolder wires the three listener lambdas to the rows. The adapter and each holder class
 * have their own runtimeDirector, and every overridden method or getter can be routed to it by its
 * index.
 */
package com.landaRen.sdk.platform.common.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SelectAdapter(
    val context: Context,
    val data: List<Account>?,
    val listener: ((account: Account) -> Unit),
    val deleteListener: (pos: Int, account: Account) -> Unit,
    val otherLoginListener: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types: NORMAL marks account rows and FOOT marks the trailing row.
         */
        const val NORMAL = 1
        const val FOOT = 2

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun getItemCount(): Int {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
        }
        // The extra slot is the footer. With null or empty data the list shows only the footer, so
        // the count is 1.
        return ((data?.size ?: 0) + 1)
    }


    override fun getItemViewType(position: Int): Int {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, arrayOf<Any?>(position)) as Int
        }
        // The footer sits right after the last account. With 3 accounts, positions 0 to 2 are
        // NORMAL and position 3 is FOOT.
        if (position == (data?.size ?: 0)) {
            return FOOT
        }
        return NORMAL
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(0, this, arrayOf<Any?>(parent, viewType)) as RecyclerView.ViewHolder
        }
        if (viewType == NORMAL) {
            val view = SelectView(context)
            return SelectViewHolder(view)
        } else {
            return OtherSelectViewHolder(createOtherLogin())
        }

    }

    class SelectViewHolder(view: SelectView) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        val view: SelectView = view
            get() {
                if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
                    return runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as SelectView
                }
                return field
            }
    }

    class OtherSelectViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        val view: TextView = view
            get() {
                if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
                    return runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as TextView
                }
                return field
            }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf<Any?>(holder, position))
            return
        }
        if (holder is SelectViewHolder) {
            // data cannot be null here, because NORMAL rows exist only when data has entries; null
            // data yields just the footer.
            val account = data!![position]
            // The row click reads data at the bound position when tapped. The delete click passes
            // the account captured at bind time, together with that position.
            holder.view.setOnClickListener {
                listener(data[position])
            }
            holder.view.setRightClickListener {
                deleteListener(position, account)
            }
            holder.view.setContent(account.showName, account.loginNotice, account.icon)
        } else if (holder is OtherSelectViewHolder) {
            // The footer label is looked up again on every bind.
            holder.view.text = MDKTools.getString("another_account")
            holder.view.setOnClickListener {
                otherLoginListener()
            }
        }
    }


    private fun createOtherLogin(): TextView {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector?.invocationDispatch(4, this, EmptyArgs.EMPTY) as TextView
        }
        val text = TextView(context)
        // The height is 88 design units scaled to the screen.
        text.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 88f))
        text.gravity = Gravity.CENTER
        // getDesignPx already scales the size to pixels, so it is set in COMPLEX_UNIT_PX to stop
        // the system from scaling it a second time.
        text.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat(),
        )
        text.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)

        // A failure while creating or applying the font is only logged, and the view is still
        // returned with its default typeface.
        try {
            val typeface = ComboFontManager.createTypeface(context)
            val fontsPath = MDKConfig.getInstance().fontsPath
            ComboFontManager.applyFont(
                text,
                fontsPath,
                typeface
            )
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
        return text;
    }

}
