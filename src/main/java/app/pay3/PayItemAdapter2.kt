/*
 * Shows a list of PayItemBean in RecyclerView rows. Each row is a BrineTraItemViewV2 built on the
 * view model's activity with FontApplier applied once at creation. Row taps go to onItemClick
 * through one shared 500 ms debounce.
 */
package app.pay3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brinetra.BrineTraItemViewV2
import app.brinetra.PayItemBinder
import app.pay4.PayViewModel
import app.util.FontApplier
import utils.onClick
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class PayItemAdapter2(
    private val viewModel: PayViewModel,
    datas: List<PayItemBean>,
    itemOnClick: (PayItemBean) -> Unit
) : RecyclerView.Adapter<PayItemAdapter2.PayItemViewHolder>() {

    var payItems: List<PayItemBean> = datas

    /**
     * One value for the whole adapter, so a tap within the interval of the last accepted tap is
     * dropped even when it lands on a different item.
     */
    private var lastClickTime = 0L

    private val clickInterval = 500L

    var onItemClick: (PayItemBean) -> Unit = itemOnClick

    override fun getItemCount(): Int {
        return payItems.size;
    }

    override fun onBindViewHolder(holder: PayItemViewHolder, position: Int) {
        val payItem = payItems[position]
        // Data reaches the row only when its view implements PayItemBinder; the click handler is
        // attached either way.
        if (holder.root is PayItemBinder) {
            holder.root.setData(payItem)
        }

        holder.root.onClick {
            val currentTimeMillis = System.currentTimeMillis();
            // The check is strictly greater. With lastClickTime at 1000, a tap at 1500 is ignored
            // and a tap at 1501 is accepted.
            if (currentTimeMillis - lastClickTime > clickInterval) {
                lastClickTime = currentTimeMillis
                onItemClick(payItem)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayItemViewHolder {
        val itemView = BrineTraItemViewV2(viewModel.activity)
        FontApplier.applyFont(itemView)
        return PayItemViewHolder(itemView);
    }

    class PayItemViewHolder(val root: View) : RecyclerView.ViewHolder(root)

}
