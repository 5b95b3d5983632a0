// Stand-in for the TapTap SDK's TapDB: advertising ids are not available here.
package com.taptap.sdk.db

class TapDB private constructor() {
    fun getOAID(): String? = null
    fun getGAID(): String? = null

    companion object {
        private val instance = TapDB()

        @JvmStatic
        fun getInstance(): TapDB = instance
    }
}
