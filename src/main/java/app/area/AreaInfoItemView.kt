/*
 * Shows one selectable area row in a list backed by a BaseItemAdapter of AreaInfo. Each bind call
 * fills the recommend label, the localized name and the selected state, and shapes the gray
 * background by row position. It also sets a click handler that makes this item the only selected
 * one and has the adapter rebind every row.
 */
package app.area

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.language.LanguageManager
import app.recycler.BaseItemAdapter
import utils.dp2px
import utils.onClick
import adapter.ItemBinder
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.main.area.AreaInfo
import java.util.HashMap

class AreaInfoItemView(
    context: Context, private val adapter: BaseItemAdapter<AreaInfo>)
    : FrameLayout(context), ItemBinder<AreaInfo> {

    // Child views looked up once by id and reused
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks each id up with findViewById only on the first request and answers later requests from
     * the map, so repeated bind calls skip the view tree search.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildView(viewId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view as? T
    }

    fun clearCache() {
        viewCache?.clear()
    }

    init {
        inflate(context, R.layout.item_area_info, this)
        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
    }

    override fun bind(data: AreaInfo, position: Int) {
        // Recommended rows get the label background and localized text; other rows clear both so a
        // view bound again for another item drops the old label.
        if(data.isRecommend){
            findChildView<TextView>(R.id.tvAreaInfoRecommend)!!.setBackgroundResource(R.drawable.label_area_recommend)
            findChildView<TextView>(R.id.tvAreaInfoRecommend)!!.text = LanguageManager.getString("area_select_recommended", "")
        }else{
            findChildView<View>(R.id.tvAreaInfoRecommend)!!.background = null
            findChildView<TextView>(R.id.tvAreaInfoRecommend)!!.text = ""
        }
        
        findChildView<TextView>(R.id.tvAreaInfoName)!!.text = LanguageManager.getString(data.i18nKey, "")


        findChildView<LinearLayout>(R.id.llAreaInfo)!!.isSelected = data.selected
        findChildView<RadioButton>(R.id.rbAreaInfo)!!.isChecked = data.selected
        
        GradientDrawable().run {
            setColor(ContextCompat.getColor(context,R.color.gray_gray07))
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left: the first
            // row rounds its top corners by 4dp, the last row its bottom ones, and middle rows
            // none. With a single item, position 0 wins, so only the top is rounded.
            if(position == 0){
                cornerRadii = intArrayOf(dp2px(4), dp2px(4),dp2px(4), dp2px(4),0,0,0,0).map { it.toFloat() }.toFloatArray()
            }else if(position == adapter.items.size - 1){
                cornerRadii = intArrayOf(0,0,0, 0,dp2px(4), dp2px(4),dp2px(4), dp2px(4)).map { it.toFloat() }.toFloatArray()
            }else{
                cornerRadii = intArrayOf(0,0,0, 0,0,0,0, 0).map { it.toFloat() }.toFloatArray()
            }
            this@AreaInfoItemView.background = this
        }
        // Every row gets 16dp bottom padding; only the first also gets 16dp on top.
        if(position != 0){
            setPadding(0,0,0,dp2px(16))
        }else{
            setPadding(0,dp2px(16),0,dp2px(16))
        }
        // Clearing every item's flag before setting this one leaves exactly one selected, and
        // notifyDataSetChanged rebinds all rows so radio buttons and highlights follow.
        onClick {
            for (info in adapter.items) {
                info.selected = false
            }
            data.selected = true
            adapter.notifyDataSetChanged()
        }
    }
}
