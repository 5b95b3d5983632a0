/*
 * Key names for the connect, write and read timeouts, kept as strings.
 */
package com.landaRen.support.http

object NetworkSettings {
    /**
     * 网络连接超时时长
     */
    const val CONNECT_TIMEOUT = "connect_timeout"

    /**
     * 网络写入超时时长
     */
    const val WRITE_TIMEOUT = "write_timeout"

    /**
     * 网络读取超时时长
     */
    const val READ_TIMEOUT = "read_timeout"
}
