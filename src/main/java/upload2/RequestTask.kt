/*
 * Executes one OkHttp request synchronously on the calling thread and turns the outcome into a
 * parsed result or an exception. A transport failure becomes ClientException and a non-2xx reply
 * becomes ServiceException; each goes to the upload listener before it is thrown. On success,
 * progress is reported as complete, then the parsed result goes to onSuccess and is returned.
 */
package upload2

import com.landaren.caldelio.upload.base.network.BaseResult
import com.landaren.caldelio.upload.base.network.ResponseMessage
import com.landaren.caldelio.upload.base.network.ResponseParser
import java.util.concurrent.Callable
import okhttp3.Request

/**
 * Sends one request with the context's client and parses the answer. Errors go to the context's
 * upload listener and are thrown on to the caller.
 */
class RequestTask<N : BaseResult>(
    private val request: Request,
    private val parser: ResponseParser<N>,
    private val context: UploadContext<*, N>,
    private val retryCount: Int
) : Callable<N> {

    override fun call(): N {
        val response = try {
            context.client.newCall(request).execute()
        } catch (e: Exception) {
            val clientException = ClientException(e.toString(), e)
            context.uploadListener?.onFailure(context.request, clientException, null)
            throw clientException
        }
        // Success means a code from 200 to 299; a 403 gives statusCode 403 and errorCode "403".
        if (!response.isSuccessful) {
            val serviceException = ServiceException(
                response.code,
                response.code.toString(),
                response.header("x-request-id") ?: "",
                request.url.host,
                response.body?.string() ?: ""
            )
            context.uploadListener?.onFailure(context.request, null, serviceException)
            throw serviceException
        }
        // Reports length of length, a finished upload, once; a body of unknown length gives -1 for
        // both values, and no body gives 0.
        val length = request.body?.contentLength() ?: 0L
        context.progressListener?.invoke(context.request, length, length)
        val result = parser.parse(ResponseMessage(response))
        context.uploadListener?.onSuccess(context.request, result)
        return result
    }
}
