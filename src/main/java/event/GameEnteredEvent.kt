package event

import app.util.Callback2

/** Posted on the RxBus once the game activity has been entered. */
class GameEnteredEvent : Callback2
