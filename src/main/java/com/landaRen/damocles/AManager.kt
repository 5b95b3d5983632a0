/*
 * Passes a verification result to a single registered observer, and builds two strings from
 * integer tables. emitVerifyResult reaches only the latest observer given to addObserver, and with
 * none registered it does nothing. k2 and lk2 apply the same per-entry decoding, each to its own
 * table, producing one character per entry.
 */
package com.landaren.damocles

import kotlin.math.ln
import kotlin.math.pow

object AManager {

    /**
     * This is a single slot, so a later addObserver call replaces the earlier observer rather than
     * adding a second one.
     */
    private var mVerifyObserver: ((isVerified: Boolean) -> Unit)? = null

    fun addObserver(observer: (isVerified: Boolean) -> Unit) {
        mVerifyObserver = observer
    }

    fun emitVerifyResult(isVerified: Boolean) {
        mVerifyObserver?.invoke(isVerified)
    }

    fun k2(): String {
        val encrypted = intArrayOf(
            -177147,
            -14348907,
            -14348907,
            -118,
            -114,
            -108,
            -120,
            -100,
            -729,
            156,
            180,
            -114,
            -118,
            -19683,
            168,
            -531441,
            -102,
            192,
            222,
            174,
            222,
            162,
            168,
            -104,
            -122,
            -122,
            198,
            156,
            -59049,
            -59049,
            -98,
            -102
        )

        // Each entry decodes to one character code
        return buildString {
            // There are three cases. A negative entry whose magnitude is at least 3^6 = 729 is
            // read as a power of three: its base-3 logarithm minus 6, offset from the code of '0'.
            // A smaller negative entry is bitwise-inverted, which equals -n - 1. A non-negative
            // entry is integer-divided by 3 and then offset from the code of '0'.
            encrypted.forEach { n ->
                append((if (n < 0) {
                    if (-n >= 3.0.pow(6.0)) {
                        (ln(-n.toDouble()) / ln(3.0) - 6 + '0'.code).toInt()
                    } else n.inv()
                } else {
                    n / 3 + '0'.code
                }).toChar())
            }
        }
    }

    fun lk2(): String {
        val encrypted = intArrayOf(
            198,
            -108,
            -59049,
            216,
            -104,
            -6561,
            168,
            -98,
            -108,
            -112,
            -106,
            -6561,
            -531441,
            186,
            180,
            174,
            192,
            198,
            -729,
            -14348907,
            -14348907,
            162,
            210,
            -14348907,
            162,
            -100,
            -108,
            -2187,
            -98,
            168,
            -2187,
            -729
        )

        // Each entry decodes to one character code
        return buildString {
            // This repeats the decoding in k2 exactly, so any change to the scheme must be made in
            // both places.
            encrypted.forEach { n ->
                append((if (n < 0) {
                    if (-n >= 3.0.pow(6.0)) {
                        (ln(-n.toDouble()) / ln(3.0) - 6 + '0'.code).toInt()
                    } else n.inv()
                } else {
                    n / 3 + '0'.code
                }).toChar())
            }
        }
    }
}
