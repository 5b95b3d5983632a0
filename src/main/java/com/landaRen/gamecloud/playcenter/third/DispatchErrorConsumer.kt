/*
 * RxJava error consumer for a dispatch request; the Throwable is not inspected, and every error
 * simply runs onFailure.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.functions.Consumer

class DispatchErrorConsumer<T>(
    private val activity: AppCompatActivity,
    private val onFailure: () -> Unit,
    private val holder: BaseSdkHolder,
    private val restartOnFailure: Boolean
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        onFailure()
    }
}
