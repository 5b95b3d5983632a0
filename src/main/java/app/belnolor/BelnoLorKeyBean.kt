/*
 * Pairs an AuthKeyData payload with a message string and an integer retcode.
 */
package app.belnolor

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class BelnoLorKeyBean(
    val data: AuthKeyData,
    val message: String,
    val retcode: Int
) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
