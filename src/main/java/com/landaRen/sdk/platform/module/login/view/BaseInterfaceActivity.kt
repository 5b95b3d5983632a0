/*
 * Ties an SDK activity screen to the UI event registered under interfaceId. Construction takes
 * that event's elements manager and, if the event is a BaseActivityComboUIEvent, gives it the
 * SdkActivity. Element lookups later go to that manager. Activity results, back presses and
 * destroy are forwarded to the event, which is looked up again by eventId. Each member first
 * checks runtimeDirector with its own index and, when redirected, returns the dispatched result
 * instead of running its own body.
 */
package com.landaRen.sdk.platform.module.login.view

import android.content.Intent
import androidx.annotation.CallSuper
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

open class BaseInterfaceActivity @JvmOverloads constructor(
  interfaceId: String,
  sdkActivity: SdkActivity,
  intent: Intent? = null
) : BaseActivity(sdkActivity, intent) {

  companion object {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }

  private val elementsManager: IElementsManager
  private var eventId: String? = null

  /**
   * getInterfaceEvent is called twice with the same id. Only a BaseActivityComboUIEvent receives
   * the activity; other event types get no reference to it.
   */
  init {
    elementsManager = ReplaceableUIManager.getInterfaceEvent(interfaceId).elementsManager()
    eventId = interfaceId
    val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
    if (interfaceEvent is BaseActivityComboUIEvent<*>) {
      interfaceEvent.activity = sdkActivity
    }
  }

  /**
   * Looks the event up afresh on every call instead of caching it. It yields null when eventId is
   * null or the event is of another type, so callers use safe calls and then do nothing.
   */
  private fun getBaseActivityComboUIEvent(): BaseActivityComboUIEvent<*>? {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(5)) {
      return runtimeDirector!!.invocationDispatch(5, this, EmptyArgs.EMPTY) as BaseActivityComboUIEvent<*>?
    }
    val uiEvent = if (eventId != null) {
      ReplaceableUIManager.getInterfaceEvent(eventId!!)
    } else {
      null
    }

    return if (uiEvent is BaseActivityComboUIEvent<*>) {
      uiEvent
    } else {
      null
    }
  }

  override fun comboUIEvent(): Boolean {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
      return runtimeDirector!!.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
    }
    return true
  }

  fun findElementById(elementId: String): ComboElement {
    return if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
      runtimeDirector!!.invocationDispatch(0, this, arrayOf(elementId)) as ComboElement
    } else {
      elementsManager.getElement(elementId)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
      runtimeDirector!!.invocationDispatch(1, this, arrayOf(requestCode, resultCode, data))
    } else {
      getBaseActivityComboUIEvent()?.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * code and clearTop reach only the redirect path; the default path forwards a plain
   * onBackPressed to the event.
   */
  override fun onBackPressed(code: Boolean, clearTop: Boolean) {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) {
      runtimeDirector!!.invocationDispatch(4, this, arrayOf(code, clearTop))
    } else {
      getBaseActivityComboUIEvent()?.onBackPressed()
    }
  }

  /**
   * super.onDestroy runs before the event is told it was destroyed. On the redirect path neither
   * call runs here.
   */
  @CallSuper
  override fun onDestroy() {
    if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
      runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY)
    } else {
      super.onDestroy()
      getBaseActivityComboUIEvent()?.onDestroyed()
    }
  }
}
