/*
 * Registers, through AutoService, a share Platform that does no sharing: a share call only reports
 * its type to ShareManager as unsupported, and init does nothing.
 */
package share2

import android.app.Activity
import android.content.Context
import com.google.auto.service.AutoService
import com.landaren.sora.share.core.Platform
import share.ShareData
import share.ShareManager

@AutoService(Platform::class)
class NoOpSharePlatform : Platform {

    override fun share(
        activity: Activity,
        shareType: String,
        data: ShareData
    ) {
        ShareManager.notifyUnSupported(shareType, "No-operation")
    }

    override fun identity(): String = ""

    override fun init(context: Context) {
    }
}
