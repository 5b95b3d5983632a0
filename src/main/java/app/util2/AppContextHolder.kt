package app.util2

import android.app.Application
import android.content.Context
import android.view.View
import app.util.DeviceInfo2
import utils.getApplication
import utils.getVersionName
import utils.onClick
import utils.setApplication

/**
 * Object form of the application helpers in utils, for callers that name AppContextHolder.
 */
object AppContextHolder {
    val app: Application
        get() = getApplication()

    fun setContext(context: Context?) {
        (context?.applicationContext as? Application)?.let { setApplication(it) }
    }

    fun getAppVersion(): String = utils.getAppVersion()

    fun getVersion(): String = utils.getAppVersion()

    // The value stored when the privacy dialog is agreed; later compared with getAppVersion().
    fun getFirstRunFlag(): String = utils.getAppVersion()

    fun getVersionName(): String = getApplication().getVersionName()

    fun getIsp(context: Context?): String = DeviceInfo2.instance.getNetworkOperatorName2(context)

    fun showToast(message: String?) = utils.showToast(message)

    fun setOnClick(view: View, onClick: () -> Unit) = view.onClick(onClick)
}
