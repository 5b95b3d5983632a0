/*
 * Builds and shows the shared dialogs (alert, confirm, native alert, risk-select popup) and
 * registers the toast and loading-toast events, all through the global ReplaceableUIManager
 * registry, which is keyed by id strings such as "Common.Alert". Each show routine takes the same
 * path: it looks up the interface event by its id, attaches an activity-like listener that carries
 * the caller's action, registers notice, button and checkbox elements whose ids are prefixed by
 * that event id, and then shows the interface by the same id. The "Default", "Cover" and native
 * wrappers first register an event object with registerDefaultInterfaceImpl and then call a show
 * routine, so that registration always comes before the lookup. The object keeps no fields of its
 * own, so all state lives in the registry.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.AlertCheckBoxBackListener as AlertActivityListener
import com.torvinor.module.platform.AlertCloseButtonCallback as AlertCloseButtonElement
import com.torvinor.module.platform.AlertConfirmButtonCallback as AlertConfirmButtonElement
import com.torvinor.module.platform.AlertCheckBoxCallback as AlertCheckBoxElement
import com.torvinor.module.platform.AlertNoticeHandler as AlertNoticeElement
import com.torvinor.module.platform.ConfirmUIListener as ConfirmActivityListener
import com.torvinor.module.platform.ConfirmLeftButtonHandler as ConfirmLeftButtonElement
import com.torvinor.module.platform.ConfirmNoticeHandler as ConfirmNoticeElement
import com.torvinor.module.platform.ConfirmRightBtnElement as ConfirmRightButtonElement
import com.torvinor.module.platform.AlertUiEvent as DefaultAlertUiEvent
import com.torvinor.module.platform.ConfirmUiEvent as DefaultConfirmUiEvent
import com.torvinor.module.platform.LoadingToastListener as LoadingToastActivityListener
import com.torvinor.module.platform.NativeAlertListener as NativeAlertActivityListener
import com.torvinor.module.platform.NativeAlertCheckboxElement as NativeAlertCheckBoxElement
import com.torvinor.module.platform.NativeAlertCloseBtnElement as NativeAlertCloseButtonElement
import com.torvinor.module.platform.NativeAlertConfirmBtnElement as NativeAlertConfirmButtonElement
import com.torvinor.module.platform.SelectAlertUiListener as SelectAlertActivityListener
import com.torvinor.module.platform.SelectAlertCloseBtnElement as SelectAlertCloseButtonElement
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * Stateless singleton. Every public method is a thin entry point that ends in one of the four show
 * routines, or in the registration of a toast event.
 */
object CommonUIManager {
    /**
     * Only the event and its element manager are registered here. Unlike the loading toast, no
     * listener is attached.
     */
    private fun registerToastUIEvent() {
        val currentToastEvent = ToastUiEvent(DefaultElementsManager("Common.Toast"))
        ReplaceableUIManager.registerDefaultInterfaceImpl(currentToastEvent)
    }

    /**
     * The event is registered first and then fetched back by the same id "Common.LoadingToast".
     * The listener is therefore attached to whatever the registry returns for that id once this
     * registration is done.
     */
    private fun registerLoadingToastUIEvent() {
        val loadingToastUIEvent = LoadingToastUiEvent(DefaultElementsManager("Common.LoadingToast"))
        ReplaceableUIManager.registerDefaultInterfaceImpl(loadingToastUIEvent)
        // The id must match the name given to DefaultElementsManager above, or the listener lands
        // on a different event.
        val uiManager = ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
        uiManager.registerActivityLikeListener(LoadingToastActivityListener())
    }

    /**
     * Private. It runs on every showDefaultConfirm call, so each call hands a fresh
     * DefaultConfirmUiEvent to the registry before "Common.Confirm" is looked up.
     */
    private fun registerDefaultConfirmEvent() {
        val event = DefaultConfirmUiEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
    }

    /**
     * Private. It runs from both showDefaultAlert overloads and from showDefaultAlterWithCheckbox,
     * each time before "Common.Alert" is looked up.
     */
    private fun registerDefaultAlertEvent() {
        val event = DefaultAlertUiEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
    }

    /**
     * Only the toast and loading toast are set up here. The alert and confirm events are
     * registered on demand by their show wrappers.
     */
    fun registerCommonUIEvents() {
        registerToastUIEvent()
        registerLoadingToastUIEvent()
    }

    /**
     * 注册默认原生弹窗实现后展示原生弹窗
     *
     * @param notice 描述说明
     * @param confirmBtnText 确认按钮
     * @param needAdapterCompliance 传给默认原生弹窗实现的合规适配开关
     */
    fun showDefaultNativeAlert(notice: String, confirmBtnText:String, needAdapterCompliance:Boolean) {
        // A new event that carries the compliance flag is registered on every call. The alert that
        // follows uses the parameter defaults: no checkbox, close button visible, and a null
        // checkBoxAction, with DefaultNativeAlertAction as the action.
        val event = CommonUIManagerShowDefaultNativeAlertUiEvent(needAdapterCompliance)
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        showNativeAlert(notice, confirmBtnText, alterAction = DefaultNativeAlertAction())
    }

    /**
     * 展示默认风格原生弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param hasCloseBtn 是否需要显示关闭按钮
     * @param alterAction 弹窗交互行为
     * @param checkboxText 勾选框描述
     * @param hasCheckBox 是否需要勾选框
     */
    fun showNativeAlert(notice: String, confirmBtnText:String,checkboxText: String = "",hasCheckBox:Boolean=false,hasCloseBtn: Boolean = true, alterAction: IAlertAction,checkBoxAction:ICheckBoxAction?=null) {
        // 获取对外 ui 事件
        val interfaceUiEvent =
            ReplaceableUIManager.getInterfaceEvent("Common.AlertNative")

        // The caller's alterAction is passed as is, without the forwarding wrapper that
        // showAlertWithCheckBoxUI builds. The listener and both button elements share this one
        // instance.
        interfaceUiEvent.registerActivityLikeListener(
            NativeAlertActivityListener(alterAction)
        )

        // 注册并设置用户可以外部看到的默认视图
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.AlertNative.Notice",
                invocation = NativeAlertNoticeElement,
                text = notice,
                visible = true
            )
        )
        // The close button gets empty text and is shown only when hasCloseBtn is true. Its
        // visibility is the only per-call switch among the buttons.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.AlertNative.CloseButton",
                invocation = NativeAlertCloseButtonElement(
                    alterAction = alterAction
                ),
                text = "",
                visible = hasCloseBtn
            )
        )
        // The confirm button is always visible and uses the caller's text.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.AlertNative.ConfirmButton",
                invocation = NativeAlertConfirmButtonElement(
                    alterAction = alterAction
                ),
                text = confirmBtnText,
                visible = true
            )
        )

        // The checkbox element is registered even when hasCheckBox is false; it is only made
        // invisible. It also receives the event itself, together with a checkBoxAction that may be
        // null.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.AlertNative.CheckBox",
                invocation = NativeAlertCheckBoxElement(
                    alertEvent = interfaceUiEvent,
                    checkBoxAction = checkBoxAction
                ),
                visible = hasCheckBox,
                text = checkboxText
            )
        )

        // show UI
        ReplaceableUIManager.showUserInterface("Common.AlertNative")
    }

    /**
     * 展示原生默认风格的确认弹窗
     *
     * @param notice 描述说明
     * @param leftBtnText 左侧按钮文案
     * @param rightBtnText 右侧按钮文案
     * @param action 对于事件
     */
    fun showConfirmUI(
        notice: String,
        leftBtnText: String,
        rightBtnText: String,
        action: IConfirmAction
    ) {
        // 获取对外 ui 事件
        val interfaceUiEvent =
            ReplaceableUIManager.getInterfaceEvent("Common.Confirm")

        // Both the left and the right button elements below receive this same action, so one
        // IConfirmAction handles every confirm interaction.
        interfaceUiEvent.registerActivityLikeListener(
            ConfirmActivityListener(action)
        )

        // 注册并设置用户可以外部看到的默认视图
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Confirm.Notice",
                invocation = ConfirmNoticeElement,
                text = notice,
                visible = true
            )
        )
        // All three confirm elements are registered as visible, so this dialog has no optional
        // parts.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Confirm.LeftButton",
                invocation = ConfirmLeftButtonElement(
                    action
                ),
                text = leftBtnText,
                visible = true
            )
        )
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Confirm.RightButton",
                invocation = ConfirmRightButtonElement(
                    action
                ),
                text = rightBtnText,
                visible = true
            )
        )

        // show UI
        ReplaceableUIManager.showUserInterface("Common.Confirm")
    }


    /**
     * 展示原生默认风格的二次确认弹窗，可以选中，为风控设计的
     *
     * @param notice 描述说明
     * @param firstBtnText 上方按钮文案
     * @param secondBtnText 下方按钮文案
     * @param action 弹窗交互行为
     */
    private fun showSelectAlertUI(
        notice: String,
        firstBtnText: String,
        secondBtnText: String,
        action: IRiskSelectAction
    ) {
        // 包装交互行为，供监听器和按钮使用
        val selectAction = SelectAlertAction(object : IRiskSelectAction {
            // Each override passes its arguments through unchanged. The wrapper adds no behaviour;
            // it only gives SelectAlertAction an object separate from the caller's action.
            override fun onSelectFirstButtonClick(args: JSONObject?, normalCallback: INormalCallback?) {
                action.onSelectFirstButtonClick(args, normalCallback)
            }

            override fun onSelectSecondButtonClick(args: JSONObject?, normalCallback: INormalCallback?) {
                action.onSelectSecondButtonClick(args, normalCallback)
            }

            override fun onCloseButtonClick(args: JSONObject?, normalCallback: INormalCallback?) {
                action.onCloseButtonClick(args, normalCallback)
            }

            override fun onBackPressed() {
                action.onBackPressed()
            }
        })

        // 获取对外 ui 事件
        val interfaceUiEvent =
            ReplaceableUIManager.getInterfaceEvent("Common.PopupDialog")

        // The listener and all three button elements share the single selectAction built above.
        interfaceUiEvent.registerActivityLikeListener(
            SelectAlertActivityListener(selectAction)
        )

        // 注册并设置用户可以外部看到的默认视图
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.PopupDialog.Notice",
                invocation = SelectAlertNoticeElement,
                text = notice,
                visible = true
            )
        )
        // The close button text comes from the string resource "combo_platform_cancel" instead of
        // a parameter, and the button is always visible.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.PopupDialog.CloseButton",
                invocation = SelectAlertCloseButtonElement(
                    action = selectAction
                ),
                text = PlatformTools.getString("combo_platform_cancel"),
                visible = true
            )
        )
        // The top button is hidden when its text is empty. For example, firstBtnText "" gives
        // visible = false, which leaves only the bottom and close buttons.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.PopupDialog.TopButton",
                invocation = SelectAlertFirstButtonElement(
                    action = selectAction
                ),
                text = firstBtnText,
                visible = firstBtnText.isNotEmpty()
            )
        )
        // The bottom button stays visible even when secondBtnText is empty.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.PopupDialog.BottomButton",
                invocation = SelectAlertSecondButtonElement(
                    action = selectAction
                ),
                text = secondBtnText,
                visible = true
            )
        )

        // show UI
        ReplaceableUIManager.showUserInterface("Common.PopupDialog")
    }

    /**
     * 展示原生默认风格的弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param hasCloseBtn 是否需要显示关闭按钮
     * @param action 弹窗交互行为
     */
    fun showAlertUI(
        notice: String,
        confirmBtnText: String,
        hasCloseBtn: Boolean,
        action: IAlertAction
    ) {
        // Calls the checkbox variant with checkboxText "" and hasCheckBox false, and leaves
        // checkBoxAction at its null default. The checkbox element is still registered, but
        // hidden.
        showAlertWithCheckBoxUI(notice, confirmBtnText, "", hasCloseBtn,false, action)
    }

    /**
     * 展示默认风格的弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param hasCloseBtn 是否需要显示关闭按钮
     * @param checkboxText 勾选框描述
     * @param hasCheckBox 是否需要勾选框
     * @param alterAction 弹窗交互行为
     */
    private fun showAlertWithCheckBoxUI(
        notice: String,
        confirmBtnText: String,
        checkboxText: String,
        hasCloseBtn: Boolean,
        hasCheckBox: Boolean,
        alterAction: IAlertAction, checkBoxAction: ICheckBoxAction?=null
    ) {
        // 包装交互行为，供监听器和按钮使用
        val action = AlertCheckBoxAction(object : IAlertAction {
            // The three overrides forward unchanged to alterAction. AlertCheckBoxAction wraps this
            // forwarder, not the caller's object.
            override fun onConfirmButtonClick(args: JSONObject?, normalCallback: INormalCallback?) {
                alterAction.onConfirmButtonClick(args, normalCallback)
            }

            override fun onCloseButtonClick(args: JSONObject?, normalCallback: INormalCallback?) {
                alterAction.onCloseButtonClick(args, normalCallback)
            }

            override fun onBackPressed() {
                alterAction.onBackPressed()
            }
        })

        // 获取对外 ui 事件
        val interfaceUiEvent =
            ReplaceableUIManager.getInterfaceEvent("Common.Alert")

        // The listener and the close and confirm buttons share the wrapped action. The checkbox
        // instead gets the separate checkBoxAction.
        interfaceUiEvent.registerActivityLikeListener(
            AlertActivityListener(action)
        )

        // 注册并设置用户可以外部看到的默认视图
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Alert.Notice",
                invocation = AlertNoticeElement,
                text = notice,
                visible = true
            )
        )
        // The close button uses the shared cancel string resource. Its visibility follows
        // hasCloseBtn.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Alert.CloseButton",
                invocation = AlertCloseButtonElement(
                    action = action
                ),
                visible = hasCloseBtn,
                text = PlatformTools.getString("combo_platform_cancel")
            )
        )
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Alert.ConfirmButton",
                invocation = AlertConfirmButtonElement(
                    action = action
                ),
                text = confirmBtnText,
                visible = true
            )
        )

        // As in the native alert, the checkbox receives the event and a checkBoxAction that may be
        // null. Its visibility follows hasCheckBox.
        interfaceUiEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                id = "Common.Alert.CheckBox",
                invocation = AlertCheckBoxElement(
                    alertEvent = interfaceUiEvent,
                    checkBoxAction = checkBoxAction
                ),
                visible = hasCheckBox,
                text = checkboxText
            )
        )

        // show UI
        ReplaceableUIManager.showUserInterface("Common.Alert")
    }

    /**
     * 默认风格Alert浮层展示。（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param action 弹窗交互行为
     */
    fun showCoverAlert(
        notice: String,
        confirmBtnText: String,
        hasCloseBtn: Boolean,
        action: IAlertAction
    ) {
        // 注册为默认接口实现
        val alertUIEvent = CommonUIManagerShowCoverAlertUiEvent()
        // The cover event is registered before showAlertUI looks up "Common.Alert". The rest of
        // the flow is the same as for a plain alert.
        ReplaceableUIManager.registerDefaultInterfaceImpl(alertUIEvent)

        // 展示界面
        showAlertUI(notice, confirmBtnText, hasCloseBtn, action)
    }

    /**
     * 默认风格确认弹窗。
     *
     * @param notice 描述说明
     * @param leftBtnText 左侧按钮文案
     * @param rightBtnText 右侧按钮文案
     * @param action 交互行为
     */
    fun showCoverConfirm(
        notice: String,
        leftBtnText: String,
        rightBtnText: String,
        action: IConfirmAction
    ) {
        // 注册为默认接口实现
        val alertUIEvent = CommonUIManagerShowCoverConfirmUiEvent()
        // Registered before showConfirmUI looks up "Common.Confirm", following the same pattern as
        // showCoverAlert.
        ReplaceableUIManager.registerDefaultInterfaceImpl(alertUIEvent)

        // 展示界面
        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }

    /**
     * 默认风格二次确认弹窗，风控时使用
     *
     * @param notice 描述明
     * @param firstBtnText 上方按钮文案
     * @param secondBtnText 下方按钮文案
     * @param action 弹窗交互行为
     */
    fun showSelectCoverAlert(
        notice: String,
        firstBtnText: String,
        secondBtnText: String,
        action: IRiskSelectAction
    ) {
        // 注册为默认接口实现
        val uiEvent = SelectCoverAlertUiEvent()
        // showSelectCoverAlert is the only caller of the private select routine shown here, so
        // this is how the risk-select popup is reached.
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)

        // 展示界面
        showSelectAlertUI(notice, firstBtnText, secondBtnText, action)
    }

    /**
     * 展示默认风格的弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     */
    fun showDefaultAlert(notice: String, confirmBtnText: String) {
        // Fixes hasCloseBtn to true and uses DefaultAlertAction. It goes through the four-argument
        // overload, which registers the default alert event.
        showDefaultAlert(notice, confirmBtnText, true, DefaultAlertAction())
    }

    /**
     * 展示默认风格的弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param hasCloseBtn 是否需要显示关闭按钮
     * @param alterAction 弹窗交互行为
     * @param checkboxText 勾选框描述
     */
    fun showDefaultAlterWithCheckbox(
        notice: String,
        confirmBtnText: String,
        checkboxText: String,
        hasCloseBtn: Boolean,
        alterAction: IAlertAction
    ) {
        // After registering, the checkbox is forced visible with hasCheckBox true. No
        // ICheckBoxAction is passed, so the checkbox element receives null.
        registerDefaultAlertEvent()
        showAlertWithCheckBoxUI(notice, confirmBtnText, checkboxText, hasCloseBtn,true, alterAction)
    }

    /**
     * 展示原生默认风格的弹窗
     *
     * @param notice 描述说明
     * @param confirmBtnText 确认按钮
     */
    fun showDefaultNativeAlert(notice: String, confirmBtnText:String) {
        // Delegates with needAdapterCompliance set to false.
        showDefaultNativeAlert(notice, confirmBtnText, false)
    }

    /**
     * 展示原生默认风格的确认弹窗
     *
     * @param notice 描述说明
     * @param leftBtnText 左侧按钮文案
     * @param rightBtnText 右侧按钮文案
     * @param action 弹窗交互行为
     */
    fun showDefaultConfirm(
        notice: String,
        leftBtnText: String,
        rightBtnText: String,
        action: IConfirmAction
    ) {
        // Registration has to come first, so the lookup in showConfirmUI follows the new default
        // event.
        registerDefaultConfirmEvent()
        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }


    /**
     * 展示默认风格的弹窗（风格非常简洁）
     *
     * @param notice 描述明
     * @param confirmBtnText 确认按钮
     * @param hasCloseBtn 是否需要显示关闭按钮
     * @param action 弹窗交互行为
     */
    fun showDefaultAlert(notice: String, confirmBtnText: String, hasCloseBtn: Boolean, action: IAlertAction) {
        // Registers the default alert event, then shows an alert without a checkbox through
        // showAlertUI.
        registerDefaultAlertEvent()
        showAlertUI(notice, confirmBtnText, hasCloseBtn, action)
    }

    /**
     * 弹窗标准事件
     */
    interface IAlertAction {
        /**
         * Callers reach these methods through the listener and button elements that the show
         * routines build. The args and the callback are nullable by type.
         */
        fun onConfirmButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        /**
         * Also called for the close button that hasCloseBtn controls.
         */
        fun onCloseButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        /**
         * Takes no arguments, unlike the button callbacks.
         */
        fun onBackPressed()
    }

    /**
     *弹窗复选框标准事件
     */
    interface ICheckBoxAction {
        /**
         * Receives the new checked state. It is only wired in when a non-null checkBoxAction
         * reaches the checkbox element.
         */
        fun checkBoxStatueChange(isSelect:Boolean)
    }
    /**
     * 确认弹窗标准事件
     */
    interface IConfirmAction {
        /**
         * In showConfirmUI, both the left and the right button elements are built from the same
         * instance of this interface.
         */
        fun onLeftButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        fun onRightButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        fun onBackPressed()
    }

    /**
     * 二次确认弹窗标准事件
     */
    interface IRiskSelectAction {
        /**
         * The top button only appears when firstBtnText is non-empty, so this callback has no
         * button to trigger it otherwise.
         */
        fun onSelectFirstButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        fun onSelectSecondButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        /**
         * Bound to the close button, whose text is always the cancel string resource.
         */
        fun onCloseButtonClick(args: JSONObject?, normalCallback: INormalCallback?)
        fun onBackPressed()
    }
}
