/*
 * Supplies the network interceptor for WolfService and is registered through AutoService.
 * getNetInterceptor and PassThroughInterceptor.intercept each first ask their m__m
 * RuntimeDirector; only when it is set and isRedirect returns true is the call handed to
 * invocationDispatch, otherwise the default body runs.
 */
package app.interceptor

import com.google.auto.service.AutoService
import com.landaren.zennorio.interfaces.wolf.WolfService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import okhttp3.Response

@AutoService(value = [WolfService::class])
class WolfServiceImpl : WolfService {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun getNetInterceptor(): Interceptor {
        if (m__m?.isRedirect("1b9824cb", 0) == true) {
            return m__m?.invocationDispatch("1b9824cb", 0, this) as okhttp3.Interceptor
        } else {
            return PassThroughInterceptor
        }
    }









    object PassThroughInterceptor : Interceptor {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun intercept(chain: Interceptor.Chain): Response {
            if (m__m?.isRedirect("-2bd9bf0e", 0) == true) {
                return m__m?.invocationDispatch("-2bd9bf0e", 0, this, chain) as okhttp3.Response
            } else {
                val request = chain.request()
                // The default path forwards the request unchanged, so this interceptor adds
                // nothing to the chain.
                return chain.proceed(request)
            }
        }
    }
}
