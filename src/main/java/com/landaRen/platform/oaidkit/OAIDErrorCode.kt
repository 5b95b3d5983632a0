/*
 * Holds numeric error codes and checks whether an id string can be used.
 */
package com.landaren.platform.oaidkit

/**
 * 错误码列表
 **/
internal object OAIDErrorCode {
    const val ERROR_NO_CLASS_DEF = 1008001
    const val ERROR_LOAD_SO = 1008002
    const val ERROR_OS_VERSION = 1008003
    const val ERROR_INIT_CER = 1008004
    const val ERROR_NOT_SUPPORT = 1008005
    const val ERROR_INIT_SDK = 1008006
    const val ERROR_TIMEOUT = 1008007
    const val ERROR_UNKNOWN = 1008008
    const val ERROR_DIRECTLY_CALL = 1008009
    const val ERROR_LIMIT = 1008010

    /**
     * A non-empty id without the error_ prefix is usable, and error_ followed by ERROR_LIMIT is
     * also accepted. For example, error_1008007 is rejected.
     */
    fun usable(id: String): Boolean = when (id) {
        "error_$ERROR_LIMIT" -> true
        else -> id.isNotEmpty() && !id.startsWith("error_")
    }
}
