package com.torvinor.support.basewebview.common.view

/**
 * Every stage defaults to a no-op, so implementers override only the ones they use.
 */
interface WebviewEventListener {

    // 开始 webview 展示和加载动画
    fun startShowWebviewAnimation() {}

    // 开始加载动画
    fun startLoadingAnimation() {}

    // 加载成功停止动画
    fun loadingSuccessAnimation() {}

    // 加载错误停止动画
    fun loadingErrorAnimation() {}
}
