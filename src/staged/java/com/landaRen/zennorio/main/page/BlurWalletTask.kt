/*
 * Builds blur requests for three wallet areas of a MainGameHomePage and starts them. For
 * areaCloudPass, areaCoin and areaFreeTime in turn, it casts the cached view to ConstraintLayout
 * and calls createBlurRequest against the ivGameBackground ImageView. Only non-null requests are
 * kept, each paired with its layout. It then calls applyButtonListBackground on the page and
 * subscribes to an Observable whose BlurWalletSubscriber launches the collected requests.
 */
package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.Observable
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.blur.BlurEngine
import android.view.View
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import utils.applySchedulers

class BlurWalletTask(val page: MainGameHomePage) : Runnable {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        if (BlurWalletTask.m__m != null) {
            val sRuntimeDirector = BlurWalletTask.m__m
            if (sRuntimeDirector!!.isRedirect("5ada3a9a", 0)) {
                sRuntimeDirector!!.invocationDispatch("5ada3a9a", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Each wallet area gets a blur request against the game background
        val blurWalletList = mutableListOf<Pair<ConstraintLayout, BlurEngine.BlurRequest>>()
        // The findCachedView results are cast without checks. Each area id must resolve to a
        // ConstraintLayout and the background id to an ImageView, or the cast throws
        // ClassCastException.
        var v = page.findCachedView<View>(R.id.areaCloudPass)
        var r = page.findCachedView<View>(R.id.ivGameBackground)
        // createBlurRequest is an extension taken from page's scope via with(page), and all three
        // areas pass the same 200 and 0 arguments.
        val bounds = with(page) { (v as ConstraintLayout).createBlurRequest(r as ImageView, false, 200, 0) }
        // When the request is null, this area gets no entry and keeps its background. For example,
        // if only areaCoin yields a request, the list holds one pair.
        if (bounds != null) {
            blurWalletList.add(Pair(page.findCachedView<View>(R.id.areaCloudPass) as ConstraintLayout, bounds))
        }

        v = page.findCachedView<View>(R.id.areaCoin)
        r = page.findCachedView<View>(R.id.ivGameBackground)
        val bounds1 = with(page) { (v as ConstraintLayout).createBlurRequest(r as ImageView, false, 200, 0) }
        if (bounds1 != null) {
            blurWalletList.add(Pair(page.findCachedView<View>(R.id.areaCoin) as ConstraintLayout, bounds1))
        }

        v = page.findCachedView<View>(R.id.areaFreeTime)
        r = page.findCachedView<View>(R.id.ivGameBackground)
        val bounds2 = with(page) { (v as ConstraintLayout).createBlurRequest(r as ImageView, false, 200, 0) }
        if (bounds2 != null) {
            blurWalletList.add(Pair(page.findCachedView<View>(R.id.areaFreeTime) as ConstraintLayout, bounds2))
        }

        // Runs after all three requests are built and before any of them is started by the
        // subscription below.
        page.applyButtonListBackground()
        val b = Observable.create(BlurWalletSubscriber(this, blurWalletList))
        // This subscription triggers BlurWalletSubscriber.subscribe, which issues getAsync for
        // each collected pair.
        b.applySchedulers().subscribe()
    }
}
