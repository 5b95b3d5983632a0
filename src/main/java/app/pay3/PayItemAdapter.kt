/*
 * Binds PayItemBean records to RecyclerView rows, choosing the row view class from the view type
 * in onCreateViewHolder. onBindViewHolder hands the bean to views that implement PayItemBinder and
 * installs a click handler. That handler filters taps through one adapter-wide timestamp, which
 * drops any tap within 500 ms of the last accepted one, before calling onItemClick.
 */
package app.pay3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brinetra.BrineTraItemView
import app.brinetra.NewsItemView
import app.brinetra.PayItemBinder
import app.pay4.PayViewModel
import app.util.FontApplier
import utils.onClick
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class PayItemAdapter(private val viewModel: PayViewModel,
                      datas: List<PayItemBean>, itemOnClick: (PayItemBean) -> Unit):
    RecyclerView.Adapter<PayItemAdapter.PayItemViewHolder>() {

    companion object {
        const val  TYPE_ITEM = 1
        const val  TYPE_OTHER = 2
    }

    /**
     * Shared across rows; it changes only when a tap is accepted.
     */
    private var lastClickTime: Long = 0
    private val clickInterval: Long = 500

    /**
     * getItemCount and onBindViewHolder read this list on each call, so a new list shows only once
     * the adapter is told to refresh.
     */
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

    override fun onBindViewHolder(holder: PayItemViewHolder, position: Int) {
        val item = items[position]

        // Views that do not implement PayItemBinder keep their click handler but are not given
        // data.
        if(holder.view is PayItemBinder){
            val view: PayItemBinder = holder.view as PayItemBinder
            view.setData(item)
        }
        holder.view.onClick {
            // 防止双击
            val currentTime = System.currentTimeMillis()
            // For example, a tap at 3000 followed by one at 3400 gives a gap of 400, so the second
            // tap is dropped.
            if (currentTime - lastClickTime > clickInterval) {
                // 触发 item 点击事件的逻辑
                lastClickTime = currentTime // 保存当前点击时间
                onItemClick.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayItemViewHolder {
        // TYPE_OTHER gives a NewsItemView without the font step; any other type gives a
        // BrineTraItemView with fonts applied.
        val view: View = when (viewType) {
            TYPE_OTHER -> NewsItemView(viewModel.activity)
            else -> BrineTraItemView(viewModel.activity).also { FontApplier.applyFont(it) }
        }
        return PayItemViewHolder(view)
    }

    class PayItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
