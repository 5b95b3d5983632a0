/*
 * Holds the panel's tool entries in a list that starts empty.
 */
package debugpanel

class UiConfig {
    /**
     * 显示的页面项，即所有页面入口点
     */
    val items: ArrayList<ToolEntry> = ArrayList()
}
