/*
 * Holds a ticket that starts as an empty string, plus a static, mutable director slot.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PreGrantEntity {

    val ticket = ""

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
