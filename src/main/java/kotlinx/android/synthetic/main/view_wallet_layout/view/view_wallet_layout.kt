// Accessors the kotlinx.android.synthetic compiler plugin generated for layout view_wallet_layout, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.view_wallet_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R

/**
 * The receiver is a View, so the lookup searches only that view's subtree; call these on the
 * inflated wallet layout root, not on a sibling or child.
 */
val View.btnBuyCard: TextView get() = findViewById(R.id.btnBuyCard)
/**
 * Typed only as View, unlike btnBuyCard, so only View members are reachable without a cast.
 */
val View.btnBuyCloudCoin: View get() = findViewById(R.id.btnBuyCloudCoin)
val View.btnShowWalletTip: View get() = findViewById(R.id.btnShowWalletTip)
val View.gameTimeGroup: View get() = findViewById(R.id.gameTimeGroup)
val View.ivActiveGoodBg: ImageView get() = findViewById(R.id.ivActiveGoodBg)
val View.llPlayCardArea: View get() = findViewById(R.id.llPlayCardArea)
val View.tvCoinCount: TextView get() = findViewById(R.id.tvCoinCount)
val View.tvCoinTitle: TextView get() = findViewById(R.id.tvCoinTitle)
val View.tvFreeTimeCount: TextView get() = findViewById(R.id.tvFreeTimeCount)
val View.tvGameOnlineTip: TextView get() = findViewById(R.id.tvGameOnlineTip)
val View.tvGameUsingCoin: TextView get() = findViewById(R.id.tvGameUsingCoin)
/**
 * Each read searches the subtree again; hold the result when updating the status text repeatedly.
 */
val View.tvPlayCardStatus: TextView get() = findViewById(R.id.tvPlayCardStatus)
