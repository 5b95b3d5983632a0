/*
 * Renders one NodeInfo row for a list built on BaseItemAdapter. The constructor inflates the row
 * layout into this FrameLayout, and bind fills the tag, name, delay and queue labels from the item
 * each time the adapter reuses the view. Selection is stored on the NodeInfo items themselves, not
 * in the view. A click clears the flag on every item in adapter.items, sets it on the bound one
 * and redraws the list; the change listener runs before that reset, because it compares the old
 * selected index with this row's position.
 */
package app.dialog2

import adapter.ItemBinder
import app.language.LanguageManager
import app.recycler.BaseItemAdapter
import app.util.getColor
import utils.onClick
import android.content.Context
import android.view.LayoutInflater
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.bean.NodeInfo

class NodeInfoView(
    context: Context,
    private val adapter: BaseItemAdapter<NodeInfo>,
    private val onChangeSelectListener: () -> Unit
) : FrameLayout(context), ItemBinder<NodeInfo> {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_node_info, this)
        // AbsListView.LayoutParams suit a row placed in an AbsListView-based list: full width,
        // with height taken from the inflated content.
        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
    }

    override fun bind(data: NodeInfo, position: Int) {
        // Tag priority is recommend first, then the last-entered node. With neither, background
        // and text are cleared so a reused view does not keep an earlier row's tag.
        if (data.recommend) {
            //推荐置灰，上次置黄，即使同时有上次选中的标签，也坚持推荐置灰的逻辑。
            findViewById<TextView>(R.id.ivNodeTip).apply {
                setBackgroundResource(R.drawable.lable_serve_recommend);
                setText(LanguageManager.getString("select_node_recommend"));
            }
        } else if(data.nodeId == (SPUtils.getInstance().getString("key_node_of_last_time_enter", "") ?: "")) {
            findViewById<TextView>(R.id.ivNodeTip).apply {
                setBackgroundResource(R.drawable.lable_serve_lasttime);
                setText(LanguageManager.getString("select_node_last_time"));
            }
        } else{
            findViewById<TextView>(R.id.ivNodeTip).apply {
                setBackground(null);
                setText("");
            }
        }

        findViewById<LinearLayout>(R.id.llNodeInfo).apply {
            isSelected = data.selected
        }

        // A non-empty nodeAliasI18n is used as a LanguageManager key; a null or empty alias falls
        // back to nodeName, so alias "" shows nodeName.
        findViewById<TextView>(R.id.tvNodeName).text = data.nodeAliasI18n?.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            LanguageManager.getString(it)
        } ?: data.nodeName

        findViewById<TextView>(R.id.tvNodeDelay).apply {
            text = "${data.netValue}ms"
            // Any netState other than 1 or 2 gets the error color, including 3.
            when (data.netState) {
                //网络检测正常，绿色
                1 -> {
                    setTextColor(this@NodeInfoView.getColor(R.color.function_success))
                }
                //网络检测轻微延迟，黄色
                2 -> {
                    setTextColor(this@NodeInfoView.getColor(R.color.function_notice))
                }
                //网络检测错误或者超时，红色
                3 -> {
                    setTextColor(this@NodeInfoView.getColor(R.color.function_error))
                }
                else -> {
                    setTextColor(this@NodeInfoView.getColor(R.color.function_error))
                }
            }
        }
        findViewById<TextView>(R.id.tvQueueState).apply {
            // Unknown queueState values render as the full label with the error color, the same as
            // 4.
            when (data.queueState) {
                //排队状态正常，绿色
                1 -> {
                    text = LanguageManager.getString("queue_state_empty")
                    setTextColor(this@NodeInfoView.getColor(R.color.function_success))
                }
                //排队状态轻微拥挤，黄色
                2 -> {
                    text = LanguageManager.getString("queue_state_less")
                    setTextColor(this@NodeInfoView.getColor(R.color.function_notice))
                }
                //排队状态中等拥挤，橙色
                3 -> {
                    text = LanguageManager.getString("queue_state_crowd")
                    setTextColor(this@NodeInfoView.getColor(R.color.function_warn))
                }
                //排队状态胡拥挤，红色
                4 -> {
                    text = LanguageManager.getString("queue_state_full")
                    setTextColor(this@NodeInfoView.getColor(R.color.function_error))
                }
                else -> {
                    text = LanguageManager.getString("queue_state_full")
                    setTextColor(this@NodeInfoView.getColor(R.color.function_error))
                }
            }
        }

        onClick {
            //判断在没来切换带选中的时候是否需要触发对应逻辑
            if(adapter.items.indexOfFirst { it.selected } != position) {
                onChangeSelectListener()
            }
            adapter.items.forEach {
                it.selected = false;
            }
            data.selected = true
            // Rebinding every row lets the previous row drop its highlight through isSelected in
            // bind.
            adapter.notifyDataSetChanged()
        }

    }

}
