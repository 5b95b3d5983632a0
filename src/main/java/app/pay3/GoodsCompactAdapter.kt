/*
 * Binds GameGoodItem records to BrineTraGameGoodItemViewV2 rows, passing the description-dialog
 * callback into each view and applying fonts when it is created. On bind, the item goes to the
 * view when it is a GameGoodItemBinder. Taps from every row share one throttle timestamp before
 * reaching onItemClick.
 */
package app.pay3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brinetra.BrineTraGameGoodItemViewV2
import app.brinetra.GameGoodItemBinder
import app.pay4.PayViewModel
import app.util.FontApplier
import utils.onClick
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

class GoodsCompactAdapter(private val viewModel: PayViewModel,
                datas: List<GameGoodItem>, itemOnClick: (GameGoodItem) -> Unit, var showDesDialogBlock: (productName: String, zoneName: CharSequence, goodCost: Int) -> Unit):
    RecyclerView.Adapter<GoodsCompactAdapter.GoodsCompactViewHolder>() {

    /**
     * Last accepted tap time for the whole adapter, so quick taps on two different rows count as a
     * double tap.
     */
    private var lastClickTime: Long = 0
    private val clickInterval: Long = 500

    var items = datas
    var onItemClick = itemOnClick

    // 返回总共列表多少数据
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: GoodsCompactViewHolder, position: Int) {
        val item = items[position]

        if(holder.view is GameGoodItemBinder){
            val view: GameGoodItemBinder = holder.view as GameGoodItemBinder
            view.setData(item)
        }
        // The handler captures the item from this bind, so a recycled view reports its newest
        // item.
        holder.view.onClick {
            // 防止双击
            val currentTime = System.currentTimeMillis()
            // After an accepted tap at 2000, taps up to 2500 are ignored and do not reset the
            // timer.
            if (currentTime - lastClickTime > clickInterval) {
                // 触发 item 点击事件的逻辑
                lastClickTime = currentTime // 保存当前点击时间
                onItemClick.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsCompactViewHolder {
        // The parent and viewType are not used, so every row gets the same view class.
        val view: View = BrineTraGameGoodItemViewV2(viewModel.activity,showDesDialogBlock)
        FontApplier.applyFont(view)
        return GoodsCompactViewHolder(view)
    }

    class GoodsCompactViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
