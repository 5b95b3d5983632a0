/*
 * Carries a single remind flag as a Callback2 event value.
 */
package app.announcement

import app.util.Callback2

data class FeedbackRemindEvent(
    val remind: Boolean
): Callback2
