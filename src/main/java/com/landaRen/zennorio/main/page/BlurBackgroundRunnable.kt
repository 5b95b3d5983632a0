package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import blur.BlurFactory
import com.landaRen.cloudgames.Nap.R
import utils.applySchedulers
import io.reactivex.Observable

/**
 * 毛玻璃座位线程
 **/
class BlurBackgroundRunnable(val homePage: MainGameHomePage) : Runnable {
    override fun run() {
        val list = arrayListOf<Pair<ConstraintLayout, BlurFactory.BlurRequest>>()
        // All three panels blur the same ivGameBackground image with the same false and 200
        // arguments.
        homePage.createBlurRequest(
            homePage.findCachedViewById(R.id.areaCloudPass) as ConstraintLayout,
            homePage.findCachedViewById(R.id.ivGameBackground) as ImageView,
            false,
            200
        )?.let {
            // A null request leaves this panel out, so the list holds zero to three pairs.
            list.add(
                Pair(
                    homePage.findCachedViewById(R.id.areaCloudPass) as ConstraintLayout,
                    it
                )
            )
        }
        homePage.createBlurRequest(
            homePage.findCachedViewById(R.id.areaCoin) as ConstraintLayout,
            homePage.findCachedViewById(R.id.ivGameBackground) as ImageView,
            false,
            200
        )?.let {
            list.add(
                Pair(
                    homePage.findCachedViewById(R.id.areaCoin) as ConstraintLayout,
                    it
                )
            )
        }
        homePage.createBlurRequest(
            homePage.findCachedViewById(R.id.areaFreeTime) as ConstraintLayout,
            homePage.findCachedViewById(R.id.ivGameBackground) as ImageView,
            false,
            200
        )?.let {
            list.add(
                Pair(
                    homePage.findCachedViewById(R.id.areaFreeTime) as ConstraintLayout,
                    it
                )
            )
        }
        // Runs after all requests are built and before any is dispatched.
        homePage.prepareBlurViews()
        // BlurViewsEmitter keeps this runnable so each callback can reach homePage resources.
        Observable.create(BlurViewsEmitter(this, list)).applySchedulers().subscribe()
    }

}
