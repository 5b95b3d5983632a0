/*
 * Holds the state of one game launch: fixed game, recommendation and transaction values, mutable
 * stream size and node choices, the dialogs shown during launch, and flags that skip or switch
 * launch steps.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.dialog.LoadingDialog2
import app.dialog.LoadingDialog3 as PingServerDialog
import com.landaren.zennorio.commonlib.http.entity.WalletInfo

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class LaunchInfo(
    val gameBiz: String,
    val autoRecommend: Boolean,
    val transNo: String,
    var streamingWidth: Int,
    var streamingHeight: Int,
    var superResolutionSupported: Boolean,
    var selectedNode: NodeInfo? = null,
    var walletInfo: WalletInfo? = null,
    var dispatch: DispatchResp? = null,
    var nodeString: String = "",
    var loading: LoadingDialog2? = null,
    var pingServerDialog: PingServerDialog? = null,
    var skipCostNotice: Boolean = false,    //是否跳过计费通知
    var skipCheckNetworkType: Boolean = false,
    var switchQueue: Boolean = false
)
