package app.config3

import util.Callback

/**
 * It has no fields, so equality is by identity, unlike the data-class events.
 */
class EventMarker : Callback
