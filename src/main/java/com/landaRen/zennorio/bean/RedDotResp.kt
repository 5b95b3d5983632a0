package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * <p>
 * 获取红点信息
 *
 * @param alert 是否显示公告小红点
 * @param alertId 最新公告id
 * @param remind 红点是否亮起来
 * @param extraRemind 是否展示额外小红点 [extra_remind]
 */
@Keep
data class RedDotResp(
  val alert: Boolean,
  @SerializedName("alert_id") @Expose
  val alertId: Long,
  val remind: Boolean,
  @SerializedName("extra_remind")
  val extraRemind: Boolean
) {
  /**
   * JvmField makes this a plain static field. It is null by default and is only assigned from
   * outside this class.
   */
  companion object {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }
}
