package ui.wolf

/**
 * 页面入口
 *
 * [setEntryParams] 设置入口参数
 * [eventListener]  事件监听
 */
interface PageEntry {
    fun setEntryParams(params: Any) {
        // 默认不处理
    }

    var eventListener: PageEventListener?

    /**
     * event listener
     */
    interface PageEventListener {
        fun onBack()
    }
}
