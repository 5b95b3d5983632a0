/*
 * Works out which area the player uses, from the server's area list: it takes the recommended or
 * first entry, reuses the gameId remembered in SPUtils, or lets the player pick in
 * AreaSelectDialog. Each public flow makes one listArea request and handles the result in its two
 * Consumer callbacks. The subscription is tied to the given context through
 * disposeOnDestroyByContext. Chosen areas go through saveGameId and saveI18nKey, which update
 * WalletDataCenter and, for a non-blank gameId, the SPUtils key that selectPreviousArea later
 * reads back. PopupManager is disabled before any dialog is shown and is re-enabled only from that
 * dialog's confirm or close callback, so other popups stay held back while the picker is open.
 */
package app.area

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.config3.WalletDataCenter
import app.dialog.LoadingDialog2
import app.dialog4.PopupManager
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.net.AreaApi
import app.service3.RetrofitClient
import app.track3.trackWithBody
import utils.applySchedulers
import app.util.putString2
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.area.ListAreaRequestBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerAreaInit
import com.landaren.zennorio.track.TrackPlayerRegionChoiceEnd
import io.reactivex.functions.Consumer

/**
 * 大区选择（记忆 + 推荐 + 选择弹窗）
 */
object AreaSelector {

    /**
     * 弹窗显示标记
     */
    var dialogShowing = false

    /**
     * 查询默认推荐大区（不弹窗）
     *
     * @param context 页面Context（用于接口请求的生命周期绑定）
     * @param onFinished 成功回调，返回推荐大区的(gameId, i18nKey)
     * @param onError 错误回调
     */
    fun requestRecommendedArea(
        context: Context,
        onFinished: (gameId: String, i18nKey: String) -> Unit = { _, _ -> },
        onError: (Throwable) -> Unit = {},
    ) {
        // Unlike the other flows, nothing is saved here, so the caller decides whether to persist
        // the recommended area it receives.
        val disposable = applySchedulers(
            RetrofitClient.getOrCreate(AreaApi::class.java)
                .listArea(ListAreaRequestBody("nap_cn")),
        )
            .subscribe(
                Consumer { resp ->
                    if (resp.data.areas.isEmpty()) {
                        // An empty list is reported as an error, and return@Consumer leaves only
                        // this lambda, so the search below never runs and onFinished is not called
                        // as well.
                        onError(Exception("area list is empty"))
                        return@Consumer
                    }
                    // find returns the first entry flagged isRecommend in server order, so if two
                    // areas are flagged, the earlier one wins.
                    val recommended = resp.data.areas.find { it.isRecommend }
                    if (recommended != null) {
                        onFinished(recommended.gameId, recommended.i18nKey)
                    } else {
                        // A non-empty list with no flagged entry is treated as an error and does
                        // not fall back to the first area.
                        onError(Exception("no recommended area"))
                    }
                },
                Consumer { throwable ->
                    onError(throwable)
                },
            )
        // Binding to the context means that once it is destroyed, a late response reaches neither
        // onFinished nor onError.
        disposable.disposeOnDestroyByContext(context)
    }

    /**
     * 请求大区列表，需要时弹出大区选择框
     *
     * 流程：
     *   1. 请求大区列表
     *   2. 按 isRecommend 降序排序
     *   3. 列表为空 -> 回调错误
     *   4. 列表只有 1 个 / 无需分区 -> 保存第一个大区，直接回调确认
     *   5. 有分区需求 -> beforePopDialog() -> 弹出选择框
     *   6. 用户选择某项 -> 保存所选大区 -> onConfirmed
     *   7. 错误 -> onError，不弹窗
     *
     * @param context 页面 Context（用于接口生命周期绑定 + Dialog show，弹窗时须为 AppCompatActivity）
     * @param transno 埋点用事务ID
     * @param nodeId 埋点用节点ID
     * @param beforePopDialog 在弹出对话框前回调
     * @param onConfirmed 确认后的回调
     * @param onClosed 选择框被关闭时的回调
     * @param onError 错误回调
     */
    fun showAreaPicker(
        context: Context,
        transno: String = "",
        nodeId: String = "",
        beforePopDialog: () -> Unit = {},
        onConfirmed: (gameId: String, i18nKey: String) -> Unit = { _, _ -> },
        onClosed: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        val disposable = applySchedulers(
            RetrofitClient.getOrCreate(AreaApi::class.java)
                .listArea(ListAreaRequestBody("nap_cn")),
        )
            .subscribe(
                Consumer { resp ->
                    // 重新排序，保证推荐区在顶部
                    val areas = resp.data.areas.toMutableList()
                    // Boolean.compareTo ranks true above false, and comparing b to a gives
                    // descending order, so recommended areas move to the front; sortWith is
                    // stable, so [A(false), B(true), C(false)] becomes [B, A, C].
                    if (areas.size > 1) {
                        areas.sortWith { a, b -> b.isRecommend.compareTo(a.isRecommend) }
                    }

                    // On an empty list the null saves below set WalletDataCenter's gameId and
                    // i18nKey to "" but leave the SPUtils memory as it was, because saveGameId
                    // writes SPUtils only for a non-blank id.
                    if (areas.isEmpty()) {
                        // 空列表：不写入记忆，回调错误
                        saveGameId(null)
                        saveI18nKey(null)
                        onError(Exception("area list is empty"))
                    } else if (areas.size == 1 || CloudConfig.isDividingAreaEnabled(context)) {
                        // 无分区需求：直接回调确认
                        val gid = WalletDataCenter.getGameId()
                        // gid is read before this save, so it still holds the id from before the
                        // call; after sorting, first() is a recommended area whenever any area is
                        // flagged.
                        saveGameId(areas.first().gameId)
                        saveI18nKey(areas.first().i18nKey)
                        // This branch calls back at once, without showing a dialog and without
                        // calling beforePopDialog.
                        onConfirmed(gid, WalletDataCenter.getGameId())
                    } else {
                        // 有分区需求：屏蔽弹窗 -> beforePopDialog -> 弹出选择框
                        PopupManager.setEnabled(false)
                        // PopupManager has just been disabled, and beforePopDialog runs before the
                        // dialog is built, so the caller can prepare its UI while other popups are
                        // held back.
                        beforePopDialog()

                        // context must be an AppCompatActivity at this point or the cast throws;
                        // in the confirm callback gid is captured before saving, so tracking
                        // records it as prev_game_id next to the newly saved id, and PopupManager
                        // is re-enabled only after the caller's callback returns.
                        AreaSelectDialog(
                            activity = context as AppCompatActivity,
                            areaInfoList = areas,
                            onConfirmed = { area ->
                                val gid = WalletDataCenter.getGameId()
                                saveGameId(area.gameId)
                                saveI18nKey(area.i18nKey)
                                ActionType.PLAYER_REGION_CHOICE_END.trackWithBody(
                                    cBody = TrackPlayerRegionChoiceEnd(
                                        transno = transno,
                                        nodeId = nodeId,
                                        choose_game_id = WalletDataCenter.getGameId(),
                                        prev_game_id = gid,
                                    ),
                                )
                                onConfirmed(gid, WalletDataCenter.getGameId())
                                PopupManager.setEnabled(true)
                            },
                            onClosed = {
                                // Picker 被关闭时的回调
                                onClosed()
                                PopupManager.setEnabled(true)
                            },
                        ).apply {
                            compact = true
                        }.show()
                    }
                },
                Consumer { throwable ->
                    // 错误：不写入记忆，不弹窗，回调由外层处理
                    saveGameId(null)
                    saveI18nKey(null)
                    // Any error from the request gets the same clearing as an empty list: the
                    // WalletDataCenter values become "" and the SPUtils memory is left as it was.
                    onError(throwable)
                },
            )
        // 生命周期绑定
        disposable.disposeOnDestroyByContext(context)
    }

    /**
     * 选择上一次大区
     *
     * 流程：
     *   1. 请求大区列表
     *   2. 从 SPUtils 读取上次选的 gameId(key="key_previous_area_game_id")
     *   3. 在当前列表中匹配该 gameId -> hasInList
     *   4a. 列表为空 -> 回调错误
     *   4b. 列表只有1个 / 无需分区 -> 直接回调确认
     *   4c. 有分区需求 + hasInList=true -> 使用上次大区，重新保存记忆，回调
     *   4d. 有分区需求 + hasInList=false -> 弹出选择框（无关闭按钮）
     *
     * 渠道为 welink 时不请求列表，直接回调 ("", "")
     *
     * @param context 页面 Context（弹窗时须为 AppCompatActivity）
     * @param transno 埋点用事务ID
     * @param nodeId 埋点用节点ID
     * @param beforePopDialog 在弹出对话框前回调
     * @param onConfirmed 最终确认回调
     * @param onError 错误回调
     */
    fun selectPreviousArea(
        context: Context,
        transno: String = "",
        nodeId: String = "",
        beforePopDialog: () -> Unit = {},
        onConfirmed: (gameId: String, i18nKey: String) -> Unit = { _, _ -> },
        onError: (Throwable) -> Unit = {},
    ) {
        if ("mihoyo" == "welink") {
            // welink 渠道：不选择大区，直接回调
            saveGameId(null)
            saveI18nKey(null)
            onConfirmed("", "")
            return
        }

        val disposable = applySchedulers(
            RetrofitClient.getOrCreate(AreaApi::class.java)
                .listArea(ListAreaRequestBody("nap_cn")),
        )
            .subscribe(
                Consumer { resp ->
                    val areas = resp.data.areas.toMutableList()
                    // 重新排序，保证推荐区在顶部
                    if (areas.size > 1) {
                        // Same stable sort as in showAreaPicker: recommended areas come first and
                        // the server order is kept within each group.
                        areas.sortWith { a, b -> b.isRecommend.compareTo(a.isRecommend) }
                    }

                    // 从SPUtils读取上次选择的大区
                    val previousGameId = SPUtils.getInstance().getString(KEY_PREVIOUS_AREA_GAME_ID, "") ?: ""
                    // 检查上次选择的大区是否在当前列表中
                    val hasInList = areas.any { it.gameId == previousGameId }

                    // Every branch of this callback records PLAYER_AREA_INIT once before calling
                    // back, with result 0 for an empty list or a request error and 1 once an area
                    // is chosen; in the dialog branch the record is made only after the player
                    // confirms.
                    if (areas.isEmpty()) {
                        // 空列表：回调错误
                        saveGameId(null)
                        saveI18nKey(null)
                        ActionType.PLAYER_AREA_INIT.trackWithBody(
                            cBody = TrackPlayerAreaInit(
                                transno = transno,
                                nodeId = nodeId,
                                result = 0,
                            ),
                        )
                        onError(Exception("area list is empty"))
                    } else if (areas.size == 1 || CloudConfig.isDividingAreaEnabled(context)) {
                        // 无分区需求：直接回调确认
                        val gid = WalletDataCenter.getGameId()
                        // The single-area or CloudConfig branch is checked before hasInList, so
                        // here the remembered id is ignored; a stored id "x" is replaced by
                        // areas.first().gameId even if "x" is still in the list.
                        saveGameId(areas.first().gameId)
                        saveI18nKey(areas.first().i18nKey)
                        ActionType.PLAYER_AREA_INIT.trackWithBody(
                            cBody = TrackPlayerAreaInit(
                                transno = transno,
                                nodeId = nodeId,
                                result = 1,
                            ),
                        )
                        onConfirmed(gid, WalletDataCenter.getGameId())
                    } else if (hasInList) {
                        // 有分区需求 + 上次大区在列表中：使用上次大区，重新保存记忆
                        val matchedArea = areas.first { it.gameId == previousGameId }
                        // hasInList already guarantees a match, so the first call above cannot
                        // throw NoSuchElementException; saving the id again updates
                        // WalletDataCenter and takes the i18nKey from the current list.
                        saveGameId(previousGameId)
                        saveI18nKey(matchedArea.i18nKey)
                        ActionType.PLAYER_AREA_INIT.trackWithBody(
                            cBody = TrackPlayerAreaInit(
                                transno = transno,
                                nodeId = nodeId,
                                result = 1,
                            ),
                        )
                        // Reusing the remembered area also skips beforePopDialog and the dialog
                        // entirely.
                        onConfirmed(previousGameId, previousGameId)
                    } else {
                        // 有分区需求 + 上次大区不在列表中：弹出选择框（不显示关闭按钮）
                        PopupManager.setEnabled(false)
                        // As in showAreaPicker, popups are disabled before the caller's hook, and
                        // the hook runs before the dialog is built.
                        beforePopDialog()

                        // No onClosed is passed and the close button is hidden below, so this
                        // picker expects a confirm; PopupManager is re-enabled only in
                        // onConfirmed, after both tracking events and the caller's callback.
                        AreaSelectDialog(
                            activity = context as AppCompatActivity,
                            areaInfoList = areas,
                            onConfirmed = { area ->
                                val gid = WalletDataCenter.getGameId()
                                saveGameId(area.gameId)
                                saveI18nKey(area.i18nKey)
                                ActionType.PLAYER_REGION_CHOICE_END.trackWithBody(
                                    cBody = TrackPlayerRegionChoiceEnd(
                                        transno = transno,
                                        nodeId = nodeId,
                                        choose_game_id = WalletDataCenter.getGameId(),
                                        prev_game_id = gid,
                                    ),
                                )
                                ActionType.PLAYER_AREA_INIT.trackWithBody(
                                    cBody = TrackPlayerAreaInit(
                                        transno = transno,
                                        nodeId = nodeId,
                                        result = 1,
                                    ),
                                )
                                onConfirmed(gid, WalletDataCenter.getGameId())
                                PopupManager.setEnabled(true)
                            },
                        ).apply {
                            compact = true
                            showCloseButton = false // 不显示关闭按钮
                            // The confirm label comes from LanguageManager under the key
                            // zennorio_enter_game_specify, set before show() so it is in place
                            // when the dialog appears.
                            confirmText = (
                                LanguageManager.getString("zennorio_enter_game_specify", "")
                            )
                        }.show()
                    }
                },
                Consumer { throwable ->
                    // 错误：不写入记忆，回调由外层处理
                    saveGameId(null)
                    saveI18nKey(null)
                    // A failed request is tracked with result 0, matching the empty-list branch,
                    // and the WalletDataCenter values are cleared the same way.
                    ActionType.PLAYER_AREA_INIT.trackWithBody(
                        cBody = TrackPlayerAreaInit(
                            transno = transno,
                            nodeId = nodeId,
                            result = 0,
                        ),
                    )
                    onError(throwable)
                },
            )
        // The subscription ends when the context is destroyed, so a response that arrives
        // afterwards triggers no tracking, no saves and no callbacks.
        disposable.disposeOnDestroyByContext(context)
    }

    /** SPUtils 中记录上次所选大区 gameId 的 key */
    private const val KEY_PREVIOUS_AREA_GAME_ID = "key_previous_area_game_id"

    /**
     * 显示 loading 后请求大区列表并弹出大区选择框
     *
     * 核心流程：
     *   1. 创建并显示 LoadingDialog2
     *   2. 请求大区列表
     *   3. 收到列表后：
     *      a. 空列表 → onError + 关闭 loading
     *      b. 有列表 → beforePopDialog + 关闭 loading + 显示大区选择框
     *   4. 玩家选择 → onConfirmed / 关闭 → onClosed / 网络错误 → onError（关闭 loading）
     *
     * 与 [showAreaPicker] 的区别：
     *   - 自动创建并管理 loading
     *   - 列表非空时总是弹出选择框
     */
    fun showLoadingAreaPicker(
        context: Context,
        beforePopDialog: () -> Unit = {},
        onConfirmed: (gameId: String, i18nKey: String) -> Unit = { _, _ -> },
        onClosed: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        // The loading dialog is shown before the request is subscribed, so it covers the whole
        // wait; each branch below dismisses it.
        val loadingDlg = LoadingDialog2(context)
        loadingDlg.show()
        val disposable = applySchedulers(
            RetrofitClient.getOrCreate(AreaApi::class.java)
                .listArea(ListAreaRequestBody("nap_cn")),
        ).subscribe(
                Consumer { resp ->
                    if (resp.data.areas.isEmpty()) {
                        // onError runs before dismiss, so the loading dialog is still on screen
                        // while the caller's error handler executes.
                        onError(Exception("area list is empty"))
                        loadingDlg.dismiss()
                        return@Consumer
                    }
                    // Unlike the other pickers, this one does not re-sort the list and has no
                    // single-area or CloudConfig shortcut, so even a list with one area opens the
                    // dialog.
                    PopupManager.setEnabled(false)
                    beforePopDialog()
                    // 列表非空 → 隐藏 loading → 显示大区选择框
                    loadingDlg.dismiss()
                    // context must be an AppCompatActivity here; this flow has no transaction
                    // context, so the region-choice event is tracked with empty transno and
                    // nodeId.
                    AreaSelectDialog(
                        activity = context as AppCompatActivity,
                        areaInfoList = resp.data.areas.toMutableList(),
                        onConfirmed = { area ->
                            val gid = WalletDataCenter.getGameId()
                            saveGameId(area.gameId)
                            saveI18nKey(area.i18nKey)
                            ActionType.PLAYER_REGION_CHOICE_END.trackWithBody(
                                    cBody = TrackPlayerRegionChoiceEnd(
                                        transno = "",
                                        nodeId = "",
                                        choose_game_id = WalletDataCenter.getGameId(),
                                        prev_game_id = gid,
                                    ),
                                )
                            onConfirmed(gid, WalletDataCenter.getGameId())
                            PopupManager.setEnabled(true)
                        },
                        onClosed = {
                            onClosed()
                            PopupManager.setEnabled(true)
                        },
                    ).show()
                },
                Consumer { throwable ->
                    onError(throwable)
                    // As in the empty-list branch, the caller's handler runs first and the loading
                    // dialog is dismissed afterwards.
                    loadingDlg.dismiss()
                },
            )
        // The loading dialog is created from the same context the subscription is tied to.
        disposable.disposeOnDestroyByContext(context)
    }

    /**
     * 保存大区 gameId：非空白时写入 SPUtils 记忆，并同步到 WalletDataCenter（null 记为空串）
     */
    fun saveGameId(gameId: String?) {
        // Blank or null ids never overwrite the remembered value: saveGameId(" ") leaves the
        // SPUtils entry unchanged but still passes " " to WalletDataCenter, and only null is
        // turned into "".
        if (!gameId.isNullOrBlank()) {
            SPUtils.getInstance().putString2(KEY_PREVIOUS_AREA_GAME_ID, gameId)
        }
        WalletDataCenter.updateGameId(gameId ?: "")
    }

    /**
     * 保存大区 i18nKey 到 WalletDataCenter（null 记为空串）
     */
    fun saveI18nKey(i18nKey: String?) {
        // The i18nKey is never written to SPUtils, so only the gameId is remembered there;
        // selectPreviousArea takes the i18nKey from the current list again.
        WalletDataCenter.updateI18nKey(i18nKey ?: "")
    }
}
