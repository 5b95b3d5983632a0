package account

import app.util.Callback2

/** Posted on the RxBus on entering a game. */
class EnterGameEvent : Callback2
