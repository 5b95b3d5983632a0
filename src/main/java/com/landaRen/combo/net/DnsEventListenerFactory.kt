/*
 * Gives OkHttp a fresh DnsEventListener for each call, so the isUseHttp flag is per-call state.
 * When ComboInternal provides a DNS module with an instance, dnsStart tries system resolution
 * first. It uses the module's lookup only if the system returns no addresses or throws. callEnd
 * then records an event for calls that used the fallback; without the module both hooks return at
 * once.
 */
package com.landaren.combo.net

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Call
import okhttp3.Dns
import okhttp3.EventListener

class DnsEventListenerFactory(
) : EventListener.Factory {

    override fun create(call: Call): EventListener {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(call)) as EventListener
            }
        }
        return DnsEventListener()
    }

    class DnsEventListener : EventListener() {

        @JvmField
        var isUseHttp = false

        override fun dnsStart(call: Call, domainName: String) {
            m__m?.let {
                if (it.isRedirect(0)) {
                    it.invocationDispatch(0, this, arrayOf(call, domainName))
                    return
                }
            }
            val dnsModule = ComboInternal.dnsInternal()
            if (dnsModule?.getInstance() == null) return

            try {
                // Any exception from the system resolver, such as an unknown host, is swallowed so
                // that the module lookup below still runs.
                val localIp = Dns.SYSTEM.lookup(domainName)
                if (localIp.isNotEmpty()) {
                    // 本地解析到ip 就正常走系统解析
                    isUseHttp = false
                    return
                }
            } catch (e: Exception) {
            }

            try {
                // The lookup's return value is discarded; only whether it throws matters, and on a
                // throw isUseHttp keeps its previous value.
                ComboInternal.dnsInternal()?.getInstance()?.lookup(domainName, true)
                isUseHttp = true
            } catch (e: Exception) {
            }
        }

        /**
         * OkHttp calls callEnd only when a call completes normally, so failed calls record
         * nothing.
         */
        override fun callEnd(call: Call) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, arrayOf(call))
                    return
                }
            }
            val dnsModule = ComboInternal.dnsInternal()
            if (dnsModule?.getInstance() == null || !isUseHttp) return
            H5LogProxy.recordEvent(
                mapOf(
                    "event_name" to "ip_direct_access_success",
                    "server_host" to call.request().url.host,
                )
            )
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
