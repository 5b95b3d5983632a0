/*
 * Lazily creates one ITransferBridge by reflection and caches it; @Synchronized keeps concurrent
 * first calls from creating two.
 */
package com.landaren.combo.bridge

/**
 * @desc :
 * 桥接服务加载工厂
 */
object TransferBridgeFactory {
    private var mBridgeImpl: ITransferBridge? = null

    @Synchronized
    fun loadITransferBridge(): ITransferBridge {
        // 通过反射创建unity/ue的桥接实例
        // 缓存
        val temp = mBridgeImpl
        if (temp == null) {
            // ComboForUnity is tried first; only ClassNotFoundException falls back to
            // ComboForUnreal, whose own load failure propagates uncaught.
            mBridgeImpl = try {
                Class.forName("com.landaren.torvinor.ComboForUnity").newInstance() as ITransferBridge
            } catch (e: ClassNotFoundException) {
                Class.forName("com.landaren.torvinor.ComboForUnreal").newInstance() as ITransferBridge
            }
            return mBridgeImpl ?: throw RuntimeException(
                "TransferBridgeFactory: cannot load service " + ITransferBridge::class.java.name
            )
        }
        return temp
    }
}
