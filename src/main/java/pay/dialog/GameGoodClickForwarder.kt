/*
 * Function object that hands each clicked GameGoodItem unchanged to the wrapped callback.
 */
package pay.dialog

import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

class GameGoodClickForwarder(private val callback: (GameGoodItem) -> Unit) : (GameGoodItem) -> Unit {
    override fun invoke(item: GameGoodItem) {
        callback(item)
    }
}
