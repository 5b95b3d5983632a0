// Stand-in for the TapTap SDK's service registry: no services are registered here.
package com.taptap.sdk.servicemanager

object ServiceManager {
    fun <T> getService(clazz: Class<T>): T? = null
}
