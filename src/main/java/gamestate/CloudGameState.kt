package gamestate

import app.core.ActivityTracker
import app.keys.AppPrefKeys
import com.landaren.gamecloud.playcenter.main.MainActivity

/**
 * Where the app stands between the home page and the game screen.
 */
object CloudGameState {

    /** Set while an instant launch runs from the home page; cleared when the game screen opens */
    var mIsInstantLaunching = false

    /** True while a game screen is open and not finishing */
    fun isInGame(): Boolean =
        ActivityTracker.instance.getActivityRefs().any { (it.get() as? MainActivity)?.isFinishing == false }

    /** Instant launch is switched on for this user */
    fun isInstantLaunchAvailable(): Boolean = AppPrefKeys.state.isDispatchDirectLinkEnabled()

    /** The user chose, in the instant-launch network check, not to be asked about the network again */
    fun canSkipNetworkTypeCheck(): Boolean = AppPrefKeys.state.isResolutionFlag()
}
