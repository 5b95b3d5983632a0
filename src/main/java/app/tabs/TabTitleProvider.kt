/*
 * Supplies a tab title for a page position; null is allowed.
 */
package app.tabs

interface TabTitleProvider {
    fun getTabTitle(position: Int): CharSequence?
}
