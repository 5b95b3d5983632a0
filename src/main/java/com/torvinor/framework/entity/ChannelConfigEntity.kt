/*
 * Plain holder for a module's name, path and optional extra parameters, with a readable toString.
 */
package com.torvinor.framework.entity

class ChannelConfigEntity {
    var moduleName: String = ""
    var modulePath: String = ""
    var extParams: String? = ""

    override fun toString(): String {
        return "ChannelConfigEntity(moduleName='$moduleName', modulePath='$modulePath', extParams=$extParams)"
    }
}
