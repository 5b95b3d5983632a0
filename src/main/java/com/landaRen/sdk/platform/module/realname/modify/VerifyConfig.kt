package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable

/**
 * 安全验证入参
 *
 * @param mobile 手机号码
 * @param email 邮箱号码
 * @param entity 手机登录实体
 */
data class VerifyConfig(
    val mobile: String,
    val email: String,
    var ticket: String,
    val entity: PhoneLoginEntity
) : Serializable {
    /**
     * This travels as an Intent extra, so every field, including entity, must stay serializable.
     */
    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }

}
