package com.landaren.zennorio.bean

import androidx.annotation.Keep

/**
 * 调度服务器接口返回对应的数据实体
 */
@Keep
data class WelinkDispatchServer(val ip: String,
                                val port: Int,
                                val adapter_path:String,
                                val game_path:String,
                                val game_id:String)
