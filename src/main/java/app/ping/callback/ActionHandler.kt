/*
 * Declares a handler that maps an integer code, plus a trigger that builds a BackInterceptActivity
 * from a success flag and four texts, to such an activity.
 */
package app.ping.callback

import app.dialog.BackInterceptActivity

interface ActionHandler {
    fun handle(
        code: Int,
        trigger: (
            success: Boolean,
            messages: String,
            goToQueue: String,
            nextLine: String,
            nextStateText: String
        ) -> BackInterceptActivity
    ): BackInterceptActivity
}
