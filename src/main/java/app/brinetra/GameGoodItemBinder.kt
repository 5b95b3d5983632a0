/*
 * Declares the single binding call for views that display a GameGoodItem.
 */
package app.brinetra

import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

interface GameGoodItemBinder {
    fun setData(payItemBean: GameGoodItem)
}
