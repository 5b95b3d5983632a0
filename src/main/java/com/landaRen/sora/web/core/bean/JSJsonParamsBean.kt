/*
 * Carries one JavaScript bridge call: its method or type name, callback name, and data or payload.
 */
package com.landaren.sora.web.core.bean

class JSJsonParamsBean {
    var method : String = ""
    var callback : String = ""
    var data : Any? = null
    var payload : Any? = null
    var type : String = ""
}
