/*
 * Callback contract for one share attempt's lifecycle: start, success, cancel, failure,
 * unsupported type and platform not installed. Each event has a deprecated abstract method taking
 * the platform, plus an overload with an optional ShareTargetAppInfo whose default body drops that
 * info and forwards to the deprecated one. Implementers therefore must still implement all six
 * deprecated methods, and may override the newer overloads to use the target app info.
 */
package share

interface ShareListener {

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onShareSuccess(platform: String)

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onShareCancel(platform: String)

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onShareFailure(platform: String, code: Int, msg: String)

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onShareUnSupported(platform: String, shareType: String, msg: String)

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onShareStart(platform: String)

    @Deprecated(message = "请使用带有ShareTargetAppInfo参数的方法")
    fun onPlatformNotInstall(platform: String)

    /**
     * 分享成功回调
     */
    fun onShareSuccess(platform: String, targetAppInfo: ShareTargetAppInfo? = null) {
        // A one-argument call resolves to the abstract overload because Kotlin prefers the
        // candidate needing no default, so this forwards instead of recursing.
        onShareSuccess(platform)
    }

    /**
     * 分享取消回调
     */
    fun onShareCancel(platform: String, targetAppInfo: ShareTargetAppInfo? = null) {
        onShareCancel(platform)
    }

    /**
     * 分享失败回调
     */
    fun onShareFailure(
        platform: String,
        code: Int,
        msg: String,
        targetAppInfo: ShareTargetAppInfo? = null
    ) {
        onShareFailure(platform, code, msg)
    }

    /**
     * 不支持的分享类型回调
     */
    fun onShareUnSupported(
        platform: String,
        shareType: String,
        msg: String,
        targetAppInfo: ShareTargetAppInfo? = null
    ) {
        onShareUnSupported(platform, shareType, msg)
    }

    /**
     * 分享开始回调
     */
    fun onShareStart(platform: String, targetAppInfo: ShareTargetAppInfo? = null) {
        onShareStart(platform)
    }

    /**
     * 平台未安装回调
     */
    fun onPlatformNotInstall(platform: String, targetAppInfo: ShareTargetAppInfo? = null) {
        onPlatformNotInstall(platform)
    }

}
