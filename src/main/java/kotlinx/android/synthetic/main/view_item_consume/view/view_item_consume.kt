// Accessors the kotlinx.android.synthetic compiler plugin generated for layout view_item_consume, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.view_item_consume.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R

/**
 * Each accessor runs findViewById on the receiver at every read and caches nothing, so a binding
 * that reads the same view several times searches the tree each time; keep the result in a local.
 */
val View.ivWatermark: ImageView get() = findViewById(R.id.ivWatermark)
/**
 * Typed only as View, so calls specific to the widget need a cast.
 */
val View.llGameTime: View get() = findViewById(R.id.llGameTime)
val View.mIvCoin: ImageView get() = findViewById(R.id.mIvCoin)
val View.mTvCoinConsumeCount: TextView get() = findViewById(R.id.mTvCoinConsumeCount)
val View.mTvGameName: TextView get() = findViewById(R.id.mTvGameName)
val View.mTvGameStart: TextView get() = findViewById(R.id.mTvGameStart)
val View.mTvGameTime: TextView get() = findViewById(R.id.mTvGameTime)
val View.mTvUnit: TextView get() = findViewById(R.id.mTvUnit)
