package com.landaren.zennorio.main.page

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import blur.BlurEngine
import blur.BlurExecutor
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.youth.banner.Banner
import com.landaren.zennorio.BuildConfig
import app.config4.CustomizeConfigStore
import home.HomePageView
import app.log.SoraLog as AppLogger
import app.news.QueueNewsRowBinder
import com.landaRen.cloudgames.Nap.R
import app.util.ImageUtils2
import app.util.ScreenUtils2
import util.dpToPx
import utils.gone
import utils.invisible
import util.locationOnScreen
import utils.show
import app.viewmodel.SharedViewModel

class MainGameHomePage : FrameLayout, HomePageView {

    private val activity: AppCompatActivity

    private var currentState: Int

    private val blurRadiusSmall: Int
    private val bottomOffset: Int
    private val blurRadiusMedium: Int
    private val endOffset: Int
    private val animDuration: Int
    private val bannerBottomMargin: Int
    private val endOffset2: Int

    // Picks the home layout style from the enabled function switches
    private fun getHomeStyle(): Int {
        // Builds without coins use their own set of switches, including free time.
        if (BuildConfig.module_excludeCoin) {
            return getHomeStyleExcludeCoin()
        }
        val configBanner = CloudConfig.isKeyEnabled(context, "cg.key_function_home_news")
        // The banner counts as visible when news is switched on or when the adapter has no items.
        val isBannerVisible = configBanner || bannerAdapter.itemCount() == 0
        val isIconVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")
        val isWalletVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_wallet")
        // Order matters: an enabled wallet wins over every other switch.
        return when {
            isWalletVisible -> {
                this.currentState
            }
            !isWalletVisible && isBannerVisible && isIconVisible -> {
                this.endOffset
            }
            !isWalletVisible && isBannerVisible -> {
                this.blurRadiusMedium
            }
            !isWalletVisible && !isBannerVisible && isIconVisible -> {
                this.bottomOffset
            }
            else -> {
                this.blurRadiusSmall
            }
        }
    }

    private fun getHomeStyleExcludeCoin(): Int {
        val isPlayCardVisible =
            CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")
        val isWalletVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_wallet")
        val isFreeTimeVisible =
            CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")
        return when {
            isWalletVisible -> currentState
            isPlayCardVisible && isFreeTimeVisible -> endOffset2
            isPlayCardVisible -> bannerBottomMargin
            isFreeTimeVisible -> animDuration
            else -> blurRadiusSmall
        }
    }

    /**
     * Scoped to the activity, so every view of the same activity shares this instance.
     */
    private val loginModel: SharedViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(activity).get(SharedViewModel::class.java)
    }

    private val bannerAdapter: QueueNewsRowBinder

    /**
     * Looked up again on every access. It is null when the view is absent or is not a Banner.
     */
    @Suppress("UNCHECKED_CAST")
    private val banner: Banner<QueueNewsRow, QueueNewsRowBinder>?
        get() = findViewById<View>(R.id.homePageBanner) as? Banner<QueueNewsRow, QueueNewsRowBinder>

    private fun setPlayCardPayBtnVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<TextView>(R.id.btnSpeedUp).show()
        } else {
            // invisible keeps the button's space in the layout, while gone removes it and lets
            // neighbours move.
            if (BuildConfig.module_excludeCoin) {
                findViewById<TextView>(R.id.btnSpeedUp).invisible()
            } else {
                findViewById<TextView>(R.id.btnSpeedUp).gone()
            }
        }
    }

    /**
     * Builds a blur request for the area of this view inside [capture], or null when the view
     * has no visible size or lies outside the captured view.
     */
    fun View.createBlurRequest(
        capture: View,
        circleCrop: Boolean = false,
        radius: Int,
        @ColorInt color: Int = 0
    ): BlurEngine.BlurRequest? {
        AppLogger.verbose("start blurry background for $this")
        val rect = Rect()
        getGlobalVisibleRect(rect)
        val location = locationOnScreen()
        AppLogger.verbose("blurry background myself : $rect")
        // An empty visible area (zero width or height) gives no request.
        if (rect.width() != 0 && rect.height() != 0) {
            val captureRect = Rect()
            capture.getGlobalVisibleRect(captureRect)
            AppLogger.verbose("blurry background capture : $captureRect")
            // Blurring needs the whole visible area of this view inside the captured view.
            if (!captureRect.contains(rect)) {
                AppLogger.verbose("Capture cannot contains myself, Skip")
                return null
            }
            // Corner radii of the wallet card background, converted to pixels
            val corners = CustomizeConfigStore.customizeConfig()?.homePage?.walletCard?.background?.radius
                ?.map { dpToPx(it).toFloat() }
                ?.toFloatArray()
                ?: floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)
            return BlurEngine.with(context)
                .location(Point(location[0], location[1]), Size(rect.width(), rect.height()))
                .radius(radius)
                .corners(corners[0], corners[1], corners[2], corners[3])
                .circleCrop(circleCrop)
                .color(color)
                .scheduler(BlurExecutor.get())
                .capture(capture)
        }
        return null
    }

    fun getLeftCropBackground(kvBitmap: Bitmap): Bitmap {
        var bitmap = kvBitmap
        val screenWidth = ScreenUtils2.getScreenWidth(activity)
        val screenHeight = ScreenUtils2.getScreenHeight(activity)
        if (screenWidth != 0 && screenHeight != 0) {
            val width = screenWidth.toFloat()
            val height = screenHeight.toFloat()
            val kvRatio = bitmap.width.toFloat() / bitmap.height
            // Only a bitmap wider than the screen ratio is cut. Example: screen 2400x1080 (2.22)
            // and bitmap 3000x1080 (2.78) give scaledWidth 3000, so the width kept is 3000 * (1 -
            // 600/3000) = 2400 from x = 0. The source bitmap is not recycled here.
            if (kvRatio > width / height) {
                // Keep the left part that fits the screen ratio
                val scaledWidth = height * kvRatio
                bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    (bitmap.width * (1 - (scaledWidth - width) / scaledWidth)).toInt(),
                    bitmap.height
                )
            }
        }
        return bitmap
    }

    fun getRightCropBackground(kvBitmap: Bitmap): Bitmap {
        val resolutionWidth = ScreenUtils2.getResolutionWidth(activity)
        val resolutionHeight = ScreenUtils2.getResolutionHeight(activity)
        if (resolutionWidth != 0 && resolutionHeight != 0) {
            val width = resolutionWidth.toFloat()
            val height = resolutionHeight.toFloat()
            val kvRatio = kvBitmap.width.toFloat() / kvBitmap.height
            if (kvRatio > width / height) {
                // Keep the right part that fits the resolution ratio
                val scaledWidth = height * kvRatio
                // Share of the width to drop from the left. With the 2400x1080 and 3000x1080
                // example this is 0.2, so the crop starts at x = 600 and is 2400 wide.
                val cropRatio = (scaledWidth - width) / scaledWidth
                val bitmap = Bitmap.createBitmap(
                    kvBitmap,
                    (kvBitmap.width * cropRatio).toInt(),
                    0,
                    (kvBitmap.width * (1 - cropRatio)).toInt(),
                    kvBitmap.height
                )
                // Bitmap.createBitmap can return the source itself when the crop covers all of it,
                // so recycle only when a new bitmap came back. After a crop the caller must not
                // use kvBitmap again.
                if (kvBitmap !== bitmap) {
                    AppLogger.verbose("getRightCropBackground: kvBitmap recycle")
                    kvBitmap.recycle()
                }
                return bitmap
            }
        }
        return kvBitmap
    }

    fun getRightCropBlurBackground(kvBitmap: Bitmap): Bitmap {
        val resolutionWidth = ScreenUtils2.getResolutionWidth(activity)
        val resolutionHeight = ScreenUtils2.getResolutionHeight(activity)
        AppLogger.verbose(
            "getRightCropBlurBackground: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight"
        )
        // With an unknown resolution the input is returned untouched and nothing is recycled.
        if (resolutionWidth != 0 && resolutionHeight != 0) {
            // The crop ratios below are worked out from kvBitmap, so they stay valid for
            // scaledBitmap only because scaling keeps the aspect ratio.
            val scaledBitmap =
                ImageUtils2.scaleBitmapMaintainingAspectRatio(kvBitmap, resolutionWidth, resolutionHeight)
            val width = resolutionWidth.toFloat()
            val height = resolutionHeight.toFloat()
            val targetRatio = width / height
            val mainKvBitmapRatio = kvBitmap.width.toFloat() / kvBitmap.height
            val croppedBitmap = if (mainKvBitmapRatio > targetRatio) {
                // Wider than the target: keep the right side
                val adjustedWidth = height * mainKvBitmapRatio
                val scale = (adjustedWidth - width) / adjustedWidth
                Bitmap.createBitmap(
                    scaledBitmap,
                    (scaledBitmap.width * scale).toInt(),
                    0,
                    (scaledBitmap.width * (1 - scale)).toInt(),
                    scaledBitmap.height
                )
            } else if (mainKvBitmapRatio < targetRatio) {
                // Taller than the target: keep the vertical middle
                val adjustedHeight = width / mainKvBitmapRatio
                // Example: target 2400x1080 (2.22) and bitmap ratio 1.78 give adjustedHeight 1350
                // and scale 0.2. Half of the excess, 10%, is cut from the top, and 80% of the
                // height is kept.
                val scale = (adjustedHeight - height) / adjustedHeight
                Bitmap.createBitmap(
                    scaledBitmap,
                    0,
                    (scaledBitmap.height * scale / 2).toInt(),
                    scaledBitmap.width,
                    (scaledBitmap.height * (1 - scale)).toInt()
                )
            } else {
                scaledBitmap
            }
            // Both intermediates are recycled unless one of them is the returned bitmap. The input
            // kvBitmap is therefore no longer usable after a crop.
            if (scaledBitmap !== croppedBitmap) {
                AppLogger.verbose("getRightCropBlurBackground: scaledBitmap recycle")
                scaledBitmap.recycle()
            }
            if (kvBitmap !== croppedBitmap) {
                AppLogger.verbose("getRightCropBlurBackground: kvBitmap recycle")
                kvBitmap.recycle()
            }
            return croppedBitmap
        }
        return kvBitmap
    }
}
