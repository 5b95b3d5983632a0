/*
 * Shows a dialog that sets the haptic strength (strong, weak or off) and lets the user feel sample
 * effects tied to game buttons. onCreate inflates the layout, marks the option that matches
 * RichTapManager's current type, and then wires the click handlers. Each option click sets the
 * selected state on all three option views so that only one stays selected, stores the type in
 * RichTapManager, and writes it into the value from viewModel.getVibrationType(). The sample
 * buttons play a named tap event and report it with the current type coded as 1 for strong, 2 for
 * weak and 0 otherwise. The close icon reports the type with the same coding.
 */
package com.landaren.gamecloud.playcenter.view

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import com.landaRen.cloudgames.Nap.R
import app.dialog.BaseActivity2
import app.notch.PlayCenterViewModel
import app.track.TrackHelper2.trackEvent
import utils.onClick
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.RichTapSettingClose
import com.landaren.zennorio.track.RichTapSettingGameButton

/**
 * 震动反馈设置
 */
class VibrationSettingDialog(
    private val activity: AppCompatActivity,
    private val viewModel: PlayCenterViewModel,
    private val onCloseClick: () -> Unit,
) : BaseActivity2(activity), LifecycleObserver {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_vibration_setting)
        // Back presses and outside taps do not dismiss the dialog, so the close icon is the only
        // way out that this code provides, and it is the path that runs onCloseClick and the close
        // event.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.ivClose)
            .onClick {
                dismiss()
                onCloseClick.invoke()
                // The type is read after dismiss and the callback have run, so the event reports
                // the type in effect at close time. For example, weak gives 2, and off falls to
                // the else branch and gives 0.
                trackEvent(
                    ActionType.RICH_TAP_SETTING_CLOSE, RichTapSettingClose(
                        when (RichTapManager.getVibrationType()) {
                            RichTapManager.VibrationType.VibrationTypeStrong -> 1
                            RichTapManager.VibrationType.VibrationTypeWeak -> 2
                            else -> 0
                        }
                    )
                )
            }
        // The starting selection mirrors the stored type. This when has no else branch, so any
        // other value leaves all three options with their layout defaults.
        when (RichTapManager.getVibrationType()) {
            RichTapManager.VibrationType.VibrationTypeStrong -> {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    true
                )
            }
            RichTapManager.VibrationType.VibrationTypeWeak -> {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    true
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    false
                )
            }
            RichTapManager.VibrationType.VibrationTypeClose -> {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    true
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    false
                )
            }
        }
        // The option views are updated first and then RichTapManager is changed. The view-model
        // value is written last, so code reading RichTapManager during that write sees the new
        // type. The weak and off handlers below follow the same order.
        findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong)
            .onClick {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    true
                )
                RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeStrong)
                viewModel.getVibrationType().value =
                    RichTapManager.VibrationType.VibrationTypeStrong
            }
        findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak)
            .onClick {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    true
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    false
                )
                RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeWeak)
                viewModel.getVibrationType().value =
                    RichTapManager.VibrationType.VibrationTypeWeak
            }
        findViewById<ConstraintLayout>(R.id.clVibrationOptionClose)
            .onClick {
                findViewById<ConstraintLayout>(R.id.clVibrationOptionClose).setSelected(
                    true
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionWeak).setSelected(
                    false
                )
                findViewById<ConstraintLayout>(R.id.clVibrationOptionStrong).setSelected(
                    false
                )
                RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeClose)
                viewModel.getVibrationType().value =
                    RichTapManager.VibrationType.VibrationTypeClose
            }

        // Each sample button passes the enum constant's name string to playTapEvent, for example
        // "UltimateAttack", and the effect plays at whatever strength is currently stored. The
        // analytics label is a separate snake-case string, "ultimate_attack".
        findViewById<ImageView>(R.id.ivUltimateAttack)
            .setOnClickListener {
                RichTapManager.playTapEvent(RichTapManager.RichTapEventEnum.UltimateAttack.name)
                trackGameButton("ultimate_attack")
            }
        findViewById<ImageView>(R.id.ivSwitchingAgent)
            .setOnClickListener {
                RichTapManager.playTapEvent(RichTapManager.RichTapEventEnum.SwitchingAgent.name)
                trackGameButton("switch_agent")
            }
        findViewById<ImageView>(R.id.ivDashAttack)
            .setOnClickListener {
                RichTapManager.playTapEvent(RichTapManager.RichTapEventEnum.DashAttack.name)
                trackGameButton("dash_attack")
            }
        findViewById<ImageView>(R.id.ivBasicAttack)
            .setOnClickListener {
                RichTapManager.playTapEvent(RichTapManager.RichTapEventEnum.BasicAttack.name)
                trackGameButton("basic_attack")
            }
        findViewById<ImageView>(R.id.ivSpecialAttack)
            .setOnClickListener {
                RichTapManager.playTapEvent(RichTapManager.RichTapEventEnum.SpecialAttack.name)
                trackGameButton("special_attack")
            }
    }

    /**
     * Reports a sample-button tap with the current type and the button label. For example, with
     * weak selected, a tap on dash attack sends 2 and "dash_attack". The numeric coding must stay
     * in step with the mapping in the close handler so that both events use the same values.
     */
    private fun trackGameButton(btnName: String) {
        trackEvent(
            ActionType.RICH_TAP_SETTING_GAME_BUTTON, RichTapSettingGameButton(
                when (RichTapManager.getVibrationType()) {
                    RichTapManager.VibrationType.VibrationTypeStrong -> 1
                    RichTapManager.VibrationType.VibrationTypeWeak -> 2
                    else -> 0
                }, btnName
            )
        )
    }

}
