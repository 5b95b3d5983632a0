/*
 * Holds sign-in state read from JSON: whether signing is allowed now, the sign total, and a
 * finished flag defaulting to false.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SignInStatus(
  @SerializedName("can_sign")
  val canSign: Boolean,
  @SerializedName("sign_total")
  val signTotal: Int,
  @SerializedName("sign_finished")
  val signFinished: Boolean = false
) {
  companion object {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }
}
