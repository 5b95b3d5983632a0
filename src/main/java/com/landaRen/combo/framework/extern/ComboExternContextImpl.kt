/*
 * Holds the extern context state, a package config JSON and a channel id, both set from outside
 * through public vars. Each module's config is the package config entry under that module's name.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.extern.api.IComboExternContext
import org.json.JSONObject

/**
 * Describe:
 * combo 上下文
 */
class ComboExternContextImpl : IComboExternContext {

  // 包体配置
  var packageConfig: JSONObject = JSONObject()

  // 渠道号
  var channelId: Int = 1

  override fun getComboChannelId(): Int {
    return channelId
  }

  override fun getModuleConfig(moudleName: String): JSONObject {
    return packageConfig.optJSONObject(moudleName) ?: JSONObject()
  }

  override fun getSelfConfig(): JSONObject? {
    return super.getSelfConfig()
  }

  override fun isUnityEnv(): Boolean {
      // targetPlatform 为 unreal 时不是 Unity 环境
      val buildConfig = getModuleConfig("extensionParams").optJSONObject("build")
      // A missing build entry, or any other targetPlatform, counts as Unity; only the exact string
      // unreal returns false.
      return !(buildConfig?.run { optString("targetPlatform") } == "unreal")
    }

  override fun newCallBack(index: Int, invokeName: String): IComboExternCallBack {
    return ComboExternCallback(index, invokeName)
  }
}
