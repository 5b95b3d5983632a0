/*
 * Builds and shows the confirmation dialog that appears when the user declines the agreement.
 * showConfirmUI first registers a default activity-backed implementation under the id
 * Common.Confirm. It then looks up that event, attaches a back-press listener and three elements,
 * and shows it. The notice shows a tip string. The right button closes only the confirmation, so
 * the earlier agreement page is visible again. The left button records the refusal through the
 * given presenter and closes both the confirmation and the screen named by lastUIId. Registration
 * must precede getInterfaceEvent, because the lookup returns the event registered just above.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

object ConfirmManager {

    fun showConfirmUI(
        presenter: BasePresenter,
        lastUIId: String,
        marketingCheckState: Boolean? = null
    ) {
        val interfaceNum = "Common.Confirm"

        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : BaseActivityComboUIEvent<IUILifecycle>(interfaceNum) {
                override fun show() {
                    val currentActivity = ComboApplication.getCurrentActivity()
                    // NEW_TASK allows the launch from a non-activity context. CLEAR_TOP brings an
                    // existing ConfirmActivity forward by finishing the activities above it.
                    val intent = Intent(currentActivity, ConfirmActivity::class.java)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    startActivity(currentActivity, intent)
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }

                override fun getLifecyclePresenter(): IUILifecycle {
                    // An empty presenter, so the confirmation has no lifecycle logic of its own.
                    return object : BaseInterfacePresenterWithOutSub(interfaceId) {}
                }
            }
        )
        ReplaceableUIManager.getInterfaceEvent(interfaceNum).run {
            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                // Back press dismisses only the confirmation, like the reread button, and does not
                // refuse.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface(interfaceNum)
                }
            })
            elementsManager().run {
                registerNotice(this)
                registerExitButton(this, presenter, lastUIId, marketingCheckState)
                registerRereadButton(this)
            }
        }

        ReplaceableUIManager.showUserInterface(interfaceNum)
    }

    private fun registerNotice(
        elementsManager: IElementsManager
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.Notice",
                { _, _ -> },
                UPTools.getString("user_agreement_refuse_tips"),
                true,
                null
            )
        )
    }

    private fun registerRereadButton(
        elementsManager: IElementsManager
    ) {
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.RightButton",
                { _, _ ->
                    /**
                     * 关闭自己，然后回到之前的页面
                     */
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                },
                UPTools.getString("re_read"),
                true,
                null
            )
        )
    }

    /**
     * 提供给左按钮处理拒绝逻辑
     */
    private fun registerExitButton(
        elementsManager: IElementsManager,
        presenter: BasePresenter,
        lastUIId: String,
        marketingCheckState: Boolean?
    ) {
        // Exit path: calling refuse on the presenter sets its isFinished flag, so a later
        // refuseAndDestroy on that presenter does not refuse a second time. After that, both the
        // confirmation and the screen named by lastUIId are closed, in that order.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.LeftButton",
                { _, _ ->
                    presenter.refuse(marketingCheckState)
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    ReplaceableUIManager.closeUserInterface(lastUIId)
                },
                UPTools.getString("exit"),
                true,
                null
            )
        )

    }
}
