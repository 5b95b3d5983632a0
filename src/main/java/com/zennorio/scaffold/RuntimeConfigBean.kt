package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class RuntimeConfigBean(
    // 当前应用环境
    val appEnv: AppEnv,
    // 当前 Sdk 环境
    val miHoYoSdkEnv: Int,
    // 当前 welink 环境
    val welinkEnv: WelinkEnv,
    // 调试面板开关 true 会显示
    val enableDebugPanel: Boolean,
    // 直连环境
    val directlyLink: DirectlyLink,
    // 功能屏蔽
    val functionShieldKeys: List<String>,
    // aid 白名单
    val aidWhiteList: List<Long>,
    // abtest 配置
    val abtest: AbTest
)
