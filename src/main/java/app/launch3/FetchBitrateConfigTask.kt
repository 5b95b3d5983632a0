/*
 * Requests a speed-limit config keyed by the activity's device class and passes the response data
 * to LaunchCmdBuilder's bitrate items before reporting success. The success and error paths both
 * dismiss the loading indicator and succeed, the error path passing null, so a failed request
 * never fails the launch. Without an activity the request is skipped.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.api.GamerApi
import app.error.ToastErrorHandler
import app.launch.LaunchTask
import app.launch2.LaunchCmdBuilder
import app.lifecycle.disposeOnDestroy
import app.service3.RetrofitClient
import app.util.ScreenUtils2
import utils.applySchedulers
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

/**
 * Description: 拉取码率配置
 */
class FetchBitrateConfigTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        val activity = context as? AppCompatActivity

        if (activity != null) {
            RetrofitClient.getService(GamerApi::class.java)
                .getSpeedLimitConfig(ScreenUtils2.getDeviceClass(activity).toString())
                .applySchedulers()
                .subscribe(
                    {
                        info.loading?.dismiss()
                        LaunchCmdBuilder.updateBitrateItems(it.data)
                        succeed(info)
                    },
                    ToastErrorHandler { _, _, _ ->
                        info.loading?.dismiss()
                        LaunchCmdBuilder.updateBitrateItems(null)
                        succeed(info)
                    }
                ).disposeOnDestroy(activity)

            // Success arrives later from the subscription callbacks, so returning here keeps the
            // fallback below from calling succeed a second time.
            return
        }

        info.loading?.dismiss()

        succeed(info)
    }

    override fun getTaskName(): String = "FetchBitrateConfig"
}
