/*
 * Bundles an action, an id and challenge data, and turns only the challenge data into a
 * JSONObject.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

/**
 * @param geetest 拉起验证的返回参数
 */
data class PreVerifyEntity(
    val action: String,
    val id: String,
    val geetest: CreateMMTEntity.MMTData
) {

    fun toJSONObject(): JSONObject {
        val runtimeDirector = runtimeDirector
        // A director set on the companion can take over index 3; its result must be a JSONObject,
        // or the cast throws ClassCastException.
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            val runtimeResult = runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return runtimeResult as JSONObject
        }

        // Only challenge, gt and success go in; action and id are left out.
        val challengeJson = JSONObject()
        challengeJson.put("challenge", geetest.challenge)
        challengeJson.put("gt", geetest.gt)
        challengeJson.put("success", geetest.success)

        return challengeJson
    }

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
