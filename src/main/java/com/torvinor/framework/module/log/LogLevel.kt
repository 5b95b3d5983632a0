package com.torvinor.framework.module.log

/**
 * Upload threshold of h5log entries, compared by declaration order.
 */
enum class LogLevel {
    Debug,
    Info,
    Warn,
    Error
}
