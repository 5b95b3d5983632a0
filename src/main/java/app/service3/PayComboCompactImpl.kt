/*
 * Acts as a ComboCompact payment provider that performs no payment. Both pay entry points answer
 * at once through the callback's onUnknown, while product listing, retry and activity updates do
 * nothing. The platform methods forward to the interface's default bodies.
 */
package app.service3

import android.app.Activity
import com.google.auto.service.AutoService
import com.landaren.zennorio.interfaces.CloudProductListCallback
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList

/**
 * Registered through AutoService so that ServiceLoader finds it as a ComboCompact implementation.
 */
@AutoService(ComboCompact::class) class PayComboCompactImpl : ComboCompact {
  override fun payPlat(payPlat: Int): String {
    // Every platform code maps to the same empty string.
    return ""
  }

  override fun pay(
    amount: Int,
    productId: String,
    productName: String,
    productDesc: String,
    expand: String,
    currency: String,
    callback: SdkPayCallback
  ) {
    // The callback is still invoked, so a caller waiting on the result gets an answer, marked as
    // no-op.
    callback.onUnknown("no-op")
  }

  override fun payWithPlat(
    activity: Activity, payPlat: Int, data: String, isHuabei: Boolean,
    callback: SdkPayCallback
  ) {
    callback.onUnknown("no-op")
  }

  override fun retryOrder() {
  }

  /**
   * Unlike the pay methods, this never invokes the callback, so callers receive no product list.
   */
  override fun getProductList(
    products: GoodItemList,
    exchange: Int,
    callback: CloudProductListCallback
  ) {
  }

  override fun updateActivity(activity: Activity) {
  }

  override fun initPayAfterRealInit() {
  }

  override fun hideLoginSuccessMessageWithDuration() {
  }

  /**
   * This and the overrides below only call super, so their behaviour is whatever the ComboCompact
   * defaults define.
   */
  override fun payGameGoodWithPlatform(
    data: String,
    callback: SdkPayCallback
  ) {
    super.payGameGoodWithPlatform(data, callback)
  }

  override fun payWithPlatform(data: String, callback: SdkPayCallback) {
    super.payWithPlatform(data, callback)
  }

  override fun didUsePayPlatform(): Boolean {
    return super.didUsePayPlatform()
  }

  override fun closePayPlatform() {
    super.closePayPlatform()
  }
}
