/*
 * Builds the account-list login panel on SimpleLayout. getContentView reads four values from exts
 * (String, String, Drawable, String) and builds a vertical column holding a SelectView header, an
 * enter-game button and a text button for logging in with another account. Button texts and click
 * invocations are looked up by keys under Login.AccountListLogin, the same id used for the
 * elements manager this class returns. The other public methods act on the selectView built there:
 * the size getters throw and the rest do nothing until it exists. Every member can be redirected
 * through runtimeDirector by its own index.
 */
package com.landaRen.sdk.platform.module.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * By default, rightIcon is a pressed-state drawable made from two icons, each sized to 32 design
 * px, and contentViewBg is an icon path.
 */
@SuppressLint("ViewConstructor")
class SelectLayout(
  context: Context,
  account: String,
  icon: String,
  rightIcon: Drawable = DrawableUtils.newClickedDrawable(
    DrawableUtils.getDrawable(
      context, Icon.getIconPath("sdk/img/lastlogin_down_default.png"), ScreenUtils.getDesignPx(context, 32f).toFloat()
    ), DrawableUtils.getDrawable(
      context, Icon.getIconPath("sdk/img/lastlogin_down_pressed.png"), ScreenUtils.getDesignPx(context, 32f).toFloat()
    )
  ),
  contentViewBg: String = Icon.getIconPath("sdk/img/m_account_list_bg_default.png")
) : SimpleLayout(context, false, -2, ScreenUtils.getDesignPx(context, 530f), account, icon, rightIcon, contentViewBg) {

  /**
   * Stays null until getContentView builds the header, so callers that use it earlier see nothing.
   */
  var selectView: SelectView? = null
    get() {
      if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
        return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as SelectView?
      }
      return field
    }
    set(value) {
      if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
        runtimeDirector!!.invocationDispatch(1, this, arrayOf(value))
        return
      }
      field = value
    }

  companion object {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }

  fun changeRightIcon(icon: Drawable) {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
      runtimeDirector!!.invocationDispatch(3, this, arrayOf(icon))
    } else {
      selectView?.changeRightIcon(icon)
    }
  }

  /**
   * On the redirect path, exts is wrapped once more in arrayOf, so the dispatcher receives the
   * whole vararg array as a single element.
   */
  override fun getContentView(vararg exts: Any?): View {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
      return runtimeDirector!!.invocationDispatch(2, this, arrayOf(exts)) as View
    } else {
      val layout = LinearLayout(context)
      layout.orientation = LinearLayout.VERTICAL
      val layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT
      )
      layoutParams.topMargin = getPx(4)
      layout.layoutParams = layoutParams
      // 头部内容，账号选择
      selectView = SelectView(context,
        exts[0] as String,
        "",
        exts[1] as String,
        exts[2] as Drawable,
        exts[3] as String,
        false
      )
      layout.addView(selectView)
      // 进入游戏按钮
      val entryButton = MainStyleButton(context)
      val layoutParamsButton = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        ScreenUtils.getDesignPx(context, 80f)
      )
      layoutParamsButton.topMargin = getPx(40)
      layoutParamsButton.gravity = Gravity.CENTER_HORIZONTAL
      entryButton.layoutParams = layoutParamsButton
      // The same key supplies both the button text and the invocation its click runs. Each
      // invocation gets an empty JSONObject and null.
      entryButton.setText(getText("Login.AccountListLogin.EnterGameButton"))
      entryButton.setOnClickListener {
        getInvocation("Login.AccountListLogin.EnterGameButton").invoke(JSONObject(), null)
      }
      layout.addView(entryButton)
      // 登录其他账号按钮
      val otherAddLoginButton = TextView(context)
      val layoutParamsATVButton = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      )
      layoutParamsATVButton.topMargin = getPx(24)
      otherAddLoginButton.layoutParams = layoutParamsATVButton
      // gravity is set after the params object is assigned, but it still takes effect because the
      // view holds that same object.
      layoutParamsATVButton.gravity = Gravity.CENTER_HORIZONTAL
      otherAddLoginButton.text = getText("Login.AccountListLogin.LoginOtherAccountButton")
      otherAddLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
      otherAddLoginButton.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
      otherAddLoginButton.setOnClickListener {
        getInvocation("Login.AccountListLogin.LoginOtherAccountButton").invoke(JSONObject(), null)
      }
      layout.addView(otherAddLoginButton)
      // The close action is set on the surrounding layout rather than added to this column.
      setCloseOnClickListener {
        getInvocation("Login.AccountListLogin.CloseButton").invoke(JSONObject(), null)
      }
      return layout
    }
  }

  /**
   * Fixed to the Login.AccountListLogin interface, matching the prefix of every text and
   * invocation key used above.
   */
  override fun getElementsManager(): IElementsManager {
    return if (runtimeDirector != null && runtimeDirector!!.isRedirect(8)) {
      runtimeDirector!!.invocationDispatch(8, this, EmptyArgs.EMPTY)
    } else {
      ReplaceableUIManager.getInterfaceEvent("Login.AccountListLogin").elementsManager()
    } as IElementsManager
  }

  /**
   * Throws if called before getContentView has created selectView. Before layout, the view reports
   * a height of 0; the same applies to the width.
   */
  fun getSelectHeight(): Int {
    return if (runtimeDirector != null && runtimeDirector!!.isRedirect(6)) {
      runtimeDirector!!.invocationDispatch(6, this, EmptyArgs.EMPTY)
    } else {
      selectView!!.height
    } as Int
  }

  fun getSelectWidth(): Int {
    return if (runtimeDirector != null && runtimeDirector!!.isRedirect(5)) {
      runtimeDirector!!.invocationDispatch(5, this, EmptyArgs.EMPTY)
    } else {
      selectView!!.width
    } as Int
  }

  fun setRightClickListener(listener: (View) -> Unit) {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) {
      runtimeDirector!!.invocationDispatch(4, this, arrayOf(listener))
    } else {
      // The wrapper ignores the clicked view and passes selectView as it is at click time.
      selectView?.setRightClickListener { listener.invoke(selectView!!) }
    }
  }

  fun update(account: Account?) {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(7)) {
      runtimeDirector!!.invocationDispatch(7, this, arrayOf(account))
    } else {
      // A null account, or null fields, set each value to an empty string, which clears the
      // header.
      selectView?.setContent(account?.showName ?: "", account?.loginNotice ?: "", account?.icon ?: "")
    }
  }
}
