package share

import android.annotation.SuppressLint
import dj.z_2
import gj.a_2
import hk.b_2

class ImageBatchProcessor<T>(private val transformer: (ShareImage) -> T, private val callback: (List<T>?) -> Unit) {
    /**
     * The returned value is discarded, so no handle is kept to cancel the work.
     */
    @SuppressLint("CheckResult")
    fun process(input: List<ShareImage>) {
        // transformer runs inside each wrapped call. The callback gets the cast list from the
        // first handler and null from the second.
        z_2.a8(input.map {
            z_2.J2 { transformer(it) }
        }) { results ->
            results.map { it as T }
        }.I5(b_2.d()).a4(a_2.c()).E5({ list ->
            callback(list)
        }, {
            callback(null)
        })
    }
}
