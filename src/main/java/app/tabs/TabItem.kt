/*
 * A tab view contract for selection styling, the title, an unread badge and the selected text
 * scale.
 */
package app.tabs

interface TabItem {
    fun setSelectedStatus(isSelected: Boolean)

    fun setTitle(title: String)

    fun hideMsg()

    fun showMsg()

    fun setMsgNumber(msgNumber: Int)

    fun getTabTextScaleWhenSelected(): Float
}
