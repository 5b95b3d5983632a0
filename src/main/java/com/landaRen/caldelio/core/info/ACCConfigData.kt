/*
 * Config payload: optional plugin map and query interval, default 600.
 */
package com.landaren.caldelio.core.info

class ACCConfigData {
    var plugin_list: Map<String, Any?>?= null
    var query_interval: Int = 600
}
