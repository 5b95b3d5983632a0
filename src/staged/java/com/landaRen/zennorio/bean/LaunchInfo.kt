package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import app.dialog.LoadingDialog2 as LoadingState
import app.dialog.LoadingDialog3 as PingServerDialog

/**
 * 启动信息
 */
@Keep
data class LaunchInfo(
        val gameBiz: String,
        val autoRecommend: Boolean,
        val transNo: String,
        /**游戏画面宽度*/
        var streamingWidth: Int,
        /**游戏画面高度*/
        var streamingHeight: Int,
        /**超分功能是否支持*/
        var superResolutionSupported: Boolean,
        var selectedNode: NodeInfo? = null,
        var walletInfo: WalletInfo? = null,
        var dispatch: DispatchResp? = null,
        var nodeString: String = "",
        var loading: LoadingState? = null,
        var pingServerDialog: PingServerDialog? = null,
        var skipCostNotice: Boolean = false,
        var skipCheckNetworkType: Boolean = false,
        var switchQueue: Boolean = false,
)
