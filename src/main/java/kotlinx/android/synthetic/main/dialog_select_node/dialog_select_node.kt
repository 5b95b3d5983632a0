// Accessors the kotlinx.android.synthetic compiler plugin generated for layout dialog_select_node, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.dialog_select_node

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightRecycleView

val Dialog.btnCloseSelectNodeDialog: View get() = findViewById(R.id.btnCloseSelectNodeDialog)
val Dialog.btnEnterGame: TextView get() = findViewById(R.id.btnEnterGame)
val Dialog.rootLayout: View get() = findViewById(R.id.rootLayout)
val Dialog.rvNodeList: MihoyoMaxHeightRecycleView get() = findViewById(R.id.rvNodeList)
val Dialog.tvBadNodeTip: TextView get() = findViewById(R.id.tvBadNodeTip)
