/*
 * Shows a list of GameGoodItem records in a RecyclerView with one GameGoodItemView per row.
 * onCreateViewHolder builds each row from the view model's activity and the description-dialog
 * callback, then applies fonts. onBindViewHolder pushes the item into the view and attaches a
 * click handler. All rows share one timestamp, so a tap anywhere passes a single 500 ms gate
 * before onItemClick runs.
 */
package app.pay3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brinetra.GameGoodItemBinder
import app.brinetra.GameGoodItemView
import app.pay4.PayViewModel
import app.util.FontApplier
import utils.onClick
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

class GoodsAdapter(private val viewModel: PayViewModel,
                      datas: List<GameGoodItem>, itemOnClick: (GameGoodItem) -> Unit,
                      var showDesDialogBlock: (productName: String, zoneName: CharSequence, goodCost: Int) -> Unit):
    RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>() {

    companion object {
        const val  TYPE_ITEM = 1
        const val  TYPE_OTHER = 2
    }

    /**
     * Time of the last accepted tap in milliseconds, shared by all rows; starting at 0 lets the
     * first tap through.
     */
    private var lastClickTime: Long = 0
    private val clickInterval: Long = 500

    var items = datas
    var onItemClick = itemOnClick

    // 返回总共列表多少数据
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        val item = items[position]

        // Rows that are not binders still get the click handler, but no data.
        if(holder.view is GameGoodItemBinder){
            val view: GameGoodItemBinder = holder.view as GameGoodItemBinder
            view.setData(item)
        }
        holder.view.onClick {
            // 防止双击
            val currentTime = System.currentTimeMillis()
            // The test is strictly greater: after an accepted tap at 1000, a tap at 1500 is
            // dropped and one at 1501 passes.
            if (currentTime - lastClickTime > clickInterval) {
                // 触发 item 点击事件的逻辑
                lastClickTime = currentTime // 保存当前点击时间
                // onItemClick is read at tap time, so a replaced callback also reaches rows that
                // are already bound.
                onItemClick.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view: View = GameGoodItemView(viewModel.activity, showDesDialogBlock)
        FontApplier.applyFont(view)
        return GoodsViewHolder(view)
    }

    class GoodsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
