/*
 * Holds one shared UARepository for the module. It is built lazily on the first request as a
 * DefaultUARepository over UALocalDataSourceImpl and reused after that.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.data.source.DefaultUARepository
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.local.UALocalDataSourceImpl
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * ua服务注册容器
 *
 */
object ServiceLocator {
    @JvmField
    var m__m: RuntimeDirector? = null
    
    /**
     * Volatile, so a repository stored by one thread is visible to other threads that read the
     * property outside the lock.
     */
    @Volatile
    var uaRepository: UARepository? = null
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as UARepository?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }
    
    fun provideUaRepository(): UARepository {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as UARepository
        }
        // Locking on the object makes the check and the creation one step. Two threads asking at
        // the same time get the same instance rather than two.
        synchronized(this) {
            return uaRepository ?: createUaRepository()
        }
    }
    
    private fun createUaRepository(): UARepository {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY) as UARepository
        }
        // Stores the new repository before returning it, so later provideUaRepository calls reuse
        // it. This relies on being called inside the synchronized block.
        val newRepo = DefaultUARepository(UALocalDataSourceImpl)
        uaRepository = newRepo
        return newRepo
    }
}
