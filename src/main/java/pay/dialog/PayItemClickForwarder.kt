/*
 * Function object that hands each clicked PayItemBean unchanged to the wrapped callback.
 */
package pay.dialog

import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class PayItemClickForwarder(private val callback: (PayItemBean) -> Unit) : (PayItemBean) -> Unit {
    override fun invoke(bean: PayItemBean) {
        callback(bean)
    }
}
