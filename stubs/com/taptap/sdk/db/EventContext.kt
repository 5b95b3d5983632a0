// Stand-in for the TapTap SDK's event context: the session id and event counter PredefinedProvider reads.
package com.taptap.sdk.db

import java.util.concurrent.atomic.AtomicInteger

class EventContext(val sessionId: String, val eventIndex: AtomicInteger = AtomicInteger(0))
