package app.autosize

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Looper
import app.log.SoraLog
import app.util.getMainHandler
import utils.getScreenHeight
import utils.getScreenWidth
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener

/**
 * 屏幕适配器主类
 * 
 * 作用：管理屏幕适配的初始化和配置
 * 核心功能：
 * 1. 在 NIO Banyan OS 上初始化 AutoSize 框架
 * 2. 强制设备屏幕模式（useDeviceSize = true）
 * 3. 排除字体缩放
 * 4. 在每个 Activity 适配前更新屏幕尺寸
 */
object ScreenAdapter {
    /**
     * 初始化屏幕适配器
     * 
     * 配置说明：
     * - setUseDeviceSize(true)：使用设备真实尺寸
     * - setExcludeFontScale(true)：排除系统字体缩放的影响
     */
    fun init(application: Application) {
        // Both convertDensity and updateScreenSize act only after AutoSize reports it is
        // initialized, so this device check decides whether any density conversion happens.
        if (DeviceUtils2.isNIOBanyanOS()) {
            // 初始化 AutoSize 框架
            AutoSize.checkAndInit(application)
            // 获取配置实例并进行全局配置
            val autoSizeConfig = AutoSizeConfig.getInstance()
                .setUseDeviceSize(true)  // 强制使用设备真实尺寸
                .setExcludeFontScale(true)  // 排除字体缩放
            
            // 设置适配监听器
            autoSizeConfig.setOnAdaptListener(object : onAdaptListener {
                /**
                 * 适配前回调
                 * 
                 * 调用时机：Activity 的 Context 被适配之前
                 * 作用：更新屏幕尺寸配置
                 */
                override fun onAdaptBefore(target: Any?, activity: Activity) {
                    // A failure here is swallowed so the Activity is still adapted, using whatever
                    // screen size was stored before.
                    try {
                        // 更新屏幕尺寸配置
                        updateScreenSize(activity)
                    } catch (_: Exception) {
                    }
                }

                /**
                 * 适配后回调
                 * 
                 * 调用时机：Activity 的 Context 被适配之后
                 * 作用：记录日志（用于调试）
                 */
                override fun onAdaptAfter(target: Any?, activity: Activity) {
                    SoraLog.verbose("onAdaptAfter")
                }
            })
        }
    }

    /**
     * 更新屏幕尺寸配置（在主线程中执行）
     * 
     * 调用时机：每个 Activity 适配前
     * 
     * 工作流程：
     * 1. 从 Activity 获取屏幕尺寸
     * 2. 更新 AutoSizeConfig 的 screenWidth 和 screenHeight
     */
    private fun updateScreenSize(activity: Activity) {
        if (AutoSize.checkInit()) {
            // 已在主线程时直接执行，否则切换到主线程执行
            val task = object : Runnable {
                override fun run() {
                    // The activity is measured when the post runs, not when it was queued, so the
                    // sizes reflect the window at that moment.
                    try {
                        // 获取屏幕宽度
                        val screenWidth = getScreenWidth()
                        // 获取屏幕高度
                        val screenHeight = getScreenHeight()
                        
                        // 更新 AutoSizeConfig 中的屏幕尺寸
                        AutoSizeConfig.getInstance().setScreenWidth(screenWidth)
                        AutoSizeConfig.getInstance().setScreenHeight(screenHeight)
                        
                        SoraLog.verbose("updateScreenWH, size = ${screenWidth}x${screenHeight}")
                    } catch (_: Exception) {
                    }
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                getMainHandler().post(task)
            }
        }
    }

    /**
     * 触发屏幕密度换算
     * 
     * 工作流程：
     * 1. 检查 AutoSize 是否已初始化
     * 2. 调用 AutoSizeCompat.autoConvertDensityOfGlobal()
     *    该方法会换算出新的 density，并应用到 Resources.DisplayMetrics
     */
    fun convertDensity(res: Resources) {
        // Without initialization, the Resources keep their own density untouched.
        if (AutoSize.checkInit()) {
            // 换算全局密度
            AutoSizeCompat.autoConvertDensityOfGlobal(res)
        }
    }
}
