/*
 * Declares destroy, pause and resume callbacks for a page's lifecycle.
 */
package app.announcement

interface PageLifecycleListener {

    fun onDestroy()
    fun onPause()
    fun onResume()
}
