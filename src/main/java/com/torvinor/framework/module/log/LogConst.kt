/*
 * String keys shared by the log module: dispatch path, upload function name, level field and
 * remote config key.
 */
package com.torvinor.framework.module.log

/**
* @description: 常量
*/
object LogConst {
    const val MODULE_NAME = "LogModule"
    const val DISPATCH_NAME = "h5log" // 别名 就是模块名称
    const val FUNC_UPLOAD = "upload"
    const val LOG_LEVEL = "log_level"
    const val BOX_H5LOG_CONFIG = "h5log_config"
}
