package app.weltelor

import android.app.Activity
import android.view.Window
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import okhttp3.Interceptor
import org.json.JSONException
import cover.AppUtils

object WelteLor {

  /**
   * 已添加的拦截器
   */
  var interceptors: MutableList<Interceptor> = mutableListOf()
  /**
   * add okhttp interceptor to WelteLor if it is not added yet
   */
  fun addInterceptor(interceptor: Interceptor) {
    // contains compares with equals, so an equal interceptor added a second time is ignored.
    if (!interceptors.contains(interceptor)) {
      interceptors.add(interceptor)
    }
  }
  /**
   * set the callback that is invoked when the window size changes
   */
  fun setWindowSizeChangeCallback(welteLorWindowSizeChangeCallBack: WelteLorSizeChangeCallback? = null) {
    AppUtils.setWindowSizeChangeCallback(welteLorWindowSizeChangeCallBack)
  }

  fun disable() {
    AppUtils.resetCovers()
  }

  fun enable() {
    AppUtils.clearSizeChangeCallback()
  }

  fun observeWindow(window:Window) {
    AppUtils.addWindowCover(window)
  }

  fun unobserveWindow(window:Window) {
    AppUtils.removeWindowCover(window)
  }

  /**
   * A JSONException from requestWelteLor reaches the caller unchanged.
   */
  @Throws(JSONException::class)
  fun verify(activity: Activity,content: String,tokenInfo: String,tokenType: WelteLorTokenType,refreshCallback: WelteLorRefreshCallback) {
    AppUtils.requestWelteLor(activity,content,tokenInfo,tokenType,refreshCallback)
  }


  /**
   * env defaults to WelteLorEnv.PROD when omitted.
   */
  fun init(appId:String,env:WelteLorEnv = WelteLorEnv.PROD) {
    AppUtils.init(appId,env)
  }

  /**
   * @param requestTimeOut default value is 30.
   * @param refreshCallback The callback when the watermark had been refreshed
   */
  fun showView(width: Int, height: Int, content: String, tokenInfo:String, tokenType: WelteLorTokenType, requestTimeOut: Int = 30, preload:Boolean = false, refreshCallback: WelteLorRefreshCallback) {
    // preload defaults to false. All parameters are passed through in the same order.
    AppUtils.requestSpecialRatioWelteLor(
      width,height,content,tokenInfo,tokenType, requestTimeOut,preload,refreshCallback
    )
  }
}
