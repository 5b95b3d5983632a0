/*
 * Contract for supplying an OkHttp network Interceptor; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.landaren.zennorio.interfaces.wolf

import androidx.annotation.Keep
import okhttp3.Interceptor

@Keep
interface WolfService {


    fun getNetInterceptor(): Interceptor
}
