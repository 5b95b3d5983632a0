/*
 * Implements PayService and registers it through @AutoService. Each of the four methods first
 * checks the shared companion RuntimeDirector m__m; if it reports a redirect for the method's own
 * index, the call and its arguments go to invocationDispatch and the body below is skipped.
 * Otherwise, fetchStorePage and payDebugCreateOrder fall back to the interface defaults,
 * getWalletInfo returns an empty Observable, and pay does nothing.
 */
package app.pay

import android.content.Context
import android.view.MotionEvent
import com.google.auto.service.AutoService
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.Observable
import com.landaren.hotfix.runtime.patch.EmptyArgs

@AutoService(PayService::class)
class PayServiceImpl2 : PayService {

    override fun fetchStorePage() {
        // The field is read once into a local so that the null check and the dispatch use the same
        // director, even if m__m is reassigned meanwhile.
        val director = m__m
        if (director?.isRedirect("69bb4b3f", 3) == true) {
            director.invocationDispatch("69bb4b3f", 3, this, *EmptyArgs.EMPTY)
            return
        }
        super.fetchStorePage()
    }

    /**
     * When not redirected, wallet info comes straight from Observable.empty() and costMethod and getType are
     * ignored.
     */
    override fun getWalletInfo(costMethod: Int, getType: Int): Observable<BaseEntity<WalletInfo>> {
        val director = m__m
        if (director?.isRedirect("69bb4b3f", 1) == true) {
            // The cast only checks the erased Observable type, and a null dispatch result throws
            // here because the return type is non-null.
            return director.invocationDispatch("69bb4b3f", 1, this, costMethod, getType) as Observable<BaseEntity<WalletInfo>>
        }
        return Observable.empty()
    }

    override fun pay(
        context: Context,
        callback: Function1<PayResult, Unit>,
        dialogOnTouch: Function1<MotionEvent, Unit>,
        dialogDismiss: Function1<Int, Unit>,
        source: TrackPlayerRecharge.Source
    ) {
        val director = m__m
        if (director?.isRedirect("69bb4b3f", 0) == true) {
            // Arguments are passed to the dispatcher in declaration order after the receiver.
            director.invocationDispatch("69bb4b3f", 0, this, context, callback, dialogOnTouch, dialogDismiss, source)
            return
        }
        // 此实现中支付为空操作
    }

    override fun payDebugCreateOrder(context: Context) {
        val director = m__m
        if (director?.isRedirect("69bb4b3f", 2) == true) {
            director.invocationDispatch("69bb4b3f", 2, this, context)
            return
        }
        super.payDebugCreateOrder(context)
    }

    companion object {
        /**
         * Shared by every instance; while it is null, no method is redirected.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
