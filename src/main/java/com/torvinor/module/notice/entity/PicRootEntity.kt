/*
 * Wraps picture items with a count; list starts null, so callers must null-check it.
 */
package com.torvinor.module.notice.entity

class PicRootEntity {
    /**
     * 包含多个图片元素
     */
    var list: List<PicEntity>? = null
    var total = 0
}
