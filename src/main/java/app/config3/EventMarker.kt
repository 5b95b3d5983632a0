/*
 * Class with no state of its own; it only implements Callback2.
 */
package app.config3

import app.util.Callback2

class EventMarker : Callback2
