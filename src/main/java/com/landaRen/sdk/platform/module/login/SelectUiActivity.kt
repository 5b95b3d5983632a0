/*
 * Shows a quick-login screen for accounts saved on the device. On construction it reads the most
 * recent account and closes at once when there is none; otherwise it builds a SelectLayout whose
 * right icon depends on whether more than one account is stored. With several accounts that icon
 * opens a dropdown PopupWindow listing them; with one it offers to delete it. The data list,
 * currentAccount and the lazily created popup, list and dialog are shared by the click callbacks
 * and released in onDestroy. Deleting the last account or choosing another login hands off to a
 * login view and finishes the host activity.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.R
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.adapter.SelectAdapter
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.login.view.SelectLayout
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.trace.H5LogProxy

import java.io.IOException

/**
 * Everything is wired up in init. After finish() in the empty case the constructor still runs on
 * and builds the adapter with null data.
 */
@Deprecated("使用plugin ui重构")
class SelectUiActivity @Throws(IOException::class) constructor(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<SelectUiPresenter>(sdkActivity) {
    /**
     * Holds only the latest delete confirmation from the list, since each delete request replaces
     * it, so onDestroy can dismiss it.
     */
    private var delShowDialog: TwoBottomBtnDialog? = null
    var mLayout: SelectLayout? = null
    /**
     * Built on the first showPopupWindow call and reused on later openings.
     */
    private var list: RecyclerView? = null
    private var window: PopupWindow? = null
    /**
     * The account shown in the layout. A list choice sets it, and compareCurrent resets it when
     * that account is deleted.
     */
    var currentAccount: Account? = null
    /**
     * Null when no account was found at construction. Rows are removed from it by the list delete
     * callback, and its size decides the icon and click behaviour.
     */
    private var data: MutableList<Account>? = null

    /**
     * Assigned outside the if/else so it is set on both paths, as a val must be.
     */
    private val adapter: SelectAdapter

    init {
        val account: Account? = MDKAccountManager.getFirstAccount(false)
        if (account == null) {
            // 本地没有账号时直接关闭
            this.finish()
        } else {
            // toMutableList makes a new list, so removals below change only this screen's copy,
            // not the manager's result.
            data = MDKAccountManager.getAllByLoginTime(false)?.toMutableList()
            currentAccount = account
            LogUtils.d("account:$account")
            val showName: String = account.showName
            val icon: String = account.icon
            val right: StateListDrawable
            // Elvis binds tighter than the comparison, so this reads (size or 0) > 1. Two accounts
            // give a dropdown arrow; one account or null data gives a clear icon.
            if (data?.size ?: 0 > 1) {
                right = DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        sdkActivity,
                        Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                    ),
                    DrawableUtils.getDrawable(
                        sdkActivity, Icon.getIconPath("sdk/img/lastlogin_down_pressed.png"),
                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                    )
                )
            } else {
                right = DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        sdkActivity,
                        Icon.getIconPath("sdk/img/input_clean_default.png"),
                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                    ),
                    DrawableUtils.getDrawable(
                        sdkActivity, Icon.getIconPath("sdk/img/input_clean_pressed.png"),
                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                    )
                )
            }
            val background: String = Icon.getIconPath("sdk/img/m_lastlogin_bg_default.png")
            mLayout = SelectLayout(sdkActivity, showName, icon, right, background)
            sdkActivity.setContentView(mLayout)

            mLayout?.setRightClickListener {

                // Reads the size at click time, so after deletions a former multi-account layout
                // takes the single-account path.
                if (data?.size ?: 0 > 1) {
                    //多账号逻辑
                    showPopupWindow(account)
                } else {
                    //单账号清空逻辑
                    val dialog = TwoBottomBtnDialog(sdkActivity) { position: Int ->
                        if (position == 1 && !data.isNullOrEmpty()) {
                            // Only dialog position 1 proceeds. It deletes the first saved account
                            // but leaves data unchanged, because backLoginView then finishes the
                            // screen.
                            val accountInfo = data?.firstOrNull()
                            if (accountInfo != null) {
                                MDKAccountManager.deleteAccount(accountInfo)
                            }

                            MDKInternalTracker.traceAccountListLogin(
                                MDKInternalTracker.ACCOUNT_LIST_DELETE,
                                accountInfo?.uid
                            )
                            backLoginView()
                        }

                    }
                    dialog.show()
                }
            }


            // Shifts the window's vertical position by 43 design pixels.
            val attributes: WindowManager.LayoutParams = sdkActivity.window.attributes
            attributes.y = ScreenUtils.getDesignPx(sdkActivity, 43f)
            sdkActivity.window.attributes = attributes
        }

        adapter = SelectAdapter(sdkActivity,
            data,
            { item: Account ->
                currentAccount = item
                // Refreshes both the main layout and the popup's header before closing the popup.
                mLayout?.update(item)
                (window?.contentView as? SelectWindowLayout)?.update(item)
                window?.dismiss()
                // 选择快速登录中的账号
                MDKInternalTracker.traceAccountListLogin(
                    MDKInternalTracker.ACCOUNT_LIST_CHOSE,
                    currentAccount?.uid
                )
            },
            { position: Int, account: Account ->
                delShowDialog = TwoBottomBtnDialog(sdkActivity) { p ->

                    if (p == 1) {
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_DELETE,
                            account.uid
                        )

                        // The account is removed from storage before the local list. removeAt is
                        // guarded because position may not match the current list; on failure only
                        // an event with position and size is recorded, and the refresh below still
                        // runs.
                        MDKAccountManager.deleteAccount(account)
                        try {
                            data?.removeAt(position)
                        } catch (e: Exception) {
                            H5LogProxy.recordEvent(
                                mapOf(
                                    "error_type" to "account list delete error",
                                    "position" to position,
                                    "size" to data?.size
                                )
                            )
                        }

                        //更新recycleview
                        list?.adapter?.notifyDataSetChanged()
                        //删除的是否为当前选中的列数据
                        compareCurrent(account)
                        // When one account remains, the popup closes and the icon switches to the
                        // clear style used at start. For example, with 3 accounts one delete
                        // leaves 2 and the popup stays; a second delete leaves 1 and it closes.
                        if (data?.size ?: 0 == 1) {
                            window?.dismiss()
                            mLayout?.changeRightIcon(
                                DrawableUtils.newClickedDrawable(
                                    DrawableUtils.getDrawable(
                                        sdkActivity,
                                        Icon.getIconPath("sdk/img/input_clean_default.png"),
                                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                                    ),
                                    DrawableUtils.getDrawable(
                                        sdkActivity,
                                        Icon.getIconPath("sdk/img/input_clean_pressed.png"),
                                        ScreenUtils.getDesignPx(sdkActivity, 32f)
                                    )
                                )
                            )
                        }
                        // Dismissed only after a confirmed delete.
                        delShowDialog?.dismiss()
                    }

                }
                delShowDialog?.show()
            }, {
                otherLogin()
            })
    }

    /**
     * Picks the first view available, in order: authorization login, one-key local phone login
     * (needs the module open and the phone number obtained), then phone or account login chosen by
     * isNormal. The host activity is then finished.
     */
    private fun backLoginView() {
        if (AuthLoginManager.hasAuthLoginView()) {
            AuthLoginManager.openAuthLoginView()
        } else if (LocalPhoneLoginManager.hasOpen() && LocalPhoneLoginManager.isGetPhoneSucceed()) {
            LocalPhoneLoginManager.openOneKeyLogin()
        } else if (MDKConfig.getInstance().getInitConfig().isNormal) {
            LoginManager.getInstance().phoneLogin(null)
        } else {
            LoginManager.getInstance().accountLogin(null)
        }
        mSdkActivity.finish()
    }

    /**
     * 比较节点是否一致
     */
    private fun compareCurrent(account: Account) {
        // Acts only when the deleted account was the one shown. The replacement comes from the
        // manager, not from data. When none remains, the screen hands off to a login view.
        if (currentAccount?.uid == account.uid) {
            val first = MDKAccountManager.getFirstAccount(false)
            currentAccount = first
            if (first == null) {
                backLoginView()
                return
            }
            (window?.contentView as? SelectWindowLayout)?.update(first)
            mLayout?.update(first)
        }
    }

    /**
     * Logs the choice, then opens phone or account login by isNormal and finishes the host
     * activity in either branch.
     */
    private fun otherLogin() {
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_OTHER)
        if (MDKConfig.getInstance().getInitConfig().isNormal) {
            LoginManager.getInstance().phoneLogin(null)
            mSdkActivity.finish()
        } else {
            LoginManager.getInstance().accountLogin(null)
            mSdkActivity.finish()
        }
    }

    /**
     * @description: 展示popup
     */
    private fun showPopupWindow(account: Account) {
        // Prevents stacking a second showing onto a popup already visible.
        if (window != null && window!!.isShowing) {
            return
        }
        if (list == null) {
            // The list's height is capped at twice the select row height plus 88 design pixels.
            list = MaxHeightRecyclerView(
                sdkActivity,
                mLayout!!.getSelectHeight() * 2 + ScreenUtils.getDesignPx(sdkActivity, 88f)
            )
            list?.setLayoutManager(LinearLayoutManager(sdkActivity))
            list?.setAdapter(adapter)
            list?.setOverScrollMode(View.OVER_SCROLL_NEVER)
            val divider = DividerItemDecoration(sdkActivity, DividerItemDecoration.VERTICAL)
            divider.setDrawable(
                InsetDrawable(
                    object : GradientDrawable() {
                        init {
                            // A width of -1 leaves the width unset, so the divider stretches
                            // across the row and is 2 design pixels tall. The InsetDrawable
                            // indents it 24 design pixels on each side.
                            setSize(-1, ScreenUtils.getDesignPx(sdkActivity, 2f))
                            setColor(UIConfigCenter.Colors.LIST_STROKE)
                        }
                    },
                    ScreenUtils.getDesignPx(sdkActivity, 24f),
                    0,
                    ScreenUtils.getDesignPx(sdkActivity, 24f),
                    0
                )
            )
            list?.addItemDecoration(divider)
        }

        if (window == null) {
            // Its header starts with the account passed on first creation; later changes reach it
            // through update calls.
            val layout = SelectWindowLayout(
                sdkActivity,
                account,
                list!!
            )
            layout.setClickListener {
                window?.dismiss()
            }
            // Two pixels wider than the select view, and focusable, so the popup takes input while
            // shown.
            window = PopupWindow(layout, mLayout!!.getSelectWidth() + 2, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            window!!.setAnimationStyle(R.style.PopWindow)
            // Alpha 0, so the popup background is fully transparent.
            window?.setBackgroundDrawable(ColorDrawable(0x00ffffff))
        }

        // The negative y offset of one select height moves the popup up so it covers the select
        // view instead of hanging below it.
        window?.showAsDropDown(
            mLayout!!.selectView,
            0,
            -mLayout!!.getSelectHeight()
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches with more than one pointer are consumed and never dispatched.
        if (ev.pointerCount > 1) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Dismisses and drops the dialog and popup so none outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        delShowDialog?.dismiss()
        delShowDialog = null
        window?.dismiss()
        window = null
    }

    override fun getPresenter(): SelectUiPresenter {
        return SelectUiPresenter(this)
    }
}
