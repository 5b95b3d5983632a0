/*
 * Defines the JSON field names and report tag values shared by the monitoring code. MonitorEntity
 * fills the device, package and time keys for every event. Monitor.monitor fills report_tag and
 * the error stack and message keys from its arguments. The remaining KEY_ constants are not
 * referenced by these classes.
 */
package com.landaren.caldelio.monitor.monitor

/**
 *
 * 各类打点的 key 常量
 */

/**
 * 通用
 */
const val KEY_KIBANA_APP_ID = "app_id"
const val KEY_KIBANA_BUILD_ID = "build_id"
const val KEY_KIBANA_LIFECYCLE_ID = "lifecycle_id"
const val KEY_KIBANA_USER_ID = "user_id"
const val KEY_KIBANA_USER_DEVICE_ID = "user_device_id"
const val KEY_KIBANA_RECORD_LOG_TIME = "record_log_time"
const val KEY_KIBANA_COMPILE_TYPE = "compile_type" //编译类型
const val KEY_KIBANA_CLIENT_TYPE = "client_type"
const val KEY_KIBANA_OS_VERSION = "os_version"
const val KEY_KIBANA_DEVICE_ID = "device_id"
const val KEY_KIBANA_DEVICE_MODEL = "device_model"
const val KEY_KIBANA_DEVICE_BRAND = "device_brand"
const val KEY_KIBANA_DEVICE_MANUFACTURER = "device_manufacturer"
const val KEY_KIBANA_DEVICE_NAME = "device_name"
const val KEY_KIBANA_PACKAGE_NAME = "package_name"
const val KEY_KIBANA_PACKAGE_VERSION_NAME = "package_version_name"
/**
 * Receives the ISO-formatted time from MonitorEntity.
 */
const val KEY_KIBANA_TIME_STAMP = "@timestamp"
const val KEY_KIBANA_THREAD_ID = "thread_id"
const val KEY_KIBANA_ERROR_STACK = "error_stack"
const val KEY_KIBANA_ERROR_STACK_MESSAGE = "error_stack_message"
/**
 * Holds the reportTAG argument of Monitor.monitor. An entry with the same key in params overwrites
 * it.
 */
const val KEY_KIBANA_REPORT_TAG = "report_tag"
const val KEY_KIBANA_EXTRA_ERROR_MESSAGE = "extra_error_message"
const val KEY_KIBANA_PLUGIN_NAME = "plugin_name"
const val KEY_KIBANA_PLUGIN_VERSION = "plugin_version"




/**
 * The TAG_ values are plain strings suited to the reportTAG argument, which Monitor.monitor stores
 * under report_tag.
 */
const val TAG_DB_QUERY_EXCEPTION = "db_query_exception" // 数据库 查询异常
const val TAG_DB_SAVE_EXCEPTION = "db_save_exception" // 数据库 存储异常
const val TAG_DB_SKIP_SAVE_MULTI_EXCEPTION = "db_skip_save_multi_exception"
const val TAG_DB_INIT_SQL_EXCEPTION = "db_init_sql_exception" //数据库初始化异常
const val TAG_DB_GET_COUNT_EXCEPTION = "db_get_count_exception" //数据库获取数量异常
const val TAG_DB_GET_COUNT_PRIORITY_EXCEPTION = "db_get_count_priority_exception" //数据库获取数量优先级异常

const val TAG_EXPIRED_STRATEGY = "expired_strategy"
const val TAG_SHENHE_BUSINESS_ID = "shenhe_business_id"
