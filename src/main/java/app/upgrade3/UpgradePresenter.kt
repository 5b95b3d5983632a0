/*
 * Turns page actions into upgrade requests and passes their results to the UpgradeApi given at
 * construction. handleAction picks a path by action type: check for a release with a callback,
 * report a strategy, or check for a release without one. Each request comes from a lazily built
 * UpgradeService and runs through applySchedulers. The success value goes to a protocol method.
 * Every method and lambda first asks the shared static runtimeDirector whether to redirect under
 * its key and index; if so, it hands over its arguments and skips its own body.
 */
package app.upgrade3

import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.lifecycle.PageAction
import app.lifecycle.PageStatus
import app.lifecycle.PageStatusProvider
import app.net.ApiErrorHandler
import app.upgrade.UpgradeCallback
import app.upgrade2.UpgradeService
import utils.applySchedulers

import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import kotlin.reflect.KClass

import io.reactivex.functions.Consumer

import upgrade.UpgradeApi

class UpgradePresenter(private val protocol: UpgradeApi) : PageStatusProvider {
    /**
     * Built on the first getApi call and reused afterwards; Kotlin's default lazy mode
     * synchronizes that first build.
     */
    private val apiLazy = lazy { UpgradeService() }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    fun getApi(): UpgradeService {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 0)) {
            return director.invocationDispatch("101aeb33", 0, this, *EmptyArgs.EMPTY) as UpgradeService
        }
        return apiLazy.value
    }

    override fun <T : PageStatus> getStatus(statusClass: KClass<T>): T? {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 6)) {
            return director.invocationDispatch("101aeb33", 6, this, statusClass) as T?
        }
        // Without a redirect, falls back to the PageStatusProvider default.
        return super.getStatus(statusClass)
    }

    fun getProtocol(): UpgradeApi {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 5)) {
            return director.invocationDispatch("101aeb33", 5, this, *EmptyArgs.EMPTY) as UpgradeApi
        }
        return protocol
    }

    override fun handleAction(action: PageAction) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 1)) {
            director.invocationDispatch("101aeb33", 1, this, action)
            return
        }

        // An action matching none of the three types is ignored; an action matching more than one
        // takes the first branch listed.
        when (action) {
            is UpgradeApi.CallbackHolder -> {
                checkUpgradeWithStrategy(action.getCallback())
            }

            is UpgradeApi.ReportStrategyHolder -> reportStrategy(action.getReportStrategy())

            is UpgradeApi.NoOpStrategy -> checkLatestRelease()
        }
    }

    fun checkLatestRelease() {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 3)) {
            director.invocationDispatch("101aeb33", 3, this, *EmptyArgs.EMPTY)
            return
        }

        // If getLatestRelease or applySchedulers yields null, the safe calls skip subscribing and
        // no dialog is shown; errors go to a default ApiErrorHandler.
        getApi().getLatestRelease()?.applySchedulers()?.subscribe(Consumer {
            val lambdaDirector = runtimeDirector
            // The lambda has its own key, separate from the method's, so only the success handling
            // can be redirected; this still refers to the presenter.
            if (lambdaDirector != null && lambdaDirector.isRedirect("-1b4b64f6", 0)) {
                lambdaDirector.invocationDispatch("-1b4b64f6", 0, this, it)
                return@Consumer
            }

            getProtocol().showUpgradeDialog(it)
        }, ApiErrorHandler())
    }

    /**
     * callback may be null and is passed unchanged to both the success and the failure path.
     */
    fun checkUpgradeWithStrategy(callback: UpgradeCallback?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 2)) {
            director.invocationDispatch("101aeb33", 2, this, callback)
            return
        }
        getApi().getLatestRelease()?.applySchedulers()?.subscribe(Consumer {
            val lambdaDirector = runtimeDirector
            if (lambdaDirector != null && lambdaDirector.isRedirect("-1a1f2618", 0)) {
                lambdaDirector.invocationDispatch("-1a1f2618", 0, this, it)
                return@Consumer
            }

            getProtocol().showUpgradeDialogWithCallback(it, callback)
        }, ApiErrorHandler(false, false) { code, errorMsg, throwable ->
            val lambdaDirector = runtimeDirector
            // On failure the code, message and throwable are handed on only when redirected;
            // otherwise they are unused.
            if (lambdaDirector != null && lambdaDirector.isRedirect("-1a1f2617", 0)) {
                lambdaDirector.invocationDispatch("-1a1f2617", 0, this, code, errorMsg, throwable)
                return@ApiErrorHandler
            }

            // A failed release lookup still reaches the protocol, through checkUpdate with the
            // same callback instead of a dialog.
            getProtocol().checkUpdate(callback)
        })
    }

    fun reportStrategy(reportStrategyVoBean: ReportStrategyVoBean) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("101aeb33", 4)) {
            director.invocationDispatch("101aeb33", 4, this, reportStrategyVoBean)
            return
        }

        // The response is passed unchanged to onBaseResponse, and nothing is subscribed if either
        // call yields null.
        getApi().reportStrategy(reportStrategyVoBean)?.applySchedulers()?.subscribe(Consumer {
            val lambdaDirector = runtimeDirector
            if (lambdaDirector != null && lambdaDirector.isRedirect("43153e2f", 0)) {
                lambdaDirector.invocationDispatch("43153e2f", 0, this, it)
                return@Consumer
            }
            getProtocol().onBaseResponse(it)
        }, ApiErrorHandler())
    }

}
