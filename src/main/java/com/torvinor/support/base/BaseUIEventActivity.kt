/*
 * Activity that ties itself to a replaceable UI page, identified by the "interface_id" intent
 * extra. onCreate reads the id, fetches the page's element manager and rebinds the page event to
 * this activity. Back presses, activity results and destruction are then forwarded to that page
 * event. While the window has focus, the system bars are hidden in sticky immersive mode.
 */
package com.torvinor.support.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

open class BaseUIEventActivity : BaseActivity() {
    @JvmField
    var elementsManager: IElementsManager? = null
    @JvmField
    var interfaceId: String? = null

    private fun getBaseActivityComboUIEvent(): BaseActivityComboUIEvent<out IUILifecycle>? {
        // Returns null when there is no id, or when the registered event is not a
        // BaseActivityComboUIEvent, because the `as?` cast fails quietly instead of throwing.
        return if (interfaceId == null) null else ReplaceableUIManager.getInterfaceEvent(
            interfaceId!!
        ) as? BaseActivityComboUIEvent<out IUILifecycle>
    }

    fun findElementById(elementId: String): ComboElement? {
        // Yields null both when no manager was set up (empty or missing id) and when the manager
        // has no element with that id.
        return if (elementsManager == null) null else elementsManager?.getElement(elementId)
    }

    /**
     * 检查当前的Activity和页面是否是同一个
     * 在某些情况下存在点击一个按钮打开另外一个activity
     * 返回该页面实际是由上一个ui点击产生的
     */
    private fun checkActivity() {
        val baseActivityComboUIEvent = getBaseActivityComboUIEvent()
        // 如果找到的页面非当前页面，则说明页面被复用了，那么需要对页面注册生命周期事件
        if (baseActivityComboUIEvent?.activity != this && baseActivityComboUIEvent != null) {
            // Points the shared page event at this instance, so later lifecycle and back calls
            // reach the current activity.
            baseActivityComboUIEvent.activity = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, the page binding is skipped
        // entirely.
        if (isFinishing) {
            return
        }
        interfaceId = intent.getStringExtra("interface_id")
        // Both a null and an empty id skip this step, which leaves elementsManager null.
        if (!TextUtils.isEmpty(interfaceId)) {
            elementsManager = ReplaceableUIManager.getInterfaceEvent(interfaceId!!)
                .elementsManager()
        }
        checkActivity()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are reapplied each time focus returns, so the fullscreen layout is restored
        // after something else has held focus.
        if (hasFocus) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onBackInvoked() {
        // Both back paths route to the page event. With no event, back does nothing and the
        // activity stays open.
        getBaseActivityComboUIEvent()?.onBackPressed()
    }

    override fun onBackPressed() {
        getBaseActivityComboUIEvent()?.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getBaseActivityComboUIEvent()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The page event is told only after the framework's own teardown has run.
        super.onDestroy()
        getBaseActivityComboUIEvent()?.onDestroyed()
    }
}
