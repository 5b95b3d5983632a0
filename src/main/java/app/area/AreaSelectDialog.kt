/*
 * Shows a non-cancelable list of AreaInfo entries, lets the user pick one, and reports the choice
 * through onConfirmed or a close through onClosed. The three public properties are read only
 * inside onCreate, so they must be set before that runs. onCreate sorts the caller's list in
 * place, marks one entry as selected, hands the list to the adapter and wires the buttons.
 * onAttachedToWindow then caps the list height against the window size.
 */
package app.area

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemBinder
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import app.language.LanguageManager
import app.recycler.BaseItemAdapter
import app.util.FontApplier
import app.util.ScreenUtils2
import utils.dp2px
import utils.gone
import utils.onClick
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightRecycleView
import com.landaren.zennorio.main.area.AreaInfo

/**
 * 区服选择弹窗，不可通过返回键取消
 */
class AreaSelectDialog(
    private val activity: AppCompatActivity,
    private val areaInfoList: MutableList<AreaInfo>,
    private val onConfirmed: (AreaInfo) -> Unit = {},
    private val onClosed: () -> Unit = {}
) : BaseActivity2(activity) {
    // 是否在列表顶部显示提示文字
    var compact: Boolean = false
        set(value) {
            field = value
        }

    // 是否显示关闭按钮
    var showCloseButton: Boolean = true
        set(value) {
            field = value
        }


    // 确认按钮文案
    var confirmText: String = LanguageManager.getString("ensure", "")
        set(value) {
            field = value
        }


    // Every entry reports type 0, so only one binder kind exists. Each getItemBinder call builds a
    // fresh AreaInfoItemView, applies the font to it and passes this adapter in.
    private val adapter = object : BaseItemAdapter<AreaInfo>() {
        override fun getItemType(data: AreaInfo): Int {
            return 0
        }

        override fun getItemBinder(type: Int): ItemBinder<AreaInfo> {
            val areaInfoItemView = AreaInfoItemView(activity, this).also {
                FontApplier.applyFont(it)
            }
            return areaInfoItemView
        }
    }

    // Built once per dialog. It is attached as a list header only when compact is true.
    private val hintView: TextView = TextView(context).apply {
        text = LanguageManager.getString("area_select_hint","")
        textSize = 12f
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.gray_gray04))
        setPadding(0, 0, 0, dp2px(12))
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        FontApplier.applyFont(this)
        this.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is transparent and fills the screen, so the visible card is drawn by the
        // layout's own root.
        window?.apply {
            setBackgroundDrawableResource(com.landaren.combo.account.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
        }
        // Back press and outside touches do nothing here. The dialog closes only through the close
        // or confirm button.
        setCancelable(false)
        setContentView(R.layout.dialog_select_area)

        val applyCustomizeConfig = CustomizeConfigStore.config
        // When no customize config or no dialog background is present, the layout's default
        // background stays.
        val dialogBackground = applyCustomizeConfig?.let { it.dialog?.background }
        if (dialogBackground != null) {
            val gd = GradientDrawable()
            gd.setColor(Color.parseColor(dialogBackground.solid))
            // radius must hold at least four entries. Each entry sets both the x and y radius of
            // one corner, in the order top-left, top-right, bottom-right, bottom-left. For
            // example, [8, 8, 0, 0] rounds only the top corners. Color.parseColor throws
            // IllegalArgumentException if solid cannot be parsed.
            gd.setCornerRadii(
                floatArrayOf(
                    dp2px(dialogBackground.radius[0]).toFloat(), dp2px(dialogBackground.radius[0]).toFloat(),
                    dp2px(dialogBackground.radius[1]).toFloat(), dp2px(dialogBackground.radius[1]).toFloat(),
                    dp2px(dialogBackground.radius[2]).toFloat(), dp2px(dialogBackground.radius[2]).toFloat(),
                    dp2px(dialogBackground.radius[3]).toFloat(), dp2px(dialogBackground.radius[3]).toFloat()
                )
            )
            findViewById<ConstraintLayout>(R.id.rootLayout).background = gd
        }

        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvAreaList).apply {
            layoutManager = LinearLayoutManager(this@AreaSelectDialog.context, RecyclerView.VERTICAL, false)
            adapter = this@AreaSelectDialog.adapter
        }
        // This mutates the caller's list. Recommended entries move first, and the stable sort
        // keeps the original order within each group.
        areaInfoList.sortByDescending {
            it.isRecommend
        }
        // Falls back to the first entry after sorting, so an empty list throws here. Other
        // entries' selected flags are left as they were.
        val selected = areaInfoList.find {
            it.gameId == WalletDataCenter.getGameId()
        } ?: areaInfoList[0]
        selected.selected = true
        adapter.items = areaInfoList
        adapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.tvSelectAreaTitle).text = LanguageManager.getString("area_select_title","")
        findViewById<TextView>(R.id.btnConfirmSelectArea).text = confirmText
        // The list's layout params are rebuilt in code so that its top margin can follow compact:
        // 6dp with the hint header, 12dp without it.
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = R.id.tvSelectAreaTitle
            marginStart = dp2px(16)
            marginEnd = dp2px(16)
        }
        if (compact) {
            lp.topMargin = dp2px(6)
            adapter.addHeader(hintView)
        } else {
            lp.topMargin = dp2px(12)
            adapter.removeHeader(hintView)
        }
        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvAreaList).apply {
            layoutParams = lp
        }

        if (showCloseButton) {
            findViewById<ImageView>(R.id.btnCloseSelectAreaDialog).run {
                show()
                onClick {
                    // onClosed runs before dismiss, while the dialog is still showing.
                    onClosed()
                    dismiss()
                }
            }
        } else {
            findViewById<ImageView>(R.id.btnCloseSelectAreaDialog).gone()
        }

        findViewById<TextView>(R.id.btnConfirmSelectArea).onClick {
            // Takes the first entry flagged as selected in the adapter's current items. If none is
            // flagged, it falls back to the first entry.
            val mSelected = adapter.items.find {
                it.selected
            } ?: adapter.items[0]
            onConfirmed(mSelected)
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cap is the shorter window side minus 230dp, clamped to at least 0. For example, a
        // 1080px short side at density 3 gives 1080 − 690 = 390px.
        val maxHeight = ScreenUtils2.getMinWindowSide(activity) - dp2px(230)
        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvAreaList).mMaxHeight =
            maxHeight.coerceAtLeast(0)
        
    }
}
