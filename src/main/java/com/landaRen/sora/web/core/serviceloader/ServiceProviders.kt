package com.landaren.sora.web.core.serviceloader

import java.util.ServiceLoader

/**
 * The implementations registered for a service (META-INF/services).
 */
object ServiceProviders {
    fun <T> load(service: Class<T>): List<T> = ServiceLoader.load(service, service.classLoader).toList()
}
