/*
 * Home announcement contract. A notice can be shown plainly, with pass-through parameters, or with
 * specific parameters whose jump URLs go to a handler. It can also be closed or pointed at a URL.
 * Open and close events reach registered listeners. Pop image and pop notice views return strings.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

/**
 * 首页公告相关的接口
 */
interface INoticeModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 展示公告
     * @param showWithoutAnimator 是否不使用动画
     * @param callback 展示结果回调
     */
    fun showNotice(showWithoutAnimator: Boolean, callback: IInvokeCallback)

    /**
     * 按指定参数展示公告
     * */
    fun showAnnouncementWithSpecificParams(
        showWithoutAnimator: Boolean,
        params: java.util.HashMap<String, String>,
        eventHandler: IAnnouncementHandler
    )

    /**
     * Overload of showNotice that also passes a map of parameters through, still reporting the
     * result through the callback.
     */
    fun showNotice(
        showWithoutAnimator: Boolean,
        passThroughParams: Map<String, String>,
        callback: IInvokeCallback
    )

    /**
     * 关闭公告
     */
    fun closeNotice(params: String?)

    //设置公告地址
    fun setNoticeUrl(params: String?)

    /**
     * 增加公告事件
     * @param event
     */
    fun registerOnAnnouncementEvent(event: IOnAnnouncementEvent)
    fun unregisterOnAnnouncementEvent(event: IOnAnnouncementEvent)
    /**
     * Same purpose as showPopImage, but returns nothing instead of a string.
     */
    fun showPopImageWithoutReturn(params: String?)

    fun showPopImage(params: String?): String//弹出看图界面


    fun showPopNotice(): String//弹出公告界面

    /**
     * 公告的事件
     *
     */
    interface IOnAnnouncementEvent {
        /**
         * 公告关闭
         */
        fun onClose()

        /**
         * 公告打开
         */
        fun onShow()
    }

    /**
     * 公告的跳转事件
     *
     */
    fun interface IAnnouncementHandler {
        /**
         * Because this is a fun interface, callers can pass a Kotlin lambda; url may be null.
         */
        fun onEvent(url: String?)
    }

    /**
     * Each value is the constant's name in lowercase.
     */
    object InvokeName {
        // 默认展示公告
        const val SHOW_NOTICE = "show_notice"

        // 关闭公告接口
        const val CLOSE_NOTICE = "close_notice"

        const val ENTER_GAME = "enter_game"

        // 设置公告url接口
        const val SET_NOTICE_URL = "set_notice_url"

        const val START_SERVICE = "start_service"
        const val SHOW_POP_IMAGE = "show_pop_image"

        // 弹出公告界面
        const val SHOW_POP_NOTICE = "show_pop_notice"

    }
}
