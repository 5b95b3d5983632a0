/*
 * Contract for the payment dialog's view layer. It builds and releases views and fills two goods
 * lists, game goods and conventional pay items. It selects or switches tabs, optionally animated,
 * and shows or hides the dialog against a PayViewModel. User actions go out only through the
 * lambdas handed to setClickListeners and setItemClickListeners. A PayDialog is attached through
 * attachDialog, and a view model plus an initial tab through bindViewModel.
 */
package pay.dialog

import app.pay4.PayViewModel
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

interface PayView {
    fun initViews()

    fun release()

    fun refresh()

    fun showStorePage(storePage: StorePage)

    fun hideLoading()

    /**
     * Both list setters accept null as well as a list.
     */
    fun setGoodsList(data: List<GameGoodItem>?)

    fun setConventionalGoods(data: List<PayItemBean>?)

    fun setClickListeners(
        onCloseClick: () -> Unit,
        onTabActiveGoodsClick: () -> Unit,
        onTabConventionalGoodsClick: () -> Unit,
        onActiveDetailClick: () -> Unit,
        onActiveDetailV2Click: () -> Unit,
        onPlayCardClick: () -> Unit,
        onMiCloudCoinClick: () -> Unit
    )

    fun getPaySuccessImage(): Int

    fun selectTab(selectedTab: Int)

    fun switchTab(tab: Int, animation: Boolean)

    fun getPayFailImage(): Int

    fun getTabCount(): Int

    fun setItemClickListeners(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (title: String, message: CharSequence, fromClass: Int) -> Unit,
    )
    
    fun showPayDialog(animation: Boolean, payViewModel: PayViewModel)

    fun hidePayDialog(animation: Boolean, payViewModel: PayViewModel)

    fun onAttachedToWindow()

    fun bindViewModel(payViewModel: PayViewModel, selectedTab: Int)

    fun attachDialog(dialog: PayDialog)

    fun selectConventionalGoodsTab()
}
