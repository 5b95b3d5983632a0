/*
 * Named codes for the wallet and total-time status integers, with WalletStatus extensions that
 * compare against them. The two code sets reuse 0–2, so each extension must read the field that
 * matches its set.
 */
@file:JvmName("WalletInfoKt")

package com.landaren.zennorio.commonlib.http.entity

/**
 * 正常状态
 */
const val NORMALWALLET = 0

/**
 * 低免费时长状态
 */
const val LOWFREETIME = 1

/**
 * 零免费时长状态
 */
const val NOFREETIME = 2

/**
 * 低币状态
 */
const val LOWCOIN = 3

/**
 * 余额不足状态
 */
const val INSUFFICIENTCOIN = 4

/**
 * 游玩卡状态
 */
const val PLAYCARD = 5

/**
 * 免费时长与低币并存的状态
 */
const val FREETIME_LOWCOIN = 6

/**
 * 正常的总时长状态
 */
const val TOTAL_TIME_NORMAL = 0

/**
 * 总时长不足的状态
 */
const val TOTAL_TIME_LOW = 1

/**
 * 当总时长消耗完毕时
 */
const val TOTAL_TIME_EXHAUSTED = 2

fun WalletStatus.isNormal() : Boolean {
    return status == NORMALWALLET
}

/**
 * Groups two of the seven wallet states: zero free time (2) and play card (5).
 */
fun WalletStatus.isShowIKnow(): Boolean {
    return status == NOFREETIME || status == PLAYCARD
}

fun WalletStatus.insufficientcoin() :Boolean {
    return status == INSUFFICIENTCOIN
}

fun WalletStatus.isPlayCard() :Boolean {
    return status == PLAYCARD
}

/**
 * Returns true for any code but normal (0), so low (1), exhausted (2) and unknown codes all pass.
 */
fun WalletStatus.needShowTime() :Boolean {
    return total_time_status != TOTAL_TIME_NORMAL
}

fun WalletStatus.showLowTime() :Boolean {
    return total_time_status == TOTAL_TIME_LOW
}

fun WalletStatus.showExhaustedTime() :Boolean {
    return total_time_status == TOTAL_TIME_EXHAUSTED
}
