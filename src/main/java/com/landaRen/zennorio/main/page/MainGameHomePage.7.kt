package com.landaren.zennorio.main.page

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.announcement.PageLifecycleListener
import utils.dp2px
import utils.dp2pxNumber
import utils.sp2px

class MainGameHomePage : FrameLayout, PageLifecycleListener {

    companion object {
        /**
         * Every computed ratio is multiplied by this, so any overlap shrinks the area a further
         * 5%.
         */
        private const val ratioSmallStyle = 0.95F
        /**
         * Extra gap in dp added to the banner overlap before the ratio is computed.
         */
        private const val bottomOffsetDP = 10
        /**
         * Extra gap in dp added to the wallet overlap before the ratio is computed.
         */
        private const val endOffsetDP = 10

        // 热修复运行时通过字段名查找并注入
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var viewCache: HashMap<Int, View>? = null

    // 布局样式，在构造时赋值
    private val blurRadiusSmall: Int
    private val blurRadiusMedium: Int
    private val bottomOffset: Int
    private val endOffset: Int


    fun applyCoinLayout(hit: Int) {//设置余额信息Coin内部布局
        // The static field is read once so the null check and the dispatch use the same reference.
        // When the redirect is active, the patched code runs instead of this body.
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 44)) {
            m__m.invocationDispatch("77205232", 44, this, hit)
            return
        }

        // One-row style: title, count, detail icon and charge button sit on a single line. The
        // packed chain with bias 0 keeps the group left-aligned.
        if (hit == blurRadiusMedium || hit == endOffset) {

            // Fresh LayoutParams replace the old ones so that constraints from a previous style do
            // not carry over.
            findCachedView(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.tvCoinCount
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    horizontalBias = 0F
                    leftMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            findCachedView(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.tvCoinTitle
                    leftMargin = dp2px(3)
                    endToStart = R.id.ivCloudTimeDetail
                    topToTop = R.id.tvCoinTitle
                    bottomToBottom = R.id.tvCoinTitle
                }
            (findCachedView(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(9))

            findCachedView(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(10), dp2pxNumber(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    endToStart = R.id.btnChargeCloudTime
                    topToTop = R.id.tvCoinTitle
                    bottomToBottom = R.id.tvCoinTitle
                }

            findCachedView(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2pxNumber(20)
            )
                .apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    rightMargin = dp2px(12)
                }

            (findCachedView(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)
        } else if (hit == bottomOffset) {

            // Two-row style: title and count stack vertically in a packed chain, while the charge
            // button stays pinned to the right and centered.
            findCachedView(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvCoinCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }


            findCachedView(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvCoinTitle
                    topMargin = dp2px(2)
                    topToBottom = R.id.tvCoinTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            (findCachedView(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11))


            findCachedView(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(10), dp2pxNumber(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvCoinCount
                    bottomToBottom = R.id.tvCoinCount
                }


            findCachedView(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2pxNumber(20)
            )
                .apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    rightMargin = dp2px(12)

                }

            (findCachedView(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)


        } else {
            // Block style: the title spans the full width at the top, the count sits below it, and
            // the charge button sits at the bottom left.
            findCachedView(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dp2px(10)
                }


            findCachedView(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvCoinTitle
                    topToBottom = R.id.tvCoinTitle
                    bottomToTop = R.id.btnChargeCloudTime
                    topMargin = dp2px(2)
                    bottomMargin = dp2px(25)
                    // This margin is used instead of the 25 dp bottomMargin when the charge button
                    // is GONE.
                    goneBottomMargin = dp2px(14)
                }

            (findCachedView(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11))


            findCachedView(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(10), dp2pxNumber(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvCoinCount
                    bottomToBottom = R.id.tvCoinCount
                }

            findCachedView(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2pxNumber(20)
            )
                .apply {
                    startToStart = R.id.tvCoinTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(10)
                }
            (findCachedView(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)
        }


    }

    /**
     * 根据首页Logo位置与中部banner、钱包区域位置对比，判断是否遮挡，并进行相应的显示缩放调整
     */
    fun updateBannerScale(currentState: Int) {
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 62)) {
            m__m.invocationDispatch("77205232", 62, this, currentState)
            return
        }
        // top and bottom are layout positions, so they read 0 until the views are laid out. Before
        // layout no overlap is found and the reset runs.
        val ivHomeLogo = findCachedView(R.id.ivHomeLogo)
        val areaBanner = findCachedView(R.id.areaBanner)
        val areaWalletInfo = findCachedView(R.id.areaWalletInfo)
        // The wallet-only check runs only when the state is not blurRadiusSmall and the coin
        // module is included. Within it, scaling happens only for blurRadiusMedium; every other
        // state there ends in the reset.
        if (currentState != blurRadiusSmall && !BuildConfig.module_excludeCoin) {
            // 仅钱包区域与Logo的碰撞判断以及缩放处理
            if (currentState == blurRadiusMedium && ivHomeLogo.bottom > areaWalletInfo.top) {
                // Worked example: at 3x density dp2px(10) is 30 px. If the logo overlaps the
                // wallet by 20 px, delta is 50. With a wallet 100 px tall, the ratio is (100 - 50)
                // / 100 * 0.95 = 0.475.
                val delta = ivHomeLogo.bottom - areaWalletInfo.top + dp2px(endOffsetDP)
                val walletHeight = areaWalletInfo.height * 1F
                val scaleRatio = (walletHeight - delta) / walletHeight * ratioSmallStyle
                // A wallet height of 0 gives a non-finite ratio, for example (0 - 50) / 0 =
                // -Infinity. This check rejects it, and the method falls through to the reset at
                // the bottom.
                if (!scaleRatio.isInfinite() && !scaleRatio.isNaN()) {//排除异常情况
                    areaWalletInfo.scaleX = scaleRatio
                    areaWalletInfo.scaleY = scaleRatio
                    return
                }
            }
        } else {
            //中部banner与Logo的碰撞判断以及缩放处理
            val isBannerHidden = ivHomeLogo.bottom > areaBanner.top
            if (isBannerHidden) {
                val delta = ivHomeLogo.bottom - areaBanner.top + dp2px(bottomOffsetDP)
                val walletHeight = areaWalletInfo.height.toFloat()
                // The banner is measured against its own height plus twice the wallet height. With
                // a banner of 300 px and a wallet of 100 px, total is 500. A delta of 50 then
                // gives (450 / 500) * 0.95 = 0.855.
                val totalHeight = areaBanner.height + 2F * walletHeight

                //中部banner缩放系数
                val scaleRatio = (totalHeight - delta) / totalHeight * ratioSmallStyle
                if (!scaleRatio.isInfinite() && !scaleRatio.isNaN()) {//排除异常情况
                    areaBanner.scaleX = scaleRatio
                    areaBanner.scaleY = scaleRatio

                    // This shifts the banner down by the height the wallet lost to scaling. In the
                    // example above that is 100 * (1 - 0.855) = 14.5 px.
                    areaBanner.translationY = walletHeight * (1 - scaleRatio)

                    // The wallet uses the banner's ratio so both areas shrink together.
                    areaWalletInfo.scaleX = scaleRatio
                    areaWalletInfo.scaleY = scaleRatio
                    return
                }
            }
        }
        // 未遮挡或缩放系数异常时还原
        areaBanner.scaleX = 1.0f
        areaBanner.scaleY = 1.0f
        areaBanner.translationY = 0f

        areaWalletInfo.scaleX = 1.0f
        areaWalletInfo.scaleY = 1.0f
    }

    /**
     * viewCache may be null, in which case nothing is cleared.
     */
    fun clearCache() {
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 78)) {
            // NO_ARGS is spread because the dispatcher takes varargs and this method has no
            // parameters.
            m__m.invocationDispatch("77205232", 78, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }


    fun applyFreeTimeLayout(hit: Int) {
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 45)) {
            m__m.invocationDispatch("77205232", 45, this, hit)
            return
        }

        //设置免费时长信息Coin内部布局
        if (hit == blurRadiusMedium || hit == endOffset) {

            findCachedView(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.tvFreeTimeCount
                    leftMargin = dp2px(10)
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    horizontalBias = 0F
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            findCachedView(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.tvFreeTimeTitle
                    endToStart = R.id.ivFreeTimeDetail
                    leftMargin = dp2px(3)
                    topToTop = R.id.tvFreeTimeTitle
                    bottomToBottom = R.id.tvFreeTimeTitle
                }
            (findCachedView(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(9))

            findCachedView(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(12), dp2pxNumber(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    // In the one-row style the icon closes the chain at the parent's end, so the
                    // chain spans the full width.
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }
        } else if (hit == bottomOffset) {
            findCachedView(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvFreeTimeCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }

            findCachedView(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvFreeTimeTitle
                    topToBottom = R.id.tvFreeTimeTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            (findCachedView(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11))

            findCachedView(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(12), dp2pxNumber(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }
        } else {
            // This matches the bottomOffset style except for the 2 dp gap above the count.
            findCachedView(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvFreeTimeCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }

            findCachedView(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvFreeTimeTitle
                    topToBottom = R.id.tvFreeTimeTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dp2px(2)
                }
            (findCachedView(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11f))

            findCachedView(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2pxNumber(12), dp2pxNumber(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }

        }
    }

}
