/*
 * Debug page that shows three config sources one after another: Box, CgBox and CloudConfig. For
 * each, it appends the source URL to a tip label and renders the held config, serialized with
 * gson, in a JSON tree view. The values are read once in init, so the page shows a snapshot from
 * when it was constructed.
 */
package debugtools

import android.content.Context
import android.widget.TextView
import app.util.gson
import app.wolf.httplog.BasePage
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CgBox
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.wolf.ui.view.json.JsonRecyclerView

class DebugSettingsPage(context: Context) : BasePage(context) {

    override fun getLayoutResId(): Int {
        return R.layout.activity_debug_settings
    }

    init {
        run {
            findViewById<TextView>(R.id.tvBoxTip).append(Box.boxUrl)
            findViewById<JsonRecyclerView>(R.id.mBoxConfigJson)
                .bindJson(gson.toJson(Box.configs))
        }
        run {
            findViewById<TextView>(R.id.tvCgBoxTip).append(CgBox.CG_BOX_URL)
            findViewById<JsonRecyclerView>(R.id.mCgBoxConfigJson)
                .bindJson(gson.toJson(CgBox.clientConfig))
        }
        run {
            findViewById<TextView>(R.id.tvFunctionShieldTip).append(CloudConfig.configUrl)
            findViewById<JsonRecyclerView>(R.id.mFunctionShieldJson)
                .bindJson(gson.toJson(CloudConfig.functionShields))
        }
    }
}
