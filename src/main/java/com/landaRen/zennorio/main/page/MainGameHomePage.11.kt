package com.landaren.zennorio.main.page

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.announcement.PageLifecycleListener
import app.announcement.RemindManager
import app.zennorio.enqueue.QueueFloatingManager
import app.news.QueueNewsRowBinder
import com.landaren.zennorio.BuildConfig
import app.track3.track
import app.util.StickyLiveData
import utils.dp2px
import utils.gone
import utils.invisible
import utils.show
import utils.showToast
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.track.ActionType
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config3.UserSession

class MainGameHomePage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PageLifecycleListener {
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // 隐藏钱包组件的样式
    private var currentState: Int
    private lateinit var stringList: List<String>
    private val bannerAdapter: QueueNewsRowBinder
    private val flagLiveData: StickyLiveData<Boolean>
    private var currentStyle: Int//当前的样式
    private val bottomOffset: Int
    private val blurRadiusSmall: Int
    private val blurRadiusMedium: Int
    private val styleLogoNoPass: Int
    private val animDuration: Int
    private val bannerBottomMargin: Int
    private val endOffset2: Int

    /**
     * 改变钱包组件的位置样式
     */

    fun applyLayoutStyle(style: Int) {
        if (m__m?.isRedirect("77205232", 42) == true) {
            m__m?.invocationDispatch("77205232", 42, this, style)
            return
        }

        // This delegates before the same-style check, so applyNewsLayoutStyle does its own
        // de-duplication.
        if (BuildConfig.module_excludeCoin) {
            applyNewsLayoutStyle(style)
            return
        }
        // A repeated style skips everything below, including the charge-button visibility refresh.
        if (currentStyle == style) return


        // The hidden style skips the charge-button update and both apply*Layout calls. The next
        // visible style re-runs them because currentStyle now differs.
        if (style == currentState) {
            areaBanner.gone()
            areaWalletInfo.gone()
            currentStyle = currentState
            return
        }

        // This must run before the branches, because the hidden style above may have left the
        // wallet gone.
        areaWalletInfo.show()
        if (style == styleLogoNoPass) {
            areaBanner.gone()
            areaCloudPass.gone()

            areaWalletInfo.apply {
                // Each branch builds fresh params instead of mutating the old ones, so constraints
                // from the previous style cannot leak into this one. verticalBias 1 with
                // bottomMargin 30dp pins the wallet to the bottom edge.
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.ivHomeLogo
                    topToBottom = R.id.ivHomeLogo
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(228), dp2px(40)).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaFreeTime.apply {
                // A width of 0 matches the constraints, so free time spans exactly the 228dp of
                // areaCoin.
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCoin
                    endToEnd = R.id.areaCoin
                    topToBottom = R.id.areaCoin
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }
        } else if (style == blurRadiusMedium) {
            areaBanner.gone()
            areaCloudPass.show()

            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.ivHomeLogo
                    topToBottom = R.id.ivHomeLogo
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCloudPass.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(228), ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaCoin.apply {
                // Coin and free time both take the cloud pass's start and end, which stacks three
                // 228dp-wide rows.
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCloudPass
                    endToEnd = R.id.areaCloudPass
                    topToBottom = R.id.areaCloudPass
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCloudPass
                    endToEnd = R.id.areaCloudPass
                    topToBottom = R.id.areaCoin
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }
        } else if(style == blurRadiusSmall){
            areaBanner.show()
            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.areaBanner
                    endToEnd = R.id.areaBanner
                    topToBottom = R.id.areaBanner
                    topMargin = dp2px(6)
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }
            areaCloudPass.gone()
            areaCoin.apply {
                // The coin is 206x58dp on the left. Free time takes the remaining width, and its
                // height of 0 stretches it between the coin's top and bottom.
                layoutParams = ConstraintLayout.LayoutParams(dp2px(206), dp2px(58)).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.areaFreeTime
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToEnd = R.id.areaCoin
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(11)
                    topToTop = R.id.areaCoin
                    bottomToBottom = R.id.areaCoin
                }
            }
        } else {
            areaBanner.show()
            areaCloudPass.show()
            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.areaBanner
                    endToEnd = R.id.areaBanner
                    topToBottom = R.id.areaBanner
                    topMargin = dp2px(6)
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCloudPass.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(204), ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.areaCloudPass
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = R.id.areaCloudPass
                    leftMargin = dp2px(10)
                }
            }

            areaFreeTime.apply {
                // Free time fills from below the coin, plus 10dp, down to the parent's bottom
                // edge.
                layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = R.id.areaCoin
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = R.id.areaCoin
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    topMargin = dp2px(10)
                }
            }
        }

        // These run after the new params are set, so they see the current arrangement.
        applyCoinLayout(style)
        applyFreeTimeLayout(style)

        // When the charge key is enabled, both the charge button and the play-card pay button are
        // hidden.
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge") ) {
            btnChargeCloudTime.gone()
            setPlayCardPayBtnVisible(false)
        } else {
            btnChargeCloudTime.show()
            setPlayCardPayBtnVisible(true)
        }

        // currentStyle is updated only after a full visible layout has been applied.
        currentStyle = style
    }

    fun logout() {
        if (m__m?.isRedirect("77205232", 18) == true) {
            m__m?.invocationDispatch("77205232", 18, this)
            return
        }
        // Local state changes only inside the logout callback.
        SdkLoginManager.getInstance().callSdkLogout { code, msg ->
            when (code) {
                6 -> {
                    //退出登录成功
                    QueueFloatingManager.dismissQueueView(canBack = true)

                    clearLoginState(true)
                    UserSession.logout()
                    setBackgroundChanged(true)
                    track(ActionType.LOGOUT, context)
                    RemindManager.setHasRedDot(false)
                    refreshLoginState(false)
                }
                else -> {
                    // On any code other than 6, login state is left untouched and only the message
                    // is toasted.
                    msg.showToast()
                }
            }
        }
    }

    /**
     * 新样式下改变钱包组件的位置样式
     */
    fun applyNewsLayoutStyle(style: Int) {
        if (m__m?.isRedirect("77205232", 43) == true) {
            m__m?.invocationDispatch("77205232", 43, this, style)
            return
        }

        // Unlike applyLayoutStyle, this stores the incoming style and returns before the
        // same-style check, so repeated calls with the hidden style keep hiding both areas.
        if (style == currentState) {
            areaBanner.gone()
            areaWalletInfo.gone()
            currentStyle = style
            return
        }
        // Banner visibility is re-evaluated on every call, even when the style is unchanged. It
        // shows only when the home news key is off and the adapter has items. Invisible keeps the
        // banner's space, so views constrained to it keep their positions.
        if (!CloudConfig.isKeyEnabled(context, "cg.key_function_home_news") && bannerAdapter.getItemCount() != 0) {
            areaBanner.show()
        } else  {
            areaBanner.invisible()
        }


        //样式没变
        if(currentStyle == style){
            return
        }

        // The style is stored before the branches run, so a second call with the same style
        // returns above even if a branch threw.
        currentStyle = style
        areaWalletInfo.show()
        if (style == endOffset2) {
            // The wallet is shown first and then made invisible, so it keeps its size and position
            // while drawing nothing.
            areaWalletInfo.invisible()
        } else if (style == bannerBottomMargin) {
            areaCloudPass.invisible()
            areaFreeTimeV2.show()
            areaCloudPassHeightLine.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // -1 is UNSET in ConstraintLayout. Clearing startToEnd stops it from competing
                    // with the new startToStart anchor.
                    startToEnd = -1
                    startToStart = R.id.areaCloudPass
                }
                // Reassigning the mutated params makes the view lay out again. The casts assume
                // the parent is a ConstraintLayout and would throw otherwise.
                layoutParams = lp
            }
            areaFreeTimeV2.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = dp2px(0)
                }
                layoutParams = lp
            }
        }  else if (style == animDuration){
            areaCloudPass.show()
            areaFreeTimeV2.gone()
            areaCloudPass.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = dp2px(340)
                }
                layoutParams = lp
            }
        } else {
            areaCloudPass.show()
            areaFreeTimeV2.show()
            areaCloudPass.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = dp2px(204)
                layoutParams = params
            }
            areaCloudPassHeightLine.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToEnd = R.id.areaCloudPass
                    // This reverses the anchor swap made for the bannerBottomMargin style, so
                    // switching between styles never leaves both start constraints set.
                    startToStart = -1
                }
                layoutParams = lp
            }
            areaFreeTimeV2.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = dp2px(10)
                }
                layoutParams = lp
            }
        }
    }
}
