/*
 * Keeps one `StickyLiveData` of `MediaMetrics`, created with the store, whose getter the static
 * director can answer under slot 0 instead of the field.
 */
package app.notch

import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.StickyLiveData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MetricsStore {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val items: StickyLiveData<MediaMetrics> = StickyLiveData()
        get() {
            return if (m__m?.isRedirect("-28e78db3", 0) == true) {
                // When redirected, the stored instance is bypassed and the dispatch result must be
                // a non-null `StickyLiveData`.
                return m__m?.invocationDispatch("-28e78db3", 0, this, *EmptyArgs.EMPTY) as StickyLiveData<MediaMetrics>
            } else {
                field
            }
        }
}
