/*
 * Names eight dispatch outcomes, such as finished, queued, maintenance and bad network.
 */
package com.landaren.gamecloud.playcenter.bean

enum class DispatchResultCode {
    NONE,
    FINISHED,
    QUEUED,
    UNAVAILABLE,
    MAINTENANCE,
    BAD_NETWORK,
    SWITCH_UNAVAILABLE,
    HOME_PAGE;
}
