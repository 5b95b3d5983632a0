package caldelio.upload

/**
 * Outcome of an async upload call: progress as a fraction, then success or failure.
 */
interface UploadCallback<N> {
    fun onSuccess(result: N)

    fun onFailure(error: String)

    fun onProgress(progress: Float)
}
