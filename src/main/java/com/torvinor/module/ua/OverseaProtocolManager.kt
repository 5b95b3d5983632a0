/*
 * Builds and shows a consent screen for the user agreement, the privacy policy and an optional
 * marketing agreement. showAgreement is the only entry point. It records the country code, resets
 * the marketing checkbox flag and creates one OverseaProtocolPresenter. It then registers a toast
 * interface and the protocol interface, whose show() launches OverseaProtocolActivity, and
 * attaches back and destroy listeners. Every screen element is registered on the interface's
 * elements manager before ReplaceableUIManager is asked to show it. Element handlers are lambdas
 * that route clicks to the presenter or to ConfirmManager, and they share the
 * isMarketingAgreementBoxChecked flag, which the marketing checkbox writes and the accept, refuse,
 * back and destroy paths read.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject

/**
 * As an object, its two mutable properties are process-wide and are overwritten by each
 * showAgreement call, so only the most recent screen's values are kept.
 */
object OverseaProtocolManager {
    /**
     * The same id is used to register, look up, show and close the interface, and it is passed to
     * ConfirmManager as lastUIId.
     */
    private const val INTERFACE_OVERSEA_PROTOCOL = "Combo.OverseaProtocol"
    /**
     * Element ids all carry the interface id as a prefix and are registered once per showAgreement
     * call on that interface's elements manager.
     */
    private const val ID_ACCEPT_BUTTON = "Combo.OverseaProtocol.AcceptButton"
    private const val ID_AGREE_ALL_CHECK_BOX = "Combo.OverseaProtocol.AgreeAllCheckBox"
    private const val ID_AGREE_ALL_TIP = "Combo.OverseaProtocol.AgreeAllTip"
    private const val ID_AGREE_MARKETING_CHECK_BOX = "Combo.OverseaProtocol.AgreeMarketingCheckBox"
    private const val ID_AGREE_MARKETING_TIP = "Combo.OverseaProtocol.AgreeMarketingTip"
    private const val ID_AGREE_USER_AGREEMENT_CHECK_BOX = "Combo.OverseaProtocol.AgreeUserAgreementCheckBox"
    private const val ID_AGREE_USER_AGREEMENT_TIP = "Combo.OverseaProtocol.AgreeUserAgreementTip"
    private const val ID_AGREE_USER_PRIVACY_CHECK_BOX = "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox"
    private const val ID_AGREE_USER_PRIVACY_TIP = "Combo.OverseaProtocol.AgreeUserPrivacyTip"
    private const val ID_MARKETING_HYPER_LINK = "Combo.OverseaProtocol.MarketingHyperLink"
    private const val ID_MARKETING_OPTIONAL_TIP = "Combo.OverseaProtocol.MarketingOptionalTip"
    private const val ID_NOTICE = "Combo.OverseaProtocol.Notice"
    private const val ID_REFUSE_BUTTON = "Combo.OverseaProtocol.RefuseButton"
    private const val ID_TITLE = "Combo.OverseaProtocol.Title"
    private const val ID_USER_AGREEMENT_HYPER_LINK = "Combo.OverseaProtocol.UserAgreementHyperLink"
    private const val ID_USER_AGREEMENT_OPTIONAL_TIP = "Combo.OverseaProtocol.UserAgreementOptionalTip"
    private const val ID_USER_PRIVACY_HYPER_LINK = "Combo.OverseaProtocol.UserPrivacyHyperLink"
    private const val ID_USER_PRIVACY_OPTIONAL_TIP = "Combo.OverseaProtocol.UserPrivacyOptionalTip"

    @JvmField
    var isMarketingAgreementBoxChecked: Boolean = false

    /**
     * Stays empty until showAgreement runs, so shouldShowKoreanPrivacySummary returns false before
     * the first call.
     */
    var countryCode: String = ""

    private fun registerAcceptButton(
        uid: String?,
        token: String?,
        manager: IElementsManager,
        presenter: BasePresenter,
        entity: MarketingAgreementEntity?,
    ) {
        // The lambda captures this value once, at registration, while
        // isMarketingAgreementBoxChecked is read from the field when the button is pressed.
        val isAgreementUpdated = shouldShowMarketingAgreement(entity)
        // presenter.accept runs before the interface is closed, so the acceptance is handed off
        // while the screen is still registered as open.
        val acceptButtonEvent: (JSONObject, INormalCallback?) -> Unit = { _, _ ->
            presenter.accept(uid, token, isAgreementUpdated, isMarketingAgreementBoxChecked, entity)
            ReplaceableUIManager.closeUserInterface(INTERFACE_OVERSEA_PROTOCOL)
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_ACCEPT_BUTTON,
                invocation = acceptButtonEvent,
                text = UPTools.getString("accept"),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * The checkbox gets the no-op handler from registerSimpleElement, so its check state is not
     * tracked by this object.
     */
    private fun registerAllSelector(manager: IElementsManager) {
        registerSimpleElement(manager, ID_AGREE_ALL_CHECK_BOX)
        registerSimpleElement(manager, ID_AGREE_ALL_TIP, text = UPTools.getString("user_agreement_all_agree"))
    }

    /**
     * Wraps the screen as a BaseActivityComboUIEvent so ReplaceableUIManager can show and close it
     * through the activity it launches.
     */
    private fun registerDefaultOverseaProtocol(presenter: BasePresenter) {
        val overseaProtocolInterface = object :
            BaseActivityComboUIEvent<IUILifecycle>(INTERFACE_OVERSEA_PROTOCOL) {
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // The same presenter that handles accept and refuse also serves as the interface's
            // lifecycle presenter.
            override fun getLifecyclePresenter(): IUILifecycle {
                return presenter
            }

            // FLAG_ACTIVITY_NEW_TASK allows the start even when the current context is not an
            // activity task. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
            // OverseaProtocolActivity instead of stacking a second one.
            override fun show() {
                val topActivity = ComboApplication.getCurrentActivity()
                val intent = Intent(topActivity, OverseaProtocolActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(topActivity, intent)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(overseaProtocolInterface)
    }

    /**
     * Registers a toast interface whose show() displays the text of its Common.Toast.Notice
     * element. close() is empty and the lifecycle is IUILifecycle.NONE.
     */
    private fun registerDefaultToast() {
        val toastInterface = object : AbstractComboUIEvent<IUILifecycle>("Common.Toast") {
            override fun close() {
            }

            override fun getLifecyclePresenter(): IUILifecycle {
                return IUILifecycle.NONE
            }

            override fun show() {
                ToastUtils.show(findElementById("Common.Toast.Notice").text)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(toastInterface)
        // The notice element is looked up through the interface id after the interface is
        // registered, and its text is the agree-tips string that show() will display.
        registerSimpleElement(
            ReplaceableUIManager.getInterfaceEvent("Common.Toast").elementsManager(),
            elementId = "Common.Toast.Notice",
            text = UPTools.getString("user_agreement_agree_tips"),
        )
    }

    /**
     * The hyperlink is shown only when the marketing agreement needs a decision. Clicking it
     * passes the entity's content URL to the presenter.
     */
    private fun registerMarketingAgreementHyperLink(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
        title: String,
        url: String,
        isAgreementUpdated: Boolean,
    ) {
        val clickEvent: (JSONObject, INormalCallback?) -> Unit = { _, _ ->
            presenter.showMarketingAgreement(url)
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_MARKETING_HYPER_LINK,
                invocation = clickEvent,
                text = title,
                visible = isAgreementUpdated,
                hintText = null,
            )
        )
    }

    /**
     * Registers the four marketing elements: checkbox, agree tip, hyperlink and optional tip. All
     * of them are visible only when shouldShowMarketingAgreement is true.
     */
    private fun registerMarketingAgreementSelector(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
        entity: MarketingAgreementEntity?
    ) {
        val isAgreementUpdated = shouldShowMarketingAgreement(entity)
        registerMarketingCheckbox(manager, isAgreementUpdated)
        registerSimpleElement(
            manager,
            ID_AGREE_MARKETING_TIP,
            text = UPTools.getString("agree"),
            visibility = isAgreementUpdated,
        )
        // With a null entity, title and url become empty strings. The link is then hidden anyway,
        // because shouldShowMarketingAgreement returns false for null.
        registerMarketingAgreementHyperLink(
            manager = manager,
            presenter = presenter,
            title = entity?.title.orEmpty(),
            url = entity?.contentUrl.orEmpty(),
            isAgreementUpdated = isAgreementUpdated
        )
        registerSimpleElement(
            manager,
            ID_MARKETING_OPTIONAL_TIP,
            text = UPTools.getString("user_agreement_optional"),
            visibility = isAgreementUpdated
        )
    }

    /**
     * Each check change overwrites the shared flag. optBoolean yields false when the JSON has no
     * "checked" key or a non-boolean value.
     */
    private fun registerMarketingCheckbox(manager: IElementsManager, isAgreementUpdated: Boolean) {
        val checkChangeEvent: (JSONObject, INormalCallback?) -> Unit = { json, _ ->
            isMarketingAgreementBoxChecked = json.optBoolean("checked", false)
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_AGREE_MARKETING_CHECK_BOX,
                invocation = checkChangeEvent,
                text = "",
                visible = isAgreementUpdated,
                hintText = null,
            )
        )
    }

    /**
     * Chooses the notice text. isFirstShow=false always gives the marketing content, whatever
     * isUserAgreementUpdated is. isFirstShow=true with an update gives the update content.
     * Otherwise the default content is used.
     */
    private fun registerNotice(manager: IElementsManager, isFirstShow: Boolean, isUserAgreementUpdated: Boolean) {
        val noticeTextId = when {
            !isFirstShow -> {
                "user_agreement_marketing_content"
            }

            isUserAgreementUpdated -> {
                "user_agreement_update_content"
            }

            else -> {
                "user_agreement_content"
            }
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_NOTICE,
                invocation = { _, _ -> },
                text = UPTools.getString(noticeTextId),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * Refusing does not reject directly. It opens the confirm UI with the marketing check state
     * computed when the button is pressed.
     */
    private fun registerRefuseButton(
        manager: IElementsManager, presenter: BasePresenter, entity: MarketingAgreementEntity?
    ) {
        val refuseButtonEvent: (JSONObject, INormalCallback?) -> Unit = { _, _ ->
            ConfirmManager.showConfirmUI(
                presenter = presenter,
                lastUIId = INTERFACE_OVERSEA_PROTOCOL,
                marketingCheckState = UserAgreementHandler.getMarketingCheckState(entity, isMarketingAgreementBoxChecked)
            )
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_REFUSE_BUTTON,
                invocation = refuseButtonEvent,
                text = UPTools.getString("cancel"),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * Helper for display-only elements: a no-op handler, empty text and visible by default.
     */
    private fun registerSimpleElement(
        manager: IElementsManager, elementId: String, text: String = "", visibility: Boolean = true,
    ) {
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = elementId,
                invocation = { _, _ -> },
                text = text,
                visible = visibility,
                hintText = null,
            )
        )
    }

    /**
     * Chooses the title. For example, isFirstShow=false with a marketing update gives the
     * marketing update title. isFirstShow=false without one falls through to the
     * isUserAgreementUpdated check, then to the default title.
     */
    private fun registerTitle(
        manager: IElementsManager,
        isFirstShow: Boolean,
        isUserAgreementUpdated: Boolean,
        isMarketingAgreementUpdated: Boolean,
    ) {
        val titleTextId = when {
            !isFirstShow && isMarketingAgreementUpdated -> {
                "user_agreement_marketing_update_title"
            }

            isUserAgreementUpdated -> {
                "user_agreement_update_title"
            }

            else -> {
                "user_agreement_title"
            }
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_TITLE,
                invocation = { _, _ -> },
                text = UPTools.getString(titleTextId),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * The link text comes from resources, and a click asks the presenter to show the user
     * agreement.
     */
    private fun registerUserAgreementHyperLink(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
    ) {
        val clickEvent: (JSONObject, INormalCallback?) -> Unit = { _, _ ->
            presenter.showUserAgreement()
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_USER_AGREEMENT_HYPER_LINK,
                invocation = clickEvent,
                text = UPTools.getString("user_agreement_notice_ua"),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * Mirrors the privacy selector: checkbox and agree tip without handlers, a clickable link, and
     * a tip using the "required" string rather than "optional".
     */
    private fun registerUserAgreementSelector(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
    ) {
        registerSimpleElement(manager, ID_AGREE_USER_AGREEMENT_CHECK_BOX)
        registerSimpleElement(manager, ID_AGREE_USER_AGREEMENT_TIP, text = UPTools.getString("agree"))
        registerUserAgreementHyperLink(manager = manager, presenter = presenter)
        registerSimpleElement(
            manager, ID_USER_AGREEMENT_OPTIONAL_TIP, text = UPTools.getString("user_agreement_required")
        )
    }

    /**
     * Same pattern as the user agreement link, but a click asks the presenter to show the privacy
     * policy.
     */
    private fun registerUserPrivacyHyperLink(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
    ) {
        val clickEvent: (JSONObject, INormalCallback?) -> Unit = { _, _ ->
            presenter.showUserPrivacy()
        }
        manager.registerElement(
            ComboElementFactory.baseElement(
                id = ID_USER_PRIVACY_HYPER_LINK,
                invocation = clickEvent,
                text = UPTools.getString("user_agreement_notice_privacy"),
                visible = true,
                hintText = null,
            )
        )
    }

    /**
     * Registers the privacy checkbox, agree tip, link and required tip, all always visible.
     */
    private fun registerUserPrivacySelector(
        manager: IElementsManager,
        presenter: OverseaProtocolPresenter,
    ) {
        registerSimpleElement(manager, ID_AGREE_USER_PRIVACY_CHECK_BOX)
        registerSimpleElement(manager, ID_AGREE_USER_PRIVACY_TIP, text = UPTools.getString("agree"))
        registerUserPrivacyHyperLink(manager = manager, presenter = presenter)
        registerSimpleElement(
            manager, ID_USER_PRIVACY_OPTIONAL_TIP, text = UPTools.getString("user_agreement_required")
        )
    }

    /**
     * True when the entity exists and its reason is NEW_AGREEMENT or AGREEMENT_UPDATE, or its
     * userStatus is DENIED. TextUtils.equals treats a null field as unequal to these strings. For
     * example, reason=null with userStatus="DENIED" gives true, and a null entity gives false.
     */
    private fun shouldShowMarketingAgreement(entity: MarketingAgreementEntity?): Boolean {
        return entity != null && (TextUtils.equals(
            entity.reason, "NEW_AGREEMENT"
        ) || TextUtils.equals(
            entity.reason, "AGREEMENT_UPDATE"
        ) || TextUtils.equals(
            entity.userStatus, "DENIED"
        ))
    }

    /**
     * Lowercasing lets both "KR" and "kr" match, and the runtime config switch must also be on.
     * The logged values are the same ones the result is computed from.
     */
    fun shouldShowKoreanPrivacySummary(): Boolean {
        ComboLog.d("country: ${countryCode.lowercase()}, combo config: ${ConfigCenter.runtimeConfig().koreanUserPrivacySummaryConfig()}")
        return countryCode.lowercase() == "kr" && ConfigCenter.runtimeConfig()
            .koreanUserPrivacySummaryConfig()
    }

    /**
     * Prepares and shows the consent screen. Each call rebuilds the presenter, listeners and every
     * element, and resets the shared marketing flag.
     */
    fun showAgreement(
        uid: String?,
        token: String?,
        isFirstShow: Boolean,
        isUserAgreementUpdated: Boolean,
        entity: MarketingAgreementEntity?,
        countryCode: String
    ) {
        // The qualified name is needed because the countryCode parameter shadows the property.
        OverseaProtocolManager.countryCode = countryCode
        // Clears any choice left over from an earlier screen before new handlers can read the
        // flag.
        isMarketingAgreementBoxChecked = false
        val presenter = OverseaProtocolPresenter(INTERFACE_OVERSEA_PROTOCOL, uid)

        registerDefaultToast()
        registerDefaultOverseaProtocol(presenter)
        val interfaceEvent =
            ReplaceableUIManager.getInterfaceEvent(INTERFACE_OVERSEA_PROTOCOL)
        // A system back press goes through the same confirm UI as the refuse button. Destruction
        // calls refuseAndDestroy with the check state at that moment.
        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                // 点击了系统返回键, 触发用户放弃同意
                ConfirmManager.showConfirmUI(
                    presenter = presenter,
                    lastUIId = INTERFACE_OVERSEA_PROTOCOL,
                    marketingCheckState = UserAgreementHandler.getMarketingCheckState(entity, isMarketingAgreementBoxChecked)
                )
            }

            override fun onDestroyed() {
                // 用户协议页面被销毁,非用户同意,触发未被同意的回调
                presenter.refuseAndDestroy(UserAgreementHandler.getMarketingCheckState(entity, isMarketingAgreementBoxChecked))
            }
        })

        // The title's marketing-update flag is true only for reason "AGREEMENT_UPDATE", while the
        // marketing elements also appear for NEW_AGREEMENT and DENIED.
        interfaceEvent.elementsManager().let { manager ->
            registerTitle(manager, isFirstShow, isUserAgreementUpdated, entity?.reason == "AGREEMENT_UPDATE")
            registerNotice(manager, isFirstShow, isUserAgreementUpdated)
            registerAllSelector(manager)
            registerUserAgreementSelector(manager, presenter)
            registerUserPrivacySelector(manager, presenter)
            registerMarketingAgreementSelector(manager, presenter, entity)
            registerAcceptButton(uid, token, manager, presenter, entity)
            registerRefuseButton(manager, presenter, entity)
        }
        // Shown last, after all elements and listeners are registered on the interface.
        ReplaceableUIManager.showUserInterface(INTERFACE_OVERSEA_PROTOCOL)
    }
}
