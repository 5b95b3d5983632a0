/*
 * Holds the logger's settings, each starting from a default value. Every setter writes a private
 * backing field and returns the same instance, so calls can be chained, while the public
 * properties stay read-only. The directory, name prefix and public key setters skip empty strings
 * and keep the earlier value. The numeric setters store any value without checks. The comments
 * give sizes in megabytes and retention in days, and cacheDays is fixed at 0 with no setter.
 */
package com.landaren.caldelio.log.milog

import android.os.Environment
import java.io.File

class LogConfig {

    /**
     * 指定日志文件存放目录
     */
    private var _logDir: String = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}caldelioLogDir"
    val logDir: String
        get() = _logDir

    /**
     * 日志文件名前缀
     */
    private var _namePrefix: String = "log"
    val namePrefix: String
        get() = _namePrefix


    /**
     * 日志加密公钥
     */
    private var _pubKey: String = ""
    val pubKey: String
        get() = _pubKey


    /**
     * 单个日志文件限制大小
     */
    private var _maxSingleFileSize: Int = 4 // MB
    val maxSingleFileSize: Int
        get() = _maxSingleFileSize


    /**
     * 日志文件总大小限制
     */
    private var _maxTotalFileSize: Int = 200 // MB
    val maxTotalFileSize: Int
        get() = _maxTotalFileSize


    /**
     * 设置日志保留时间, 单位天
     */
    private var _maxRetainDays: Int = 7 // day
    val maxRetainDays: Int
        get() = _maxRetainDays


    /**    日志缓存时间    */
    val cacheDays: Int = 0


    /**    当前日志等级（[[0: All/Verbose],[1: Debug],[2: Info],[3: Warn],[4: Error],[5: Fatal],[6: None] ）    */
    private var _logLevel: LogLevel = LogLevel.kMLevelDebug
    val logLevel: LogLevel
        get() = _logLevel


    /**    相同在线生命周期内的生命周期id  */
    private var _lifeCycleId: String = ""
    val lifeCycleId: String
        get() = _lifeCycleId

    /**
     * Stays 0 unless setDebugMaxTotalFileSize is called; no unit is stated for it.
     */
    private var _debugMaxTotalFileSize = 0
    val debugMaxTotalFileSize: Int
        get() = _debugMaxTotalFileSize

    fun setDebugMaxTotalFileSize(debugMaxTotalFileSize: Int): LogConfig {
        this._debugMaxTotalFileSize = debugMaxTotalFileSize
        return this
    }

    fun setLifeCycleId(lifeCycleId: String): LogConfig {
        this._lifeCycleId = lifeCycleId
        return this
    }

    fun setLogDir(logDir: String): LogConfig {
        // Passing "" keeps the current directory, so the directory can never be cleared to empty.
        if (logDir.isNotEmpty()) {
            this._logDir = logDir
        }
        return this
    }

    fun setLogLevel(logLevel: LogLevel): LogConfig {
        this._logLevel = logLevel
        return this
    }

    fun setMaxRetainDays(maxRetainDays: Int): LogConfig {
        this._maxRetainDays = maxRetainDays
        return this
    }

    fun setMaxSingleFileSize(maxSingleFileSize: Int): LogConfig {
        this._maxSingleFileSize = maxSingleFileSize
        return this
    }

    fun setMaxTotalFileSize(maxTotalFileSize: Int): LogConfig {
        this._maxTotalFileSize = maxTotalFileSize
        return this
    }

    fun setNamePrefix(namePrefix: String): LogConfig {
        if (namePrefix.isNotEmpty()) {
            this._namePrefix = namePrefix
        }
        return this
    }

    fun setPubKey(pubKey: String): LogConfig {
        // An empty key is ignored, so once a key is set this setter cannot reset it to empty.
        if (pubKey.isNotEmpty()) {
            this._pubKey = pubKey
        }
        return this
    }
}
