/*
 * Builds a vertical panel for account selection: a SelectView header showing the given account, a
 * thin divider, then the RecyclerView that the caller supplies. The panel builds itself from init,
 * so outside callers normally meet an assigned selectView. initView can be redirected and then
 * skip that assignment, which is why setClickListener and update check isInitialized before using
 * selectView. Each method can be replaced by index through the companion director.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The account property only seeds the first header content; update shows another account without
 * changing this property.
 */
class SelectWindowLayout(context : Context, val account: Account, val listView: RecyclerView): LinearLayout(context) {
    public companion object {
        // Hotfix director; patched methods are dispatched through it by index.
        @JvmField
        public var runtimeDirector:RuntimeDirector? = null
    }

    /**
     * Assigned only in initView; methods that use it check isInitialized first.
     */
    lateinit var selectView : SelectView


    init {
        initView()
    }

    /**
     * The divider spans the full width minus 24 design px on each side and is 2 design px tall.
     */
    private fun addDividerView(): View {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            ) as View
        }
        val view = View(context)
        val param = LayoutParams(LayoutParams.MATCH_PARENT, getPx(2))
        param.setMargins(getPx(24), 0, getPx(24), 0)
        view.layoutParams = param
        view.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        return view
    }

    /**
     * Every size in this class goes through here, so design units become screen pixels through
     * ScreenUtils.getDesignPx.
     */
    private fun getPx(px : Int): Int {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector?.invocationDispatch(
                4,
                this,
                arrayOf<Any>(px)
            ) as Int
        }
        return ScreenUtils.getDesignPx(context, px)
    }

    private fun initView() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        // The panel fills its parent in both directions, so the list receives whatever height is
        // left below the header and divider.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        // The background is a nine-patch, so it stretches to the panel's size without distorting
        // its edges.
        setBackgroundDrawable(DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_account_list_bg_default.png")
        ))
        val accountName = account.getShowName()
        val loginType = account.getLoginNotice()
        val iconUrl = account.getIcon()
        // A pressed-state drawable: both images are loaded at 32 design px, and the second image
        // shows while the arrow is pressed.
        val arrow = DrawableUtils.newClickedDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk/img/lastlogin_up_default.png",
                getPx(32)
            ),
            DrawableUtils.getDrawable(
                context,
                "sdk/img/lastlogin_up_pressed.png",
                getPx(32)
            )
        )
        selectView =
            SelectView(context, accountName, loginType, iconUrl, arrow, null, false)
        // The order of the addView calls sets the vertical order: header on top, then the divider,
        // then the list.
        addView(selectView)
        addView(addDividerView())
        addView(listView)

    }

    fun setClickListener(listener: () -> Unit){
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf<Any>(listener))
            return
        }
        // If selectView is not assigned, the listener is silently dropped rather than stored for
        // later.
        if (::selectView.isInitialized) {
            // The listener is wrapped in a lambda, so the header's right-side click only triggers
            // it with no arguments.
            selectView.setRightClickListener {
                listener.invoke()
            }
        }
    }

    fun update(account: Account?){
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf<Any?>(account))
            return
        }
        // A null account is ignored, so the header keeps showing its current content.
        if(account == null) return
        if (::selectView.isInitialized) {
            selectView.setContent(account.getShowName(),account.getLoginNotice(),account.getIcon())
        }
    }
}
