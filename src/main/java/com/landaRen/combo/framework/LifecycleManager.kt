/*
 * Tracks the latest activity and application status in memory and broadcasts changes to observers
 * registered on two java.util.Observable instances. Callers push states through the update
 * methods, and observers receive the new status as the notify argument. reset only restores
 * UNKNOWN without notifying or removing observers, while the clear methods drop observers but keep
 * the status.
 */
package com.landaren.combo.framework

import java.util.Observable
import java.util.Observer

object LifecycleManager {

    /**
     * 当前Activity状态
     */
    fun currentActivityStatus(): ActivityStatus {
        return currentActivityStatus
    }

    /**
     * 当前Application状态
     */
    fun currentApplicationStatus(): ApplicationStatus {
        return currentApplicationStatus
    }

    /**
     * 注册Activity变化观察者
     */
    fun registerActivityObserver(observer: Observer) {
        // Observable ignores an observer that is already registered, so registering twice still
        // yields one notification.
        activityStatusObservable.addObserver(observer)
    }

    /**
     * 注册Application变化观察者
     */
    fun registerApplicationObserver(observer: Observer) {
        applicationStatusObservable.addObserver(observer)
    }

    /**
     * Unregister activity observer
     *
     * @param observer
     */
    fun unregisterActivityObserver(observer: Observer) {
        activityStatusObservable.deleteObserver(observer)
    }

    /**
     * unregister application observer
     *
     * @param observer
     */
    fun unregisterApplicationObserver(observer: Observer) {
        applicationStatusObservable.deleteObserver(observer)
    }

    /**
     * clear all activity observers
     */
    fun clearAllActivityObservers() {
        activityStatusObservable.deleteObservers()
    }

    /**
     * clear all application observers
     */
    fun clearAllApplicationObservers() {
        applicationStatusObservable.deleteObservers()
    }

    /**
     * clear all observers
     */
    fun clearAll() {
        clearAllActivityObservers()
        clearAllApplicationObservers()
    }

    /**
     * un init
     */
    fun reset() {
        // Observers are not told of this reset, and a following application update to UNKNOWN is
        // then ignored.
        currentActivityStatus = ActivityStatus.UNKNOWN
        currentApplicationStatus = ApplicationStatus.UNKNOWN
    }

    /**
     * 更新状态
     */
    fun updateActivityStatus(status: ActivityStatus) {
        // Activity updates notify on every call, even when the status repeats.
        currentActivityStatus = status
        activityStatusObservable.onUpdate(status)
    }

    /**
     * 更新状态
     */
    fun updateApplicationStatus(status: ApplicationStatus) {
        // Unlike activity updates, a repeated application status is dropped, so observers see only
        // real transitions.
        if (status == currentApplicationStatus) {
            return
        }
        currentApplicationStatus = status
        applicationStatusObservable.onUpdate(status)
    }

    private var currentActivityStatus = ActivityStatus.UNKNOWN
    private var currentApplicationStatus = ApplicationStatus.UNKNOWN

    /**
     * activity status changed
     */
    private val activityStatusObservable = object : Observable() {
        fun onUpdate(status: ActivityStatus) {
            // setChanged is required; without it notifyObservers returns without calling anyone.
            setChanged()
            notifyObservers(status)
        }
    }

    /**
     * application status changed
     */
    private val applicationStatusObservable = object : Observable() {
        fun onUpdate(status: ApplicationStatus) {
            setChanged()
            notifyObservers(status)
        }
    }
}
