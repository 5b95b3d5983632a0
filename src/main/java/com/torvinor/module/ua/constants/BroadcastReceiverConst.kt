/*
 * Holds the one action string that a finish broadcast must carry for receivers filtering on it to
 * match.
 */
package com.torvinor.module.ua.constants

object BroadcastReceiverConst {
    const val ACTION_FINISH = "mihoyo_user_agreement_finish"
}
