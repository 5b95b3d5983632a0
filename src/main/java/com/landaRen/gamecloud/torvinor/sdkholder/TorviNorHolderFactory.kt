/*
 * Resolves an ITorviNorHolder from ServiceRegistry on first access and caches it. While the lookup
 * returns null, every access tries the lookup again.
 */
package com.landaren.gamecloud.torvinor.sdkholder

import app.service.ServiceRegistry

object TorviNorHolderFactory {

    private var mTorviNorHolder: ITorviNorHolder? = null

    private fun createTorviNorHolder(): ITorviNorHolder? =
        ServiceRegistry.getService(ITorviNorHolder::class.java).also {
            mTorviNorHolder = it
        }

    val torviNorHolder: ITorviNorHolder?
        get() = mTorviNorHolder ?: createTorviNorHolder()
}
