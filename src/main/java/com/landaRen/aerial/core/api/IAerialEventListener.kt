/*
 * Callback contract that receives an AerialEvent together with a message string.
 */
package com.landaren.aerial.core.api

import com.landaren.aerial.core.bean.AerialEvent

interface IAerialEventListener {
    fun onReceiveEvent(event: AerialEvent , msg:String)
}
