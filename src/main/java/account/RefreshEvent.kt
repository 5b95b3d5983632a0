package account

import app.util.Callback2

/** Posted on the EventBus when an activity page closes itself through a "cloud_goto" link. */
class RefreshEvent : Callback2
