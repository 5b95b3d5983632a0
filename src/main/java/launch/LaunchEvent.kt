package launch

import app.util.Callback2

/** Posted on the RxBus on a launch request (the home page starts the game). */
class LaunchEvent : Callback2
