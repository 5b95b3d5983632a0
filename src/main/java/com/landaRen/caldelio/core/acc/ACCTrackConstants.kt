/*
 * Internal string constants naming init and error events for AccConfig reporting; some constant
 * names differ from their values, such as START_REPORT_ERROR.
 */
package com.landaren.caldelio.core.acc

internal object ACCTrackConstants {

    const val INIT_CALDELIO = "init_caldelio"
    const val INIT_ACC_WITH_APM_ERROR = "init_acc_with_apm_error"
    const val START_REPORT_ERROR = "err_report_failed"
    const val CORRECT_SERVER_TIME_ERROR = "correct_server_time_error"
    const val GET_CONFIG_FROM_NET_ERROR = "get_config_from_net_error"
    const val SAVE_CONFIG_TO_STORAGE_ERROR = "save_config_to_storage_error"
    const val GET_CONFIG_FROM_STORAGE_ERROR = "get_config_from_storage_error"
}
