package app.config3

/**
 * The process-wide data of the current player and game session: the wallet (free time, coins,
 * play card, coin exchange rate), the game and area chosen, the dispatch node, the picture and
 * network settings of the game screen, and the session ids every tracking body carries.
 */
class WalletDataCenter {

    companion object {
        // 钱包
        /** Free time left, in seconds. */
        @JvmField var freeTime: Long = 0
        @JvmField var coinCount: Long = 0
        /** Play-card time left, in seconds. */
        private var remainingSeconds: Long = 0
        /** Play time one coin buys; gifted and refunded amounts are divided by it. */
        @JvmField var exchangeRate: Int = 0

        /** Actions waiting for the wallet to be loaded; run once it is ready. */
        private var ready = false
        private val pendingActions = mutableListOf<() -> Unit>()

        fun updateWalletInfo(freeTime: Long, coin: Long, playCard: Long, exchange: Int) {
            this.freeTime = freeTime
            this.coinCount = coin
            this.remainingSeconds = playCard
            this.exchangeRate = exchange
            setReady(true)
        }

        fun setReady(ready: Boolean) {
            this.ready = ready
            if (ready) {
                val actions = pendingActions.toList()
                pendingActions.clear()
                actions.forEach { it() }
            }
        }

        /** Runs the action now when the wallet is loaded, or once it is. */
        fun runWhenReady(action: () -> Unit) {
            if (ready) action() else pendingActions.add(action)
        }

        fun getFreeTime() = freeTime
        fun getCoinCount() = coinCount
        fun getRemainingSeconds() = remainingSeconds
        fun getExchangeRate() = exchangeRate

        // 大区
        private var gameId: String = ""
        /** The i18n key of the chosen area's name. */
        @JvmField var areaI18nKey: String = ""

        fun updateGameId(gameId: String) {
            this.gameId = gameId
        }

        fun updateI18nKey(i18nKey: String) {
            areaI18nKey = i18nKey
        }

        fun getGameId() = gameId

        // 启动与调度
        @JvmField var gameBiz: String = ""
        /** Where the launch was started from. */
        @JvmField var entrance: Int = 0
        /** The launch kind: 1 queue, 2 dispatch, 3 start. */
        @JvmField var launchType: Int = 0
        @JvmField var vendorId: String = ""
        /** The node id the game runs on. */
        @JvmField var nodeId: String = ""
        /** The session id of the dispatch. */
        @JvmField var session: String = ""
        /** The cloud provider of the node. */
        @JvmField var cloudProvider: String = ""
        /** The region id of the node; "-" when unknown. */
        @JvmField var regionId: String = "-"
        /** The queue type of the dispatch. */
        @JvmField var queueType: String = ""
        /** The node's network value and queue state. */
        @JvmField var netValue: Long = 0
        @JvmField var queueState: Int = 1
        /** The queue status last reported. */
        @JvmField var queueStatus: Int = 0
        private var speedTransNo: String = ""
        private var nodeName: String = ""
        private var nodeIp: String = ""
        private var nodeRegion: String = ""
        private var netType: String = "-"
        private var dispatchId: String = ""
        private var queueTime: Long = 0
        private var queueRank: Int = 0

        fun setLaunchType(value: Int) {
            launchType = value
        }

        fun getEntrance() = entrance
        fun getVendorId() = vendorId
        fun getNodeId() = nodeId
        fun getSession() = session
        fun getCloudProvider() = cloudProvider
        fun setCloudProvider(value: String) {
            cloudProvider = value
        }

        fun getRegionId() = regionId
        fun setRegionId(value: String) {
            regionId = value
        }

        fun setQueueType(value: String) {
            queueType = value
        }

        fun getNetValue() = netValue
        fun setNetValue(value: Long) {
            netValue = value
        }

        fun getQueueState() = queueState
        fun setQueueState(value: Int) {
            queueState = value
        }

        fun getQueueStatus() = queueStatus
        fun getSpeedTransNo() = speedTransNo
        fun setSpeedTransNo(value: String) {
            speedTransNo = value
        }

        fun getNodeName() = nodeName
        fun setNodeName(value: String) {
            nodeName = value
        }

        fun getNodeIp() = nodeIp
        fun setNodeIp(value: String) {
            nodeIp = value
        }

        fun setNodeRegion(value: String) {
            nodeRegion = value
        }

        fun setNetType(value: String) {
            netType = value
        }

        fun getDispatchId() = dispatchId
        fun setDispatchId(value: String) {
            dispatchId = value
        }

        fun setQueueTime(value: Long) {
            queueTime = value
        }

        fun setQueueRank(value: Int) {
            queueRank = value
        }

        // 游戏画面设置，随网络状态一起上报
        /** Image quality tier. */
        @JvmField var imageQuality: Int = 0
        /** Picture quality mode: 1 quality first, 2 fluency first. */
        @JvmField var picQualityMode: Int = 1
        @JvmField var fps: Int = 0
        @JvmField var coinType: Int = 0
        /** Super resolution: 0 off, 1 on, 2 not supported. */
        @JvmField var superResolution: Int = 0
        /** 1 while the game is kept alive. */
        @JvmField var gameKeepAliveFlag: Int = 0
        /** Graphics mode chosen in the float panel: 0 PC, 1 mobile, 2 extra mobile. */
        @JvmField var graphicsMode: Int = 0
        @JvmField var orderStatus: Int = 0
        @JvmField var payStatus: Int = 0
        @JvmField var walletState: Int = 0
        @JvmField var cacheVersion: Int = 0
        @JvmField var cacheTime: Int = 0
        /** Gamepad mode: 2 while a gamepad is connected, 1 when none is. */
        @JvmField var gamepadMode: Int = 1
        private var netMode: Int = 0
        private var selectVb: Int = 0
        private var compatible: Int = 0

        fun getImageQuality() = imageQuality
        fun setImageQuality(level: Int) {
            imageQuality = level
        }

        fun getPicQualityMode() = picQualityMode
        fun setPicQualityMode(value: Int) {
            picQualityMode = value
        }

        fun setFps(fps: Int) {
            this.fps = fps
        }

        fun getSuperResolution() = superResolution
        fun setSuperResolution(value: Int) {
            superResolution = value
        }

        fun setGameKeepAliveFlag(flag: Int) {
            gameKeepAliveFlag = flag
        }

        fun getOrderStatus() = orderStatus
        fun getGamepadMode() = gamepadMode
        fun setGamepadMode(mode: Int) {
            gamepadMode = mode
        }

        fun getNetMode() = netMode
        fun setNetMode(mode: Int) {
            netMode = mode
        }

        fun setSelectVb(value: Int) {
            selectVb = value
        }

        fun setCompatible(value: Int) {
            compatible = value
        }

        // 卡顿统计
        @JvmField var videoJankCount: Int = 0
        @JvmField var videoLowFpsCount: Int = 0
        @JvmField var videoLowFpsTime: Long = 0
        @JvmField var audioJankCount: Int = 0
        @JvmField var audioJankTime: Long = 0

        // 设备与会话
        /** The SDK's device id. */
        @JvmField var sdkDeviceId: String = ""
        /** Available internal storage, in bytes. */
        @JvmField var availableStorage: Long = 0
        private var startupSession: String = ""
        private var loginSession: String = ""
        @JvmField val abTestList = mutableListOf<Map<String, Any?>>()

        fun getSdkDeviceId() = sdkDeviceId
        fun setSdkDeviceId(value: String) {
            sdkDeviceId = value
        }

        fun getSystemLanguage(): String = app.state.ZennoRioConfig.systemLanguage
        fun getAvailableStorage() = availableStorage
        fun getAbTestList(): List<Map<String, Any?>> = abTestList
        fun getStartupSession() = startupSession
        fun setStartupSession(value: String) {
            startupSession = value
        }

        fun getLoginSession() = loginSession
        fun setLoginSession(value: String) {
            loginSession = value
        }
    }
}
