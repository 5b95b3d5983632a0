/*
 * Builds a saved-account login screen inside a host SdkActivity. The constructor takes a presenter
 * and element texts from the replaceable UI registry, sets a SelectLayout as the content view, and
 * wires its right-hand button. With two or more saved accounts that button opens a dropdown of
 * accounts; otherwise it asks to delete the only one. A SelectAdapter shows the presenter's
 * account list in that dropdown. Choosing an entry updates the presenter and both views, while
 * deleting one refreshes the list and may move the current account or return to the login view.
 */
package com.landaRen.sdk.platform.module.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.R
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.adapter.SelectAdapter
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.login.view.SelectLayout
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack

import java.io.IOException

/**
 * All view setup runs in init, so the layout is already attached to the host before onCreate is
 * called.
 */
class AccountListLoginActivity @Throws(IOException::class)
constructor(sdkActivity: SdkActivity, intent: Intent)
    : BaseInterfaceActivity("Login.AccountListLogin", sdkActivity, intent) {


    @JvmField
    var presenter: AccountListLoginPresenter

    var mLayout: SelectLayout? = null

    @JvmField
    var list: RecyclerView? = null

    @JvmField
    var window: PopupWindow? = null

    @JvmField
    var delShowDialog: TwoBottomBtnDialog? = null

    @SuppressLint("NotifyDataSetChanged")
    @JvmField
    val adapter: SelectAdapter


    init {
        // The same interface key is re-pushed in onRestoreInstanceState; the cast throws if the
        // registry holds a presenter of another type.
        val userCenterEvent = ReplaceableUIManager.getInterfaceEvent("Login.AccountListLogin")
        presenter = userCenterEvent.getLifecyclePresenter() as AccountListLoginPresenter
        val buttonText = userCenterEvent.elementsManager().getElement("Login.AccountListLogin.OperateAccountButton").text
        // Only the title falls back to an empty string; buttonText and iconName may stay null.
        val titleText = userCenterEvent.elementsManager().getElement("Login.AccountListLogin.AccountText").text ?: ""

        val iconName = userCenterEvent.elementsManager().getElement("Login.AccountListLogin.AccountIcon").text

        // Only the exact text "Unfold" selects the down-arrow pair; any other value, null
        // included, selects the clean pair. Each drawable is 32 design px and combines a default
        // and a pressed state.
        val rightIcon = if (buttonText == "Unfold") {
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/lastlogin_down_default.png"), ScreenUtils.getDesignPx(sdkActivity, 32f)),
                DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/lastlogin_down_pressed.png"), ScreenUtils.getDesignPx(sdkActivity, 32f))
            )
        } else {
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/input_clean_default.png"), ScreenUtils.getDesignPx(sdkActivity, 32f)),
                DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/input_clean_pressed.png"), ScreenUtils.getDesignPx(sdkActivity, 32f))
            )
        }

        val currentAccount = presenter.currentAccount

        // Without a current account the screen finishes and mLayout stays null, but the adapter
        // below is still built because it is a val.
        if (null == currentAccount) {
            this.finish()
        } else {
            val icon = presenter.iconNameToPath(iconName)
            val iconPath = Icon.getIconPath("sdk/img/m_lastlogin_bg_default.png")
            mLayout = SelectLayout(sdkActivity, titleText, icon, rightIcon, iconPath)
                .also {
                    sdkActivity.setContentView(it)
                }
            mLayout?.setRightClickListener {
                val accountList = presenter.accountList

                // A null list counts as zero accounts, so the delete confirmation targets the
                // first account.
                if ((accountList?.size ?: 0) > 1) {
                    showPopupWindow(currentAccount)
                } else {
                    presenter.showDeleteConfirm({ presenter.deleteFirstAccount() })
                }
            }
        }
        // The three callbacks handle choosing an account, deleting one at a position, and
        // switching to another login.
        adapter = SelectAdapter(sdkActivity, presenter.accountList, {
            presenter.currentAccount = it
            mLayout?.update(it)
            (window?.contentView as? SelectWindowLayout)?.update(it)
            window?.dismiss()
            MDKInternalTracker.traceAccountListLogin(
                MDKInternalTracker.ACCOUNT_LIST_CHOSE,
                presenter.currentAccount?.uid
            )

        }, { position: Int, it: Account ->
            presenter.showDeleteConfirm({
                // Removal comes first so the full refresh and compareCurrent both see the
                // shortened list.
                presenter.deleteAccountInList(position, it)
                list?.adapter?.notifyDataSetChanged()
                compareCurrent(it)
                // With one account left, the dropdown closes and the icon becomes the clean pair.
                // This matches the next tap, which now takes the single-account delete path.
                if ((presenter.accountList?.size ?: 0) == 1) {
                    window?.dismiss()
                    mLayout?.changeRightIcon(DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/input_clean_default.png"), ScreenUtils.getDesignPx(sdkActivity, 32f)),
                        DrawableUtils.getDrawable(sdkActivity, Icon.getIconPath("sdk/img/input_clean_pressed.png"), ScreenUtils.getDesignPx(sdkActivity, 32f))
                    ))
                }
            })
        }, {
            presenter.otherLogin()
        })

    }

    /**
     * Acts only when the deleted account was the current one. It takes the first stored account as
     * the new current account and falls back to the login view when none remains.
     */
    private fun compareCurrent(it: Account) {
        if (presenter.currentAccount?.uid == it.uid) {
            presenter.currentAccount = MDKAccountManager.getFirstAccount(false)
            if (presenter.currentAccount == null) {
                presenter.backLoginView()
            } else {
                (window?.contentView as? SelectWindowLayout)?.update(presenter.currentAccount)
                mLayout?.update(presenter.currentAccount)
            }
        }
    }

    private fun showPopupWindow(currentAccount: Account) {
        // Stops a second tap from showing the popup again while it is open.
        if (window?.isShowing == true) return


        if (list == null) {
            // The height cap is 88 design px plus two select rows. For example, if 88 design px is
            // 120 px and a row is 90 px, the list stops growing at 300 px and scrolls beyond that.
            list = MaxHeightRecyclerView(sdkActivity, ScreenUtils.getDesignPx(sdkActivity, 88f) + 2 * mLayout!!.getSelectHeight()).also {
                it.layoutManager = LinearLayoutManager(sdkActivity)
                it.adapter = adapter
                it.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                it.let { list ->
                    DividerItemDecoration(sdkActivity, DividerItemDecoration.VERTICAL).also { dividerItemDecoration ->
                        dividerItemDecoration.setDrawable(
                            InsetDrawable(
                                object : GradientDrawable() {
                                    init {
                                        // Each divider is 2 design px tall and inset 24 design px
                                        // on both sides.
                                        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(sdkActivity, 2f))
                                        setColor(UIConfigCenter.Colors.LIST_STROKE)
                                    }
                                },
                                ScreenUtils.getDesignPx(sdkActivity, 24f),
                                0,
                                ScreenUtils.getDesignPx(sdkActivity, 24f),
                                0
                            )
                        )
                        list.addItemDecoration(dividerItemDecoration)
                    }
                }
            }
        }
        // The window is built once with the account current at that moment; later changes reach it
        // through update calls. It is 2 px wider than the select view and focusable.
        if (window == null) {
            window = PopupWindow(
                SelectWindowLayout(sdkActivity, currentAccount, list!!).apply {
                    setClickListener {
                        window?.dismiss()
                    }
                }, 2 + mLayout!!.getSelectWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                animationStyle = R.style.PopWindow
                setBackgroundDrawable(ColorDrawable(0xFFFFFF))
            }
        }
        // The negative vertical offset of one select height makes the dropdown cover the select
        // view instead of opening below it.
        window?.showAsDropDown(mLayout!!.selectView, 0, -mLayout!!.getSelectHeight())
    }


    // Multi-touch events are swallowed
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Events with more than one pointer are reported as handled and never reach child views.
        return if (ev.pointerCount <= 1) super.dispatchTouchEvent(ev) else true
    }

    override fun onCreate() {
        super.onCreate()
        // The login-view notification is sent only when SDKInfo reports that platform.
        if (SDKInfo.isZennoRio()) ComboLoginManager.onShowLoginView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both windows are dismissed and cleared so none outlives the host screen.
        delShowDialog?.dismiss()
        delShowDialog = null
        window?.dismiss()
        window = null

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // The event is pushed only when the stack lacks this key, so restoring state adds no
        // duplicate entry.
        if (!UIStack.contains("Login.AccountListLogin")) {
            UIStack.push(ReplaceableUIManager.getInterfaceEvent("Login.AccountListLogin"))
        }
    }
}
