package event

/** Posted on the RxBus when the player logs out; open pages and dialogs close on it. */
class LogOutEvent
