package app.dialog4

interface IPopup {
    fun show2()
    fun dismissPopup()
    /**
     * Higher values are shown first. PRIORITY_CRITICAL or more passes while PopupManager is
     * disabled.
     */
    fun priority(): Int
    /**
     * A blank tag skips PopupManager's duplicate check.
     */
    fun getTag(): String {
        return ""
    }

    // When true, a show request is dropped instead of queued while the manager is disabled.
    fun isForceShow(): Boolean {
        return false
    }
}
