/*
 * Gathers the page's wallet areas with a blur request for each, then subscribes to an Observable
 * built on BlurWalletEmitter to start those blurs. Every request blurs the ivGameBackground image
 * with the same arguments (false, 200, 0). An area whose createBlurRequest returns null is left
 * out of the list. The module_excludeCoin build flag decides which other areas join the list. The
 * button-list background is applied before the blur work is subscribed.
 */
package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaRen.cloudgames.Nap.R
import android.view.View
import app.blur.BlurEngine
import com.landaren.zennorio.BuildConfig
import utils.applySchedulers
import io.reactivex.Observable

internal class BlurWalletRunnable(
    val page: MainGameHomePage
) : Runnable {
    override fun run() {
        val walletList = mutableListOf<Pair<ConstraintLayout, BlurEngine.BlurRequest>>()


        val areaCloudPass = page.findCachedView<View>(R.id.areaCloudPass) as ConstraintLayout
        // The cloud-pass area is tried whatever the build flag is.
        with(page) { areaCloudPass.createBlurRequest(page.findCachedView<View>(R.id.ivGameBackground) as ImageView, false, 200, 0) }?.let {
            walletList.add(
                Pair(
                    page.findCachedView<View>(
                        R.id.areaCloudPass
                    ) as ConstraintLayout, it
                )
            )
        }

        // 不含金币时只有新版免费时长区域
        if (BuildConfig.module_excludeCoin) {
            // Without coins only the V2 free-time area is added, so the list holds at most two
            // entries.
            with(page) { (page.findCachedView<View>(R.id.areaFreeTimeV2) as ConstraintLayout).createBlurRequest(page.findCachedView<View>(R.id.ivGameBackground) as ImageView, false, 200, 0) }?.let {
                walletList.add(
                    Pair(
                        page.findCachedView<View>(
                            R.id.areaFreeTimeV2
                        ) as ConstraintLayout, it
                    )
                )
            }
        } else {
            // With coins, both the coin area and the classic free-time area are added, giving up
            // to three entries.
            with(page) { (page.findCachedView<View>(R.id.areaCoin) as ConstraintLayout).createBlurRequest(page.findCachedView<View>(R.id.ivGameBackground) as ImageView, false, 200, 0) }?.let {
                walletList.add(Pair(page.findCachedView<View>(R.id.areaCoin) as ConstraintLayout, it))
            }

            with(page) { (page.findCachedView<View>(R.id.areaFreeTime) as ConstraintLayout).createBlurRequest(page.findCachedView<View>(R.id.ivGameBackground) as ImageView, false, 200, 0) }?.let {
                walletList.add(
                    Pair(
                        page.findCachedView<View>(
                            R.id.areaFreeTime
                        ) as ConstraintLayout, it
                    )
                )
            }
        }


        page.applyButtonListBackground()

        Observable.create(BlurWalletEmitter(this, walletList)).applySchedulers().subscribe()
    }
}
