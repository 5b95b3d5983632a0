/*
 * Generic record of one tracked action carrying an extension body of type T.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class LogInfo<T>{
  var actionId:Int = 0         //<--- 事件id
  var actionName :String? = null //<--- 事件名称
  /**
   * Fixes the Java accessor names to getcBody and setcBody.
   */
  @get:JvmName("getcBody")
  @set:JvmName("setcBody")
  var cBody :T? = null           //<--- 扩展参数
  /**
   * Whole seconds, so 12345 ms gives 12.
   */
  var logTime : Long = System.currentTimeMillis() / 1000    //<--- 时间（秒）
}
