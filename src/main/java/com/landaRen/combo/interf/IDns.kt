package com.landaren.combo.interf

import java.net.InetAddress

/**
 * HttpDns接口。
 */
interface IDns {
    /**
     * @param host 需要解析的地址
     */
    fun lookup(
        host: String,
        isMob: Boolean
    ): List<InetAddress>
}
