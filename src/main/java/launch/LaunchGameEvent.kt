package launch

import app.util.Callback2

/** Posted on the RxBus on a game launch starting. */
class LaunchGameEvent : Callback2
