/*
 * Ties a network-change callback to an activity's lifecycle, so it sits in
 * NetworkMonitor.listeners only while the activity is resumed.
 */
package com.landaren.zennorio.commonlib.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.util.NetworkMonitor

/**
 * 网络状态变化时 监听回调，通过 LifecycleObserver 绑定 activity页面生命周期
 */
fun AppCompatActivity.registerNetworkChangeListener(listener: (isAvailable: Boolean, isMobile: Boolean) -> Unit) {
    // The same lambda instance is added on resume and removed on pause, so removal finds it by
    // that reference.
    this.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            NetworkMonitor.listeners.add(listener)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            NetworkMonitor.listeners.remove(listener)
        }
    })
}
