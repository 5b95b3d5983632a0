package tracking

import app.config3.WalletDataCenter

/**
 * The session values tracking events read when they are built, taken from WalletDataCenter.
 */
object TrackContext {

    fun primaryTrackId(): Long = WalletDataCenter.getFreeTime()

    fun secondaryTrackId(): Long = WalletDataCenter.getCoinCount()

    fun currentEntrance(): Int = WalletDataCenter.getEntrance()

    fun currentSpeedTransNo(): String = WalletDataCenter.getSpeedTransNo()

    fun currentProvider(): String = WalletDataCenter.getCloudProvider()

    fun currentNodeId(): String = WalletDataCenter.getNodeId()

    fun currentVendorId(): String = WalletDataCenter.getVendorId()
}
