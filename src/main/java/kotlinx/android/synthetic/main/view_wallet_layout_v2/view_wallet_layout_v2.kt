// Accessors the kotlinx.android.synthetic compiler plugin generated for layout view_wallet_layout_v2, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.view_wallet_layout_v2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R

/**
 * These names match view_wallet_layout's accessors and resolve the same R.id values, but they live
 * in a different package, so the import decides which set a caller gets; importing both makes the
 * names ambiguous.
 */
val View.btnBuyCard: TextView get() = findViewById(R.id.btnBuyCard)
val View.btnBuyCloudCoin: View get() = findViewById(R.id.btnBuyCloudCoin)
val View.btnPlayCardTip: View get() = findViewById(R.id.btnPlayCardTip)
val View.btnShowWalletTip: View get() = findViewById(R.id.btnShowWalletTip)
val View.ivCloudCoinUsing: View get() = findViewById(R.id.ivCloudCoinUsing)
val View.ivFreeTimeUsing: View get() = findViewById(R.id.ivFreeTimeUsing)
val View.ivPlayCard: ImageView get() = findViewById(R.id.ivPlayCard)
val View.ivPlayCardLine: View get() = findViewById(R.id.ivPlayCardLine)
/**
 * Declared as TextView, so the widget at this id must be a TextView or the read throws
 * ClassCastException.
 */
val View.ivPlayCardUsing: TextView get() = findViewById(R.id.ivPlayCardUsing)
val View.llCloudCoinArea: View get() = findViewById(R.id.llCloudCoinArea)
val View.llFreeTimeArea: View get() = findViewById(R.id.llFreeTimeArea)
val View.llPlayCardArea: View get() = findViewById(R.id.llPlayCardArea)
val View.tvCoinCount: TextView get() = findViewById(R.id.tvCoinCount)
val View.tvFreeTimeCount: TextView get() = findViewById(R.id.tvFreeTimeCount)
val View.tvPlayCardStatus: TextView get() = findViewById(R.id.tvPlayCardStatus)
val View.tvPlayCardTitle: TextView get() = findViewById(R.id.tvPlayCardTitle)
