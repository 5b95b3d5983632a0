/*
 * Login response holding a single flag, read from JSON key new_user, that marks whether the user
 * is new.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GameLoginBean(
    @SerializedName("new_user")
    val newUser: Boolean
){

    companion object {
        @JvmField
       var m__m: RuntimeDirector? = null

    }
}
