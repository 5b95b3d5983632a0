/*
 * Lists signature algorithms with integer codes; HMACSHA1, with code 0, is the only entry.
 */
package com.landaren.caldelio.shenhe

enum class Signature(val value: Int) {
    HMACSHA1(0)
}
