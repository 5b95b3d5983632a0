/*
 * Runs HTTP GET, POST, file PUT and multipart upload requests through OkHttp on one shared pool of
 * five threads, either blocking until a parsed result is ready or reporting through a callback.
 * Each entry point wraps the request and an OkHttp client in an UploadContext. A private builder
 * then turns the payload's URI, headers, body, file or form fields into an OkHttp request held by
 * a RequestTask callable. That callable is either submitted and awaited, or on the async path
 * called directly on a pool thread after listeners are attached. Errors never propagate: they
 * become null results or callback failure messages.
 */
package upload2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import caldelio.upload.BaseClient
import caldelio.upload.UploadCallback
import com.landaren.caldelio.upload.base.network.BaseRequest
import com.landaren.caldelio.upload.base.network.HttpMethod
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.landaren.caldelio.upload.base.network.BaseResult as UploadResult
import com.landaren.caldelio.upload.base.network.ResponseParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Normally reached through getInstance, so that the thread pool and both OkHttp clients are shared
 * by every caller.
 */
class UploadClient : BaseClient<UploadOptions>() {

  /**
   * Every thread gets the same name. Sync and async work share this pool, so at most POOL_SIZE
   * requests run at the same time.
   */
  private val executor = Executors.newFixedThreadPool(POOL_SIZE) {
    Thread(it, "upload-android-api-thread")
  }

  /**
   * Serves PUT and multipart uploads. The call timeout covers the whole exchange, body transfer
   * included, so a large file gets up to 600 seconds. These connections are limited to HTTP/1.1.
   */
  private val longClient = OkHttpClient.Builder()
      .connectTimeout(30, TimeUnit.SECONDS)
      .callTimeout(600, TimeUnit.SECONDS)
      .protocols(listOf(Protocol.HTTP_1_1))
      .build()

  /**
   * Serves GET and POST. The 30-second call timeout bounds the entire exchange, not only the
   * connect phase.
   */
  private val shortClient = OkHttpClient.Builder()
      .connectTimeout(30, TimeUnit.SECONDS)
      .callTimeout(30, TimeUnit.SECONDS)
      .build()

  @Suppress("UNCHECKED_CAST")
  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> getSync(
      applicationContext: Context,
      request: T,
      parser: M
  ): N? {
    // Builds the task with the short client and registers no listener on its context, then blocks
    // the caller until a pool thread finishes it. A null task, an exception from the task, or an
    // interrupted wait all collapse to null, so a null return does not say which step failed.
    return runCatching {
      buildGetRequest(UploadContext(shortClient, request, applicationContext), request, parser)?.let {
        executor.submit(it).get()
      }
    }.getOrNull()
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> postSync(
      applicationContext: Context,
      request: T,
      parser: M
  ): N? {
    return runCatching {
      // Same blocking pattern as getSync, with the body taken from payload.body.
      buildPostRequest(UploadContext(shortClient, request, applicationContext), request, parser)?.let {
        executor.submit(it).get()
      }
    }.getOrNull()
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> putFileSync(
      applicationContext: Context,
      request: T,
      parser: M
  ): N? {
    return runCatching {
      // Same blocking pattern, but on the long-timeout client, because the body is streamed from
      // the file at payload.filePath.
      buildPutRequest(UploadContext(longClient, request, applicationContext), request, parser)?.let {
        executor.submit(it).get()
      }
    }.getOrNull()
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> uploadMultipartSync(
      applicationContext: Context,
      request: T,
      parser: M
  ): N? {
    return runCatching {
      // Blocking multipart upload on the long-timeout client. Unlike uploadMultipartAsync, this
      // path sets no progress listener on its context.
      buildMultipartRequest(UploadContext(longClient, request, applicationContext), request, parser)?.let {
        executor.submit(it).get()
      }
    }.getOrNull()
  }

  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> getAsync(
      applicationContext: Context,
      request: T,
      parser: M,
      callback: UploadCallback<N>?
  ) {
    // The runCatching only covers submission itself, for example a RejectedExecutionException if
    // the pool refuses the work. The returned Future is discarded, so outcomes reach the caller
    // only through callback, and a null callback drops them.
    kotlin.runCatching {
      executor.submit {
        runGetInfo(this, request, applicationContext, parser, callback)
      }
    }
  }

  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> postAsync(
      applicationContext: Context,
      request: T,
      parser: M,
      callback: UploadCallback<N>?
  ) {
    // Same fire-and-forget pattern as getAsync, handing off to runAsyncPostInfo.
    kotlin.runCatching {
      executor.submit {
        runAsyncPostInfo(this, request, applicationContext, parser, callback)
      }
    }
  }

  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> putFileAsync(
      applicationContext: Context,
      request: T,
      parser: M,
      callback: UploadCallback<N>?
  ) {
    // Hands off to runSyncUploadFilePut, which also wires up progress reporting.
    kotlin.runCatching {
      executor.submit {
        runSyncUploadFilePut(this, request, applicationContext, parser, callback)
      }
    }
  }

  fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> uploadMultipartAsync(
      applicationContext: Context,
      request: T,
      parser: M,
      callback: UploadCallback<N>?
  ) {
    // Hands off to runSyncUploadMultipart, which also wires up progress reporting.
    kotlin.runCatching {
      executor.submit {
        runSyncUploadMultipart(this, request, applicationContext, parser, callback)
      }
    }
  }

  /**
   * Returns the string form of whichever exception is present. When both are given, the service
   * exception's text wins because it is assigned last; when both are null the result is empty. If
   * logging throws, that failure is logged and the text gathered so far is returned.
   */
  fun formatError(clientException: ClientException?, serviceException: ServiceException?): String {
    var errorDescription = ""
    kotlin.runCatching {
      if (clientException != null) {
        clientException.printStackTrace()
        errorDescription = clientException.toString()
      }
      if (serviceException != null) {
        Log.e("ErrorCode", serviceException.errorCode)
        Log.e("RequestId", serviceException.requestId)
        Log.e("HostId", serviceException.hostId)
        Log.e("RawMessage", serviceException.rawMessage)
        errorDescription = serviceException.toString()
      }
    }.onFailure {
      Log.e("BaseUtils", "Throwable:$it")
    }
    return errorDescription
  }

  private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> buildGetRequest(
      context: UploadContext<T, N>,
      uploadInfo: T,
      parser: M
  ): Callable<N>? {
    // Any failure, such as a URI that cannot become a URL, makes this return null instead of
    // throwing.
    return kotlin.runCatching {
      val reqbuilder = Request.Builder()
          .url(uploadInfo.payload.uri.toURL())
      // Headers whose key or value is null or empty are skipped. TextUtils.isEmpty treats null as
      // empty, which is why the non-null assertion below holds.
      uploadInfo.payload.headers.keys.forEach {
        if (!TextUtils.isEmpty(it) &&
            !TextUtils.isEmpty(uploadInfo.payload.headers[it])
        ) {
          reqbuilder.addHeader(
              it,
              uploadInfo.payload.headers[it]!!
          )
        }
      }
      RequestTask(
        reqbuilder.get().build(),
        parser,
        context,
        0
      )
    }.getOrNull()
  }

  private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> buildPostRequest(
      context: UploadContext<T, N>,
      uploadInfo: T,
      parser: M
  ): Callable<N>? {
    return kotlin.runCatching {
      val reqbuilder = Request.Builder()
          .url(uploadInfo.payload.uri.toURL())
      uploadInfo.payload.headers.keys.forEach {
        if (!TextUtils.isEmpty(it) &&
            !TextUtils.isEmpty(uploadInfo.payload.headers[it])
        ) {
          reqbuilder.addHeader(it, uploadInfo.payload.headers[it]!!)
        }
      }
      // Content-Type is sent as a header and also sets the body's media type. When it is absent,
      // the empty string yields no media type.
      val mediaType = uploadInfo.payload.headers["Content-Type"]
      val content = uploadInfo.payload.body
      // An empty body becomes a zero-length array, so POST always gets a body, which OkHttp
      // requires for that method.
      val bodyBytes = when {
        TextUtils.isEmpty(content) -> ByteArray(0)
        else -> content.toByteArray(Charset.forName("UTF-8"))
      }
      RequestTask(
        reqbuilder.method(
            HttpMethod.POST.toString(),
            bodyBytes.toRequestBody((mediaType ?: "").toMediaTypeOrNull())
        ).build(),
        parser,
        context,
        0
      )
    }.getOrNull()
  }

  private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> buildPutRequest(
      context: UploadContext<T, N>,
      uploadInfo: T,
      parser: M
  ): Callable<N>? {
    return kotlin.runCatching {
      val file = File(uploadInfo.payload.filePath)
      // File.length() returns 0 both for an empty file and for a missing one, so both are
      // rejected. The ClientException is caught by runCatching and turns into a null task.
      if (file.length() <= 0) {
        throw ClientException("the length of file is 0!")
      }
      val mediaType = uploadInfo.payload.headers["Content-Type"]
      val reqbuilder = Request.Builder()
          .url(uploadInfo.payload.uri.toURL())

      uploadInfo.payload.headers.keys.forEach {
        if (!TextUtils.isEmpty(it) &&
            !TextUtils.isEmpty(uploadInfo.payload.headers[it])
        ) {
          reqbuilder.addHeader(it, uploadInfo.payload.headers[it]!!)
        }
      }
      // asRequestBody reads the file only when the request is written, so the file must still
      // exist when the task runs.
      RequestTask(
        reqbuilder.method(
            HttpMethod.PUT.toString(),
            file.asRequestBody((mediaType ?: "").toMediaTypeOrNull())
        )
            .build(),
        parser,
        context,
        0
      )
    }.getOrNull()
  }

  private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> buildMultipartRequest(
      context: UploadContext<T, N>,
      uploadInfo: T,
      parser: M
  ): Callable<N>? {
    return kotlin.runCatching {
      val reqbuilder = Request.Builder()
          .url(uploadInfo.payload.uri.toURL())
      val file = File(uploadInfo.payload.filePath)
      // Here the payload headers contribute only Content-Type, which becomes the file part's media
      // type; the request itself gets no payload headers.
      val mediaType = uploadInfo.payload.headers["Content-Type"]
      val fileBody = file.asRequestBody((mediaType ?: "").toMediaTypeOrNull())
      var multipartBody = MultipartBody.Builder()
          .setType(MultipartBody.FORM)
      // Non-empty form parameters are added first, in the map's key order. The file part follows
      // under the field name "file", with the file's own name as the filename.
      uploadInfo.payload.formParams.keys.forEach {
        if (!TextUtils.isEmpty(it) &&
            !TextUtils.isEmpty(uploadInfo.payload.formParams[it])
        ) {
          multipartBody.addFormDataPart(it, uploadInfo.payload.formParams[it]!!)
        }
      }
      multipartBody = multipartBody
          .addFormDataPart(
              "file", file.name, fileBody
          )
      RequestTask(
        reqbuilder.method(HttpMethod.POST.toString(), multipartBody.build()).build(),
        parser,
        context,
        0
      )
    }.getOrNull()
  }

  companion object {

    /**
     * Thread count of the shared executor, which also caps how many requests run at once.
     */
    const val POOL_SIZE = 5

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
     * share a single client.
     */
    private val lazyInstance: kotlin.Lazy<UploadClient> = lazy {
      UploadClient()
    }

    fun getInstance(): UploadClient = lazyInstance.value

    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> runGetInfo(
        instance: UploadClient,
        uploadInfo: T,
        context: Context,
        parser: M,
        callback: UploadCallback<N>?
    ) {
      // Runs on a pool thread. It attaches a listener that forwards the outcome to callback,
      // formats exceptions through formatError, and calls the task directly instead of
      // resubmitting it. Build failures and exceptions from call() reach the callback as a message
      // prefixed with this runner's name.
      kotlin.runCatching {
        val uploadContext = UploadContext<T, N>(instance.shortClient, uploadInfo, context)
        uploadContext.setUploadListener(object : UploadListener {
          override fun onFailure(
              uploadInfo: BaseRequest<*>,
              clientException: ClientException?,
              serviceException: ServiceException?
          ) {
            callback?.onFailure(instance.formatError(clientException, serviceException))
          }

          @Suppress("UNCHECKED_CAST")
          override fun onSuccess(
              upload: BaseRequest<*>,
              result: UploadResult
          ) {
            // The cast to N is erased at runtime, so a result of the wrong type fails only where
            // the caller uses it as N.
            callback?.onSuccess(result as N)
          }
        })
        (instance.buildGetRequest(uploadContext, uploadInfo, parser)
            ?: throw ClientException("failed to build get request")).call()
      }.onFailure {
        callback?.onFailure("getInfo发生异常：$it")
      }
    }

    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> runAsyncPostInfo(
        instance: UploadClient,
        upload: T,
        context: Context,
        parser: M,
        callback: UploadCallback<N>?
    ) {
      kotlin.runCatching {
        // Same listener wiring as runGetInfo, on the short client, for a POST task.
        val uploadContext = UploadContext<T, N>(instance.shortClient, upload, context)
        uploadContext.setUploadListener(object : UploadListener {
          override fun onFailure(
              upload: BaseRequest<*>,
              clientException: ClientException?,
              serviceException: ServiceException?
          ) {
            callback?.onFailure(instance.formatError(clientException, serviceException))
          }

          @Suppress("UNCHECKED_CAST")
          override fun onSuccess(
              upload: BaseRequest<*>,
              result: UploadResult
          ) {
            callback?.onSuccess(result as N)
          }
        })
        (instance.buildPostRequest(uploadContext, upload, parser)
            ?: throw ClientException("failed to build post request")).call()
      }.onFailure {
        callback?.onFailure("asyncPostInfo发生异常：$it")
      }
    }

    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> runSyncUploadFilePut(
        instance: UploadClient,
        upload: T,
        context: Context,
        parser: M,
        callback: UploadCallback<N>?
    ) {
      kotlin.runCatching {
        // Uses the long-timeout client and, unlike the GET and POST runners, registers a progress
        // listener before the task runs.
        val uploadContext = UploadContext<T, N>(instance.longClient, upload, context)
        uploadContext.setProgressListener { request, contentOffset, contentLength ->
          notifyFilePutProgress(callback, request, contentOffset, contentLength)
        }
        uploadContext.setUploadListener(object : UploadListener {
          override fun onFailure(
              upload: BaseRequest<*>,
              clientException: ClientException?,
              serviceException: ServiceException?
          ) {
            callback?.onFailure(instance.formatError(clientException, serviceException))
          }

          @Suppress("UNCHECKED_CAST")
          override fun onSuccess(
              upload: BaseRequest<*>,
              result: UploadResult
          ) {
            callback?.onSuccess(result as N)
          }
        })
        (instance.buildPutRequest(uploadContext, upload, parser)
            ?: throw ClientException("failed to build put request")).call()
      }.onFailure {
        callback?.onFailure("syncUploadFilePut发生异常：$it")
      }
    }

    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : UploadResult> runSyncUploadMultipart(
        instance: UploadClient,
        upload: T,
        context: Context,
        parser: M,
        callback: UploadCallback<N>?
    ) {
      kotlin.runCatching {
        // Same structure as runSyncUploadFilePut, with the multipart builder and its own progress
        // helper.
        val uploadContext = UploadContext<T, N>(instance.longClient, upload, context)
        uploadContext.setProgressListener { request, contentOffset, contentLength ->
          notifyMultipartProgress(callback, request, contentOffset, contentLength)
        }
        uploadContext.setUploadListener(object : UploadListener {
          override fun onFailure(
              upload: BaseRequest<*>,
              clientException: ClientException?,
              serviceException: ServiceException?
          ) {
            callback?.onFailure(instance.formatError(clientException, serviceException))
          }

          @Suppress("UNCHECKED_CAST")
          override fun onSuccess(
              upload: BaseRequest<*>,
              result: UploadResult
          ) {
            callback?.onSuccess(result as N)
          }
        })
        (instance.buildMultipartRequest(uploadContext, upload, parser)
            ?: throw ClientException("failed to build multipart request")).call()
      }.onFailure {
        callback?.onFailure("syncUploadMultipart发生异常：$it")
      }
    }

    private fun notifyMultipartProgress(
        callback: UploadCallback<*>?,
        upload: BaseRequest<*>,
        contentOffset: Long,
        contentLength: Long
    ) {
      // Float division of bytes sent by total: 512 of 2048 gives 0.25. A contentLength of 0 gives
      // NaN or Infinity rather than an exception.
      callback?.onProgress(contentOffset.toFloat() / contentLength)
    }

    private fun notifyFilePutProgress(
        callback: UploadCallback<*>?,
        upload: BaseRequest<*>,
        contentOffset: Long,
        contentLength: Long
    ) {
      // Same fraction as the multipart progress; the request argument takes no part in it.
      callback?.onProgress(contentOffset.toFloat() / contentLength)
    }
  }
}
