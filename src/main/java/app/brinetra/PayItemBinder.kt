package app.brinetra

import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

/**
 * Implemented by views that display one PayItemBean, like BrineTraItemViewV2.
 */
interface PayItemBinder {
    fun setData(payItemBean: PayItemBean)
}
