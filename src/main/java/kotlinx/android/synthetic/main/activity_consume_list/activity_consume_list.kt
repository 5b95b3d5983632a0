// Accessors the kotlinx.android.synthetic compiler plugin generated for layout activity_consume_list, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.activity_consume_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/**
 * Each getter calls findViewById on every access and keeps nothing, so it searches the activity's
 * current content view each time. Use it only after setContentView with a layout that holds this
 * id.
 */
val Activity.ivErrorImg: ImageView get() = findViewById(R.id.ivErrorImg)
val Activity.mBtnRetry: View get() = findViewById(R.id.mBtnRetry)
val Activity.mEmptyView: View get() = findViewById(R.id.mEmptyView)
val Activity.mRBMybCost: TextView get() = findViewById(R.id.mRBMybCost)
/**
 * If the view under this id is not a RadioGroup, the cast made at the call fails with a
 * ClassCastException.
 */
val Activity.mRGSwitchIncomeOrCost: RadioGroup get() = findViewById(R.id.mRGSwitchIncomeOrCost)
val Activity.mRvConsumeList: RecyclerView get() = findViewById(R.id.mRvConsumeList)
val Activity.mTvErrorMsg: TextView get() = findViewById(R.id.mTvErrorMsg)
val Activity.titleBar: LiuhaiTitleBarV2 get() = findViewById(R.id.titleBar)
