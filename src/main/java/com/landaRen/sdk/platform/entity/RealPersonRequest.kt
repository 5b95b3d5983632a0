/*
 * Pairs a nullable ticket with nullable meta_info, keeping a static, mutable director slot on the
 * companion.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class RealPersonRequest(val ticket: String?, val meta_info:String?) {
    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
