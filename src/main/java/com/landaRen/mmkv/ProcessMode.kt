package com.landaren.mmkv

/**
 * 描述：进程模式
 * nativeType - native交互使用的类型
 */
enum class ProcessMode(val nativeType: Int) {
    //单进程
    SingleProcess(1),

    //多进程
    MultiProcess(2)

}
