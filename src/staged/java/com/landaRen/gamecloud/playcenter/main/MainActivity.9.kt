package com.landaren.gamecloud.playcenter.main

import androidx.annotation.ColorRes
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import listener.LogoutListener
import com.landaRen.cloudgames.Nap.R as AppResources

class MainActivity :
    ComboBaseActivity(),
    LogoutListener {
    override val activityName: String
        get() = "MainActivity"

    fun setLoading(isLoading: Boolean) {}

    override fun onLogout() {}

    fun refresh() {}

    /**
     * 顶部提示的配置
     */
    open class TipsConfig(
        val left: CharSequence?,
        val right: CharSequence?,
        val action: Runnable?,
        /**
         * 默认的显示时长
         */
        val dismissTime: Long = 7L,
        /**
         * 默认的展示方式为 非倒计时
         */
        val countDown: Boolean = false,
        /**
         * 展示关闭按钮
         */
        val showClose: Boolean = false,
        /**
         * 展示后回调
         */
        val onShow: Runnable?,
        val subTitle: CharSequence? = "",
        @ColorRes val subTitleColor: Int = AppResources.color.text_btn_style2,
        val titleSuffix: CharSequence? = "",
        val id: Long = -1,
        val type: Int
    )

    /**
     * Carries no text or action and keeps every TipsConfig default (dismissTime 7, no countdown,
     * no close button); only type 1 sets it apart. Being inner, each instance holds its
     * MainActivity.
     */
    inner class BasicToastConfig : TipsConfig(
        null,
        null,
        null,
        onShow = null,
        type = 1
    )

    /**
     * Same empty defaults as BasicToastConfig, told apart only by type 15.
     */
    inner class DefaultGameSessionInfo : TipsConfig(
        null,
        null,
        null,
        onShow = null,
        type = 15,
    )

    companion object

}
