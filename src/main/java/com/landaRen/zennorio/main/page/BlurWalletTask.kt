package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.Observable
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.garretix.BlurBuilder
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import utils.applySchedulers

/**
 * Builds one blur request per wallet area on the page and hands the non-null ones to a
 * BlurWalletSubscriber.
 */
class BlurWalletTask(val page: MainGameHomePage) : Runnable {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        // When a director is set and reports a redirect for this method, the call is handed to it
        // and nothing below runs.
        if (BlurWalletTask.m__m != null) {
            val sRuntimeDirector = BlurWalletTask.m__m
            if (sRuntimeDirector!!.isRedirect("5ada3a9a", 0)) {
                sRuntimeDirector!!.invocationDispatch("5ada3a9a", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Each wallet area gets a blur request against the game background
        val blurWalletList = mutableListOf<Pair<ConstraintLayout, BlurBuilder.Request>>()
        // The casts throw if a view is missing or of another type, so all three areas and the
        // background must exist in the layout.
        var v = page.findCachedViewById(R.id.areaCloudPass)
        var r = page.findCachedViewById(R.id.ivGameBackground)
        val bounds = MainGameHomePage.createBlur(page, v as ConstraintLayout, r as ImageView, false, 200, 0, 10, null)
        // A null request is skipped, so the list holds zero to three entries.
        if (bounds != null) {
            blurWalletList.add(Pair(page.findCachedViewById(R.id.areaCloudPass) as ConstraintLayout, bounds))
        }

        v = page.findCachedViewById(R.id.areaCoin)
        r = page.findCachedViewById(R.id.ivGameBackground)
        val bounds1 = MainGameHomePage.createBlur(page, v as ConstraintLayout, r as ImageView, false, 200, 0, 10, null)
        if (bounds1 != null) {
            blurWalletList.add(Pair(page.findCachedViewById(R.id.areaCoin) as ConstraintLayout, bounds1))
        }

        v = page.findCachedViewById(R.id.areaFreeTime)
        r = page.findCachedViewById(R.id.ivGameBackground)
        val bounds2 = MainGameHomePage.createBlur(page, v as ConstraintLayout, r as ImageView, false, 200, 0, 10, null)
        if (bounds2 != null) {
            blurWalletList.add(Pair(page.findCachedViewById(R.id.areaFreeTime) as ConstraintLayout, bounds2))
        }

        // The list is complete before the subscriber receives it; later additions would not be
        // blurred.
        MainGameHomePage.invoke(page)
        val b = Observable.create(BlurWalletSubscriber(this, blurWalletList))
        b.applySchedulers().subscribe()
    }
}
