/*
 * Gates callback delivery on a shared CountDownLatch: startLock arms it, countDownLock releases
 * it, and onResponse and onFailure block until it reaches zero before delegating.
 */
package com.landaren.combo.common

import java.util.concurrent.CountDownLatch

internal abstract class ComboInitResponseCallback<T : Any> : ComboResponseCallback<T>() {

    companion object {
        /**
         * An initial count of zero lets callbacks pass immediately until startLock is called; all
         * instances share this latch.
         */
        private var abTestLock: CountDownLatch = CountDownLatch(0)

        private fun waitLock() {
            try {
                abTestLock.await()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun countDownLock() {
            try {
                abTestLock.countDown()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun startLock(count: Int = 1) {
            abTestLock = CountDownLatch(count)
        }
    }

    override fun onResponse(response: BaseResponse<T>?) {
        waitLock()
        super.onResponse(response)
    }

    override fun onFailure(t: Throwable) {
        waitLock()
        super.onFailure(t)
    }
}
