/*
 * Declares top-level key-name constants. Each value is the lowercase form of its constant's name,
 * so lookups depend on these exact strings.
 */
package com.torvinor.module.platform.pluginUtils

/**
 * 【服务端接口】key字段
 */
// 游戏id
const val CP_ID = "cp_id"
const val CP_PAY_ID = "cp_pay_id"

const val CP_APP_ID = "cp_app_id"
const val CP_APP_KEY = "cp_app_key"
const val CP_APP_SECRET = "cp_app_secret"
const val CP_PAY_PUBLIC_KEY = "cp_pay_public_key"
const val COMPANY_NAME = "company_name"
const val Q_EXCHANGE_RATE = "q_exchange_rate"
