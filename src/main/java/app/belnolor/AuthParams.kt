/*
 * Mutable pair of game_biz and auth_appid strings with a static runtimeDirector slot.
 */
package app.belnolor

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AuthParams(var game_biz: String, var auth_appid: String) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
