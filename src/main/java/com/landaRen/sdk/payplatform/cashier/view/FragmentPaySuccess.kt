/*
 * Shows the payment-success screen inside the cashier activity. onCreateView inflates the binding,
 * and onViewCreated then uses it to report the show event and wire the button. The button posts to
 * the activity-scoped VMContainer to close the host activity. The texts depend on the pay source
 * and the current order, and a custom font or italic button style is applied last.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.enum_.PayFromType
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayResultSuccessBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class FragmentPaySuccess : Fragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated, so reading it before the view is created
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var resultSuccessFragment: FragmentLaisonPayResultSuccessBinding

    /**
     * Scoped to the host activity, so closeActivity is the same LiveData the activity and its
     * other fragments observe.
     */
    private val containerVM by activityViewModels<VMContainer>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        resultSuccessFragment =
            FragmentLaisonPayResultSuccessBinding.inflate(inflater, container, false)
        return resultSuccessFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")

        EventTrack.reportPaySuccessShow()
        resultSuccessFragment.backToGameButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("backToGameButton onSingleClick")
                // postValue delivers on the main thread later, so the event report below runs
                // before observers see the close request.
                containerVM.closeActivity.postValue(true)
                EventTrack.reportSuccessBackToGame()
            }
        })

        // A missing customPayInfo or payFromType becomes an empty string, so the comparison below
        // never sees null.
        val payFromType = LasionConfig.customPayInfo?.payFromType ?: ""
        if(payFromType == PayFromType.CLOUD.value || payFromType == PayFromType.CLOUD_BUY_GAME_ITEM.value){
            resultSuccessFragment.backToGameButton.text =  getText(R.string.lasion_pay_success_dialog_finish)
            // The product name is appended to the cloud prefix, and missing order info or name
            // leaves just the prefix.
            resultSuccessFragment.itemInfoText.text = getText(R.string.lasion_pay_success_dialog_content_prefix_for_cloud).toString() + (CashierConfig.currentOrderInfo?.productName ?: "")
        }else {
            resultSuccessFragment.backToGameButton.text =  getText(R.string.lasion_pay_success_dialog_back_to_game)
            resultSuccessFragment.itemInfoText.text = getText(R.string.lasion_pay_success_dialog_check_state)
        }


        val typeFace = FontUtils.createTypeface(resultSuccessFragment.root.context)
        typeFace?.let {
            FontUtils.applyFont(resultSuccessFragment.root, it )
        }
        // The italic button style is used only when no custom typeface was created, so the two are
        // never combined.
        if (typeFace == null && CashierConfig.buttonTextItalic) {
            FontUtils.changeButtonStyle(resultSuccessFragment.root )
        }
    }

}
