/*
 * Immutable value holding an entry's icon, pressed-state icon, numeric id and label text.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class LoginViewBundle(
    val icon: String,
    val iconPress: String,
    val id: Int,
    val text: String,
) {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }
}
