/*
 * Adapts the extern callback interface to the framework's DefaultInvokeCallback, passing each call
 * on with its arguments unchanged.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.framework.DefaultInvokeCallback

/**
 * Each instance creates its own DefaultInvokeCallback with the same index and invoke name.
 */
class ComboExternCallback(index: Int, invokeName: String) : IComboExternCallBack {

  // 直接委托代理
  private val realCallback: DefaultInvokeCallback = DefaultInvokeCallback(index, invokeName)

  override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
    realCallback.callback(returnCode, returnMessage, data)
  }

  override fun callbackSuccess(message: String, data: Any?) {
    realCallback.callbackSuccess(message, data)
  }

}
