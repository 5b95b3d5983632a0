/*
 * Builds and shows the user-agreement screen under the UI id "Combo.Protocol". showAgreement
 * creates a ProtocolPresenter, registers a default activity-based implementation, and hooks
 * back-press and destroy events to the presenter. It then registers each text, hyperlink and
 * button element on the element manager before asking ReplaceableUIManager to show the screen.
 * Every method first checks the shared m__m field and, when it claims the call, hands over its
 * arguments and returns without running its own body.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object ProtocolManager {
    @Suppress("LongMethod")
    fun showAgreement(uid: String?, token: String?, isUserAgreementUpdated: Boolean) {
        // Each method has its own redirect index, 0 here through 9 in registerRefuseButton. Its
        // arguments are packed into the array in parameter order. When isRedirect is true the
        // early return skips the whole body, so nothing below is registered or shown.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(uid, token, isUserAgreementUpdated))
            return
        }
        // register presenter
        val presenter = ProtocolPresenter("Combo.Protocol", uid)
        // register default interface implement : activity
        registerDefaultProtocol(presenter)
        // register activity interface listener
        val activityLikeListenPresenter =
            ReplaceableUIManager.getInterfaceEvent("Combo.Protocol").apply {
                // Back press opens the same confirmation UI as the refuse button, so leaving with
                // back never skips the accept-or-refuse decision.
                registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
                    }

                    // Destroy of the screen is forwarded so the presenter can release what it
                    // holds even when neither button was pressed.
                    override fun onDestroyed() {
                        presenter.onDestroy()
                    }
                })
            }
        // The same element manager receives every element below. All of them must be registered
        // before showUserInterface runs, or the screen would be shown without them.
        val loader = activityLikeListenPresenter.elementsManager()
        registerTitle(loader, isUserAgreementUpdated)
        registerNotice(loader)
        registerUserAgreementHyperlink(loader, presenter)
        registerUserPrivacyHyperlink(loader, presenter)
        registerMinorsHyperlink(loader, presenter)
        registerThirdSDKHyperlink(loader, presenter)
        // Only the accept button receives uid and token; the lambda it registers captures them and
        // passes them on when it is clicked.
        registerAcceptButton(uid, token, loader, presenter)
        registerRefuseButton(loader, presenter)
        ReplaceableUIManager.showUserInterface("Combo.Protocol")
    }

    /**
     * Supplies the default interface for "Combo.Protocol", which shows the screen as
     * ProtocolActivity and lets the given presenter drive its lifecycle.
     */
    private fun registerDefaultProtocol(presenter: BasePresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(presenter))
            return
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
                BaseActivityComboUIEvent<IUILifecycle>("Combo.Protocol") {
                override fun getLifecyclePresenter(): IUILifecycle {
                    return presenter
                }

                override fun show() {
                    // With no current activity there is nothing to start from, so show returns and
                    // no screen appears.
                    val activity = ComboApplication.getCurrentActivity() ?: return
                    val intent = Intent(activity, ProtocolActivity::class.java).apply {
                        // CLEAR_TOP reuses an existing ProtocolActivity instead of stacking a
                        // second one. NEW_TASK lets the intent start even from a context outside
                        // an activity task.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // on Huawei cloud game devices the activity is started after a short delay
                    if (SDKInfo.isZennoRio() &&
                        DeviceUtils.getDeviceManufacturer().lowercase() == "huawei"
                    ) {
                        // The delayed start runs on the main looper 500 ms later. The return below
                        // stops the immediate start, so the activity is launched only once.
                        Handler(Looper.getMainLooper()).postDelayed({
                            startActivity(activity, intent)
                        }, 500)
                        return
                    }
                    startActivity(activity, intent)
                }

                // The base close runs first, then the presenter is told the activity is finishing.
                override fun closeUI() {
                    super.closeUI()
                    presenter.onActivityFinish()
                }

                // Closing here simply finishes the given activity.
                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }
            })
    }

    private fun registerTitle(loader: IElementsManager, isUpdate: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(loader, isUpdate))
            return
        }
        // For example, isUpdate = true loads "user_agreement_update_title" and false loads
        // "user_agreement_title", so a returning user sees an update heading instead.
        val titleResName = if (isUpdate) {
            "user_agreement_update_title"
        } else {
            "user_agreement_title"
        }
        // The click handler ignores both of its arguments and does nothing, so the title is
        // display text only. The true and null arguments are passed the same way for every element
        // in this object.
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.Title",
                { _, _ -> },
                UPTools.getString(titleResName),
                true,
                null
            )
        )
    }

    private fun registerNotice(loader: IElementsManager) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(loader))
            return
        }
        // Like the title, the notice has an empty click handler; its string includes the
        // third-party privacy content.
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.Notice",
                { _, _ -> },
                UPTools.getString("user_agreement_notice_content_with_third_privacy"),
                true,
                null
            )
        )
    }

    private fun registerUserAgreementHyperlink(loader: IElementsManager, presenter: ProtocolPresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(loader, presenter))
            return
        }
        // Each hyperlink element pairs a display string with a click handler that calls one
        // presenter method. Here a click calls showUserAgreement, and the next three links follow
        // the same pattern with their own strings and methods.
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.UserAgreementHyperLink",
                { _, _ ->
                    presenter.showUserAgreement()
                },
                UPTools.getString("user_agreement_notice_ua"),
                true,
                null
            )
        )
    }

    private fun registerUserPrivacyHyperlink(loader: IElementsManager, presenter: ProtocolPresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(loader, presenter))
            return
        }
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.UserPrivacyHyperLink",
                { _, _ ->
                    presenter.showUserPrivacy()
                },
                UPTools.getString("user_agreement_notice_privacy"),
                true,
                null
            )
        )
    }

    private fun registerMinorsHyperlink(loader: IElementsManager, presenter: ProtocolPresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(loader, presenter))
            return
        }
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.MinorsHyperLink",
                { _, _ ->
                    presenter.showMinorAgreement()
                },
                UPTools.getString("user_agreement_notice_minors"),
                true,
                null
            )
        )
    }

    private fun registerThirdSDKHyperlink(loader: IElementsManager, presenter: ProtocolPresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(loader, presenter))
            return
        }
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.ThirdPrivacyHyperLink",
                { _, _ ->
                    presenter.showThirdPrivacy()
                },
                UPTools.getString("user_agreement_notice_third_privacy"),
                true,
                null
            )
        )
    }

    private fun registerAcceptButton(uid: String?, token: String?, loader: IElementsManager, presenter: BasePresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(uid, token, loader, presenter))
            return
        }
        // A click records acceptance through the presenter first and only then closes
        // "Combo.Protocol". Reversing these could close the screen before acceptance is recorded.
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.AcceptButton",
                { _, _ ->
                    presenter.accept(uid, token)
                    ReplaceableUIManager.closeUserInterface("Combo.Protocol")
                },
                UPTools.getString("accept"),
                true,
                null
            )
        )
    }

    private fun registerRefuseButton(loader: IElementsManager, presenter: BasePresenter) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, arrayOf(loader, presenter))
            return
        }
        // Refuse does not close the screen itself; it opens the same confirmation UI as back press
        // and leaves the outcome to that flow.
        loader.registerElement(
            ComboElementFactory.baseElement(
                "Combo.Protocol.RefuseButton",
                { _, _ ->
                    ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
                },
                UPTools.getString("refuse"),
                true,
                null
            )
        )
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
