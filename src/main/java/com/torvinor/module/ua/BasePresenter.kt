/*
 * Base presenter for user-agreement screens: it forwards accept and refuse decisions to the
 * UserAgreementHandler singleton and opens agreement text in WebActivity. Two flags connect the
 * calls. Accept sets both flags, while refuse sets only isFinished. onDestroy goes through
 * refuseAndDestroy, which refuses on the user's behalf if no decision was recorded.
 * onActivityFinish reports isAccepted, so it reflects a decision only when called after accept or
 * refuse.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.constants.AgreementType
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub

abstract class BasePresenter(
    currentInterfaceId: String,
    val uid: String?
) : BaseInterfacePresenterWithOutSub(currentInterfaceId) {
    /**
     * Set by accept or refuse; once true, destroying the presenter no longer triggers an automatic
     * refuse.
     */
    var isFinished = false
    /**
     * Only accept sets this; onActivityFinish passes it to the handler.
     */
    var isAccepted = false

    /**
     * 同意用户协议操作
     *
     * @param uid                                uid
     * @param token                              token
     * @param needRecordMarketingAgreementState  是否需要记录营销协议状态
     * @param marketingAgreementState            当前营销协议选择状态
     * @param marketingAgreementEntity           营销协议信息
     */
    fun accept(
        uid: String?,
        token: String?,
        needRecordMarketingAgreementState: Boolean = false,
        marketingAgreementState: Boolean = false,
        marketingAgreementEntity: MarketingAgreementEntity? = null
    ) {
        // The handler takes the arguments in a different order from this method's parameters: the
        // record flag comes first and the marketing state last.
        UserAgreementHandler.getInstance().onAccept(
            needRecordMarketingAgreementState,
            uid,
            token,
            marketingAgreementEntity,
            marketingAgreementState
        )
        isFinished = true
        isAccepted = true
    }

    /**
     * 拒绝用户协议操作
     *
     * @param marketingCheckState 营销协议勾选状态
     */
    fun refuse(marketingCheckState: Boolean? = null) {
        UserAgreementHandler.getInstance().onRefuse(uid, marketingCheckState)
        isFinished = true
    }

    fun onActivityFinish() {
        UserAgreementHandler.getInstance().onActivityFinish(isAccepted)
    }

    override fun onDestroy() {
        refuseAndDestroy()
    }

    /**
     * Open so subclasses can pass a marketing check state. super.onDestroy runs first. The refuse
     * follows only if no decision was made and SDKInfo.clientType is not 8, so closing an
     * undecided screen counts as a refusal.
     */
    open fun refuseAndDestroy(marketingCheckState: Boolean? = null) {
        super.onDestroy()
        if (!isFinished && SDKInfo.clientType != 8) {
            refuse(marketingCheckState)
        }
    }

    fun showUserAgreement() {
        showAgreement(AgreementType.USER_AGREEMENT)
    }

    fun showUserPrivacy() {
        showAgreement(AgreementType.PRIVATE_AGREEMENT)

    }

    /**
     * Uses the current activity as the launch context. If there is none, nothing is started and
     * only an error is logged. The type reaches WebActivity in the agreement_type extra.
     */
    fun showAgreement(type: Int) {
        ComboApplication.getCurrentActivity()?.run {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("agreement_type", type)
            startActivity(intent)
        } ?: ComboLog.e("can not find current activity when show agreement with type $type")
    }
}
