/*
 * Holds a mutable list of property strings, empty when the object is created.
 */
package com.landaren.platform.sdk.devicefp.bean

class ConfigInfo{
    val propertiesList = ArrayList<String>()
}
