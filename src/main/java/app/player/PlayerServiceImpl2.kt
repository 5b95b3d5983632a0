/*
 * Implements IPlayerService as an AutoService provider in which every method returns a fixed
 * result: an empty version string, false, or null.
 */
package app.player

import com.google.auto.service.AutoService
import com.landaren.zennorio.interfaces.player.IPlayerService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

@AutoService(IPlayerService::class)
class PlayerServiceImpl2 : IPlayerService {

    override fun getCloudSdkVersion(): String {
        return ""
    }


    override fun isPluginInstalled(): Boolean {
        return false
    }

    override fun obtainCurrentSdkHolder(): SdkHolderService? {
        return null
    }

}
