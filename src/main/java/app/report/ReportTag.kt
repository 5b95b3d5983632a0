/*
 * Constant tags sent under the report_tag key of monitor events, such as on registration or
 * database overflow.
 */
package app.report

object ReportTag {

    const val LOOPER_EXCEPTION_TAG = "shenhe_looper_exception"

    const val INIT_TAG = "shenhe_init"

    const val REPORT_SIZE_OVERSIZE_TAG = "shenhe_report_size_oversize"

    // 存储到数据库中的数量超过限制
    const val DB_COUNT_LIMIT_TAG = "db_count_limit"

    // 删除数据库中的数据失败
    const val DELETE_EVENT_FAIL_TAG = "delete_event_from_db_fail"
}
