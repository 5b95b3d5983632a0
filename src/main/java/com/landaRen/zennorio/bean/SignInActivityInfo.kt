/*
 * Describes a sign-in activity read from JSON and answers three checks on it: whether its product
 * config is well formed, whether to pop up, and whether to show a red dot. Each check first lets a
 * set runtimeDirector take over the call and return its result.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
data class SignInActivityInfo(
  @SerializedName("active_name")
  val activityName: String,
  @SerializedName("face_notice")
  val faceNotice: Int,
  @SerializedName("product_config")
  val productConfig: String,
  @SerializedName("red_notice")
  val redNotice: Int
) {
  // Valid when the config holds exactly seven comma-separated entries
  fun dataValidate(): Boolean {
    val director = runtimeDirector
    if (director != null && director.isRedirect("270f62e", 2)) {
      return director.invocationDispatch("270f62e", 2, this, *EmptyArgs.EMPTY) as Boolean
    }

    if (productConfig == null || productConfig.isNullOrBlank()) {
      return false
    }

    // For example "a,b,c,d,e,f,g" gives 7 parts and passes, while a trailing comma adds an empty
    // eighth part and fails.
    return productConfig.split(',').size == 7
  }

  fun shouldPopup(): Boolean {
    val director = runtimeDirector
    if (director != null && director.isRedirect("270f62e", 1)) {
      return director.invocationDispatch("270f62e", 1, this, *EmptyArgs.EMPTY) as Boolean
    }

    // Only 1 enables the popup; any other number disables it.
    return faceNotice == 1
  }

  fun showReadDot(): Boolean {
    val director = runtimeDirector
    if (director != null && director.isRedirect("270f62e", 0)) {
      return director.invocationDispatch("270f62e", 0, this, *EmptyArgs.EMPTY) as Boolean
    }

    return redNotice == 1
  }

  companion object {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }
}
