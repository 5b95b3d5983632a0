/*
 * Callbacks for a download's start, success (URL and saved path), failure and integer progress.
 */
package app.download

/**
 * 下载监听器
 */
interface DownloadListener {

    //开始下载
    fun onStart();

    fun onSuccess(url: String, path: String);

    //下载失败
    fun onError(url: String, errorInfo: String, isNetError: Boolean);

    //正在下载
    fun onProgress(progress: Int);
}
