/*
 * Combines instances registered by hand with services known to ServiceLoaderIndex into one ordered
 * sequence per class. Hand-registered instances come first, followed by loader services that are
 * created lazily by index and cached in instanceCache so later iterators reuse them. getService
 * returns the first element of that sequence, or null when both sources count zero.
 */
package app.service

import app.service2.ServiceRegistry as ServiceLoaderIndex

object ServiceRegistry {

    /**
     * Holds loader-created instances per class, each at the same index as the loader's own
     * numbering.
     */
    val instanceCache: MutableMap<Class<*>, MutableList<Any>> = mutableMapOf()
    val serviceRegistry: MutableMap<Class<*>, MutableList<Any>> = mutableMapOf()

    @JvmStatic
    fun <T : Any> registerService(clazz: Class<T>, instance: T) {
        // Registering the same instance twice keeps both entries, so it is returned twice.
        serviceRegistry[clazz]?.let {
            it.add(instance)
        } ?: let {
            serviceRegistry[clazz] = mutableListOf(instance)
        }
    }

    @JvmStatic
    fun <T : Any> serviceIterator(service: Class<T>): Iterator<T> = ServiceIterator(service)

    @JvmStatic
    fun <T : Any> getService(service: Class<T>): T? {
        if (ServiceLoaderIndex.getServiceCount(service) + (serviceRegistry[service]?.size ?: 0) <= 0) return null
        return serviceIterator(service).asSequence().firstOrNull()
    }

    class ServiceIterator<T : Any>(private val serviceClass: Class<T>) : Iterator<T> {
        private var position: Int = 0
        /**
         * The total is fixed when the iterator is built, so hasNext ignores later registrations.
         */
        private val size: Int = ServiceLoaderIndex.getServiceCount(serviceClass) + (serviceRegistry[serviceClass]?.size ?: 0)

        override fun hasNext(): Boolean = position < size

        @Suppress("UNCHECKED_CAST")
        override fun next(): T {
            // 先返回手动注册的实例，其余按序号创建并缓存
            serviceRegistry[serviceClass]?.getOrNull(position)?.apply {
                position++
                return this as T
            }

            // Example: with 2 registered instances and 3 loader services, size is 5 and position 2
            // maps to loader index 0.
            val index = position - (serviceRegistry[serviceClass]?.size ?: 0)
            // The array is a copy; a miss creates the service and inserts it into the live cached
            // list at that index, which relies on lower indexes being filled first, as in-order
            // iteration does.
            val instanceCacheArray = instanceCache.getOrPut(serviceClass) { ArrayList(size) }.toTypedArray()
            return instanceCacheArray.getOrElse(index) {
                // The non-null assertion throws if the loader yields no service for an index it
                // counted.
                ServiceLoaderIndex.createService(serviceClass, index)!!.also {
                    instanceCache[serviceClass]!!.add(index, it)
                }
            }.apply { position++ } as T
        }
    }
}
