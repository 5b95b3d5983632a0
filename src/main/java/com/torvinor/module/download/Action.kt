package com.torvinor.module.download

/**
 * What LiveService is asked to do, carried in its intent under LiveService.STATE.
 */
enum class Action {
    START_LIVE, STOP_LIVE, FINISH, UPDATE_PROGRESS
}
