/*
 * Base for payload classes, giving each a toast text that defaults to empty.
 */
package com.landaren.sora.web.core.bean

//web通信模块的顶级Payload的数据结构
open class PayloadCore {
    var toast : String = ""
}
