package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import app.keys.AppPrefKeys
import app.notch.NotchActivity
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * Settings opened from the user centre. Its one stored setting is whether reward notices with
 * nothing in them are acknowledged without being shown ("key_reward_zero_notice").
 */
class SettingsActivity : NotchActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val switch = findViewById<CompoundButton>(R.id.switchRewardZeroNotice)!!
        switch.isChecked = SPUtils.getSharedPreferences2().getBoolean(AppPrefKeys.rewardZeroNoticeKey, false)
        switch.setOnCheckedChangeListener { _, checked ->
            SPUtils.getSharedPreferences2().edit().putBoolean(AppPrefKeys.rewardZeroNoticeKey, checked).apply()
        }
    }

    companion object {
        /** True when the page has an item to show beyond those the user centre checks itself. */
        fun hasVisibleItems(context: Context): Boolean = BuildConfig.module_settingRewardZeroNotice

        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
