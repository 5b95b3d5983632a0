/*
 * Holds an auth key with its version and sign type; toString prints all three under the label
 * Data.
 */
package app.belnolor

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class AuthKeyData(
    val authkey: String,
    val authkey_ver: Int,
    val sign_type: Int
) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun toString(): String =
        "Data(authkey=$authkey, authkey_ver=$authkey_ver, sign_type=$sign_type)"
}
