package tracking

import app.config3.WalletDataCenter

/**
 * The session values tracking events read when they are built, taken from WalletDataCenter.
 */
object TrackContext {

    fun primaryTrackId(): Long = WalletDataCenter.getFreeTime()

    fun secondaryTrackId(): Long = WalletDataCenter.getCoinCount()

    fun currentEntrance(): Int = WalletDataCenter.getRetryLimit()

    fun currentSpeedTransNo(): String = WalletDataCenter.getFreeTimeText()

    fun currentProvider(): String = WalletDataCenter.getPointText()

    fun currentNodeId(): String = WalletDataCenter.getCoinText()

    fun currentVendorId(): String = WalletDataCenter.getRegionCode()
}
