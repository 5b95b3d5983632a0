/*
 * Lays out header views, then data items, then footer views as one RecyclerView list: headers fill
 * positions from 0 up to the header count, data follows, and footers take the rest. Header and
 * footer views are stored in SparseArrays under increasing keys that double as their view types,
 * so onCreateViewHolder can recognise those types and wrap the stored view directly. Data items
 * get their type from getItemType and a holder wrapping the ItemBinder for that type.
 * onBindViewHolder then passes the item and its data index to that binder.
 */
package app.recycler

import adapter.ItemBinder
import adapter.ItemTypeRegistry
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemAdapter<T>(
        data: MutableList<T> = mutableListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ItemTypeRegistry<T> {

    /**
     * 所有数据
     */
    var items: MutableList<T> = data

    private var headerViews = SparseArray<View>()

    private var footerViews = SparseArray<View>()

    /**
     * Header keys start at 1000000 and footer keys at 2000000, and both only grow, so each
     * SparseArray's sorted key order matches insertion order. Data item types must not equal any
     * of these keys, or onCreateViewHolder would treat them as header or footer types.
     */
    private var nextHeaderKey: Int = 1000000

    private var nextFooterKey: Int = 2000000

    /**
     * 获取当前数据的总数量
     *
     * 来能兼容支持headerView以及FooterView存在的情况
     */
    override fun getItemCount(): Int {
        return getDataCount() + getHeaderCount() + getFooterCount()
    }

    /**
     * 若当前是headerView则返回headerViews的key
     * 若是footerView则返回footerView的key
     * 普通数据则返回getItemType()
     */
    override fun getItemViewType(position: Int): Int = when {
        isHeaderPosition(position)-> headerViews.keyAt(position)
        // With 2 headers and 3 items, position 6 maps to footer index 6 - 2 - 3 = 1.
        isFooterPosition(position)-> footerViews.keyAt(position - getHeaderCount() - getDataCount())
        else-> getItemType(items[position - getHeaderCount()])
    }

    /**
     * 添加footerView
     */
    fun addFooter(view: View) {
        // The indexOfValue check stops the same view from being added twice. The new footer is
        // last in the list, so itemCount - 1, read after the put, is its position.
        if (footerViews.indexOfValue(view) < 0) {
            footerViews.put(nextFooterKey++, view)
            notifyItemInserted(itemCount - 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeaderPosition(position) || isFooterPosition(position))
            return
        // The binder gets an index into items, not the adapter position. With two headers,
        // position 2 binds items[0] with index 0.
        val index = position - getHeaderCount()
        (holder as BindingViewHolder<T>).item?.bind(items[index], index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //根据刚刚自定义的key返回对应的值 否则创建一个item
        when {
            headerViews.indexOfKey(viewType) >= 0 -> {
                val view: View = headerViews[viewType]
                return HeaderViewHolder(view)
            }
            footerViews.indexOfKey(viewType) >= 0 -> {
                val view = footerViews[viewType]
                return FooterViewHolder(view)
            }
            else -> {
                return BindingViewHolder(getItemBinder(viewType))
            }
        }
    }

    /**
     * 添加headerView
     */
    fun addHeader(view: View) {
        if (headerViews.indexOfValue(view) < 0) {
            headerViews.put(nextHeaderKey++, view)
            // A new header always takes the last header slot, just before the first data item.
            notifyItemInserted(headerViews.size() - 1)
        }
    }

    /**
     * 获取header总数量
     */
    fun getHeaderCount(): Int {
        return headerViews.size()
    }

    /**
     * 获取footer总数量
     */
    fun getFooterCount(): Int {
        return footerViews.size()
    }

    fun getDataCount(): Int {
        return items.size
    }

    /**
     * 判断是否是footerView的position
     */
    fun isFooterPosition(position: Int): Boolean {
        return position >= getHeaderCount() + getDataCount()
    }

    /**
     * 判断是否是headerView的position
     */
    fun isHeaderPosition(position: Int): Boolean {
        return position < headerViews.size()
    }

    /**
     * 移除footerView
     */
    fun removeFooter(view: View) {
        val index = footerViews.indexOfValue(view)
        if (index < 0) return

        footerViews.removeAt(index)
        // Removing a footer shifts no header or data rows, so its former position is the header
        // count plus the data count plus its old index.
        notifyItemRemoved(index + getHeaderCount() + getDataCount())
    }

    /**
     * 移除headerView
     */
    fun removeHeader(view: View) {
        val index = headerViews.indexOfValue(view)
        if (index < 0) return
        headerViews.removeAt(index)
        // Header positions equal header indices, so the removed index is also the adapter
        // position.
        notifyItemRemoved(index)
    }

    /**
     * The binder must itself be a View, because it becomes the holder's itemView; otherwise a
     * RuntimeException is thrown.
     */
    class BindingViewHolder<T>(var item: ItemBinder<T>?) : RecyclerView.ViewHolder((item as? View) ?: throw RuntimeException("item view must is view"))

    /**
     * headerView
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * FooterView
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
