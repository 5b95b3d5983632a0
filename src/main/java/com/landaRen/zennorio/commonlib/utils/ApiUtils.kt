/*
 * Maps each HOST_TYPE constant to a host string read from RuntimeConfigManager.config.appEnv, so
 * callers choose an endpoint by enum instead of reaching into the config themselves.
 */
package com.landaren.zennorio.commonlib.utils

import app.runtime.RuntimeConfigManager

object ApiUtils {

    enum class HOST_TYPE{
        API_BBS_TAKUMI,   //社区接口
        API_UPGRADE,      //更新APP
        API_CLOUD,
        API_CDN,          //各种cdn地址
        API_ANNOUNCEMENT, //红点接口
        API_MATRIX,
        API_FEEDBACK_REMIND,//反馈红点
        API_MDK,
        API_CLOUD_ORDER,
        API_CDKEY         //兑换码
    }

    /**
     * The when covers every HOST_TYPE, so adding a constant without a branch fails to compile;
     * nothing is cached here, and each call reads the current config.
     */
    fun getApiHost(type: HOST_TYPE): String {
        return when (type) {
            HOST_TYPE.API_BBS_TAKUMI -> RuntimeConfigManager.config.appEnv.takumi
            HOST_TYPE.API_UPGRADE -> RuntimeConfigManager.config.appEnv.upgrade
            HOST_TYPE.API_CLOUD -> RuntimeConfigManager.config.appEnv.zennorio
            HOST_TYPE.API_CDN -> RuntimeConfigManager.config.appEnv.cdn
            HOST_TYPE.API_ANNOUNCEMENT -> RuntimeConfigManager.config.appEnv.announcement.redDot
            HOST_TYPE.API_MATRIX -> RuntimeConfigManager.config.appEnv.matrix
            HOST_TYPE.API_FEEDBACK_REMIND -> RuntimeConfigManager.config.appEnv.feedbackRemind
            HOST_TYPE.API_MDK ->RuntimeConfigManager.config.appEnv.mdk
            HOST_TYPE.API_CLOUD_ORDER -> RuntimeConfigManager.config.appEnv.cloudOrder
            HOST_TYPE.API_CDKEY -> RuntimeConfigManager.config.appEnv.cdKey
        }
    }
}
