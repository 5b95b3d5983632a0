/*
 * Bundles the client, the request and the listeners that RequestTask reads. The listeners can be
 * set only through the two setters, and RequestTask skips a listener while it is null.
 */
package upload2

import android.content.Context
import com.landaren.caldelio.upload.base.network.BaseRequest
import com.landaren.caldelio.upload.base.network.BaseResult
import okhttp3.OkHttpClient

/**
 * What a RequestTask needs: the client to send with, the request, and its listeners.
 */
class UploadContext<T : BaseRequest<*>, N : BaseResult>(
    val client: OkHttpClient,
    val request: T,
    val applicationContext: Context
) {
    var uploadListener: UploadListener? = null
        private set
    /**
     * Called with the request and two byte counts; RequestTask passes the body length as both.
     */
    var progressListener: ((BaseRequest<*>, Long, Long) -> Unit)? = null
        private set

    fun setUploadListener(listener: UploadListener) {
        uploadListener = listener
    }

    fun setProgressListener(listener: (BaseRequest<*>, Long, Long) -> Unit) {
        progressListener = listener
    }
}

interface UploadListener {
    fun onFailure(upload: BaseRequest<*>, clientException: ClientException?, serviceException: ServiceException?)

    fun onSuccess(upload: BaseRequest<*>, result: BaseResult)
}
