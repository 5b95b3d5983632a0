package tracking

import app.config3.WalletDataCenter

/**
 * The session values tracking events read when they are built, taken from WalletDataCenter.
 */
object TrackContext {

    fun currentFreeTime(): Long = WalletDataCenter.getFreeTime()

    fun currentCoinCount(): Long = WalletDataCenter.getCoinCount()

    fun currentEntrance(): Int = WalletDataCenter.getEntrance()

    fun currentSpeedTransNo(): String = WalletDataCenter.getSpeedTransNo()

    fun currentProvider(): String = WalletDataCenter.getCloudProvider()

    fun currentNodeId(): String = WalletDataCenter.getNodeId()

    fun currentVendorId(): String = WalletDataCenter.getVendorId()
}
