/*
 * Builds blur requests for three ConstraintLayout areas of MainGameHomePage, all sampling the same
 * game background ImageView, then hands them to BlurViewsEmitter through an Rx Observable. Views
 * are looked up by id through the page's findCachedView, and an area whose createBlurRequest gives
 * null is left out of the list. applyButtonListBackground runs directly in run before the
 * Observable is created, so it does not wait for any blur result.
 */
package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BlurEngine
import android.view.View
import com.landaRen.cloudgames.Nap.R
import utils.applySchedulers
import io.reactivex.Observable

/**
 * 毛玻璃座位线程
 **/
class BlurBackgroundRunnable(val homePage: MainGameHomePage) : Runnable {
    override fun run() {
        // Pairs each target layout with its request so the emitter can hand that layout to the
        // callback for its own result.
        val list = arrayListOf<Pair<ConstraintLayout, BlurEngine.BlurRequest>>()
        with(homePage) { (findCachedView<View>(R.id.areaCloudPass) as ConstraintLayout).createBlurRequest(
            homePage.findCachedView<View>(R.id.ivGameBackground) as ImageView,
            false,
            200
        ) }?.let {
            list.add(
                Pair(
                    homePage.findCachedView<View>(R.id.areaCloudPass) as ConstraintLayout,
                    it
                )
            )
        }
        with(homePage) { (findCachedView<View>(R.id.areaCoin) as ConstraintLayout).createBlurRequest(
            homePage.findCachedView<View>(R.id.ivGameBackground) as ImageView,
            false,
            200
        ) }?.let {
            list.add(
                Pair(
                    homePage.findCachedView<View>(R.id.areaCoin) as ConstraintLayout,
                    it
                )
            )
        }
        with(homePage) { (findCachedView<View>(R.id.areaFreeTime) as ConstraintLayout).createBlurRequest(
            homePage.findCachedView<View>(R.id.ivGameBackground) as ImageView,
            false,
            200
        ) }?.let {
            list.add(
                Pair(
                    homePage.findCachedView<View>(R.id.areaFreeTime) as ConstraintLayout,
                    it
                )
            )
        }
        homePage.applyButtonListBackground()
        // subscribe() is given no consumers, and the emitter only starts the async blur jobs, so
        // nothing reaches downstream.
        Observable.create(BlurViewsEmitter(this, list)).applySchedulers().subscribe()
    }

}
