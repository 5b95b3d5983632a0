package app.ui

import android.view.View

/**
 *
 * How to get view.
 */
interface ViewProvider {

    /**
     * The return type is nullable, so callers must handle a missing view.
     */
    fun getView(): View?
}
