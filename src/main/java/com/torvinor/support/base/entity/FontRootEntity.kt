/*
 * Holds an optional list of font entries, null when absent.
 */
package com.torvinor.support.base.entity

class FontRootEntity {

    var fonts: List<FontsEntity>? = null
}
