/*
 * Wraps a nullable token; @JvmField exposes the companion's director as a static field.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class RealPersonEntity(val token: String?) {
    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
