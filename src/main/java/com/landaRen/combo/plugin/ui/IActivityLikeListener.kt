package com.landaren.combo.plugin.ui

import android.content.Intent

/**
 * 跟随UI界面生命周期的接口
 */
interface IActivityLikeListener {
    /**
     * Callbacks that follow the lifecycle of the UI screen.
     */
    fun onBackPressed()

    fun onDestroyed()

    /**
     * when self controller receive activity result
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
