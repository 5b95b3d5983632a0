package com.torvinor.module.notice.constants

import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object Icon {
    // 热修复补丁的方法分发器，非空时可接管方法调用
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 公告页面返回按钮图标
     */
    const val WEB_BACK = "web_back.png"
    /**
     * 公告页面返回按钮按下状态图标
     */
    const val WEB_BACK_PRESSED = "web_back_pressed.png"
    /**
     * 公告详情页不在提醒checkbox未选中
     */
    const val NOTICE_NOT_SHOW_UNSELECTED = "popimage_no_disturb_default.png"
    /**
     * 公告详情页不在提醒checkbox选中
     */
    const val NOTICE_NOT_SHOW_SELECTED = "popimage_no_disturb_pressed.png"
    /**
     * 图片公告关闭按钮
     */
    const val NOTICE_CLOSE = "popimage_close_default.png"

    /**
     * 公告详情页关闭按钮
     */
    const val WEB_CLOSE = "web_close.png"
    /**
     * 公告详情页关闭按钮按下状态
     */
    const val WEB_CLOSE_PRESSED = "web_close_pressed.png"
    /**
     * Return the icon path
     * 获取指定名称的Icon路径
     *
     * @param subName The icon name, it's usually ended with ".png"
     * @return The icon asset path.
     */
    fun getIconPath(subName: String): String {
        // The field is copied to a local so the null check and both calls use the same director
        // instance.
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // Slot 0 is this method's redirect index; a patch must return a String, or the cast
            // throws.
            runtimeDirector.invocationDispatch(0, this, arrayOf(subName)) as String
        } else {
            // This is fully qualified because the bare name Icon would resolve to this object and
            // call it again.
            com.torvinor.support.base.Icon.getIcon(subName)
        }
    }
}
