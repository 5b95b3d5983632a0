// Accessors the kotlinx.android.synthetic compiler plugin generated for layout dialog_layout_gift_reward, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.dialog_layout_gift_reward

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R

/**
 * Each getter goes through Dialog.findViewById on every access, so it works only once the dialog's
 * content view is set, for example after setContentView. Nothing is cached between calls.
 */
val Dialog.iv_goods_icon: ImageView get() = findViewById(R.id.iv_goods_icon)
val Dialog.iv_icon: ImageView get() = findViewById(R.id.iv_icon)
val Dialog.llGoodsContent: View get() = findViewById(R.id.llGoodsContent)
val Dialog.mRootBg: View get() = findViewById(R.id.mRootBg)
/**
 * Returned as a plain View, so a caller needing text methods must cast it.
 */
val Dialog.tvRewardSettingDes: View get() = findViewById(R.id.tvRewardSettingDes)
val Dialog.tv_gift_name: TextView get() = findViewById(R.id.tv_gift_name)
val Dialog.tv_gift_over_msg: TextView get() = findViewById(R.id.tv_gift_over_msg)
val Dialog.tv_goods_text: TextView get() = findViewById(R.id.tv_goods_text)
val Dialog.tv_i_know: TextView get() = findViewById(R.id.tv_i_know)
