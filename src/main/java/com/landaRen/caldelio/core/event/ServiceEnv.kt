/*
 * Pairs each environment constant with a fixed integer code in value.
 */
package com.landaren.caldelio.core.event

/**
 * Description: 上报服务的环境
 */
enum class ServiceEnv(val value: Int) {
    DEV(1),
    PROD(2),
    OS_PROD(3);
}
