/*
 * Subclasses Callback2 with an empty body, so it adds no behavior of its own.
 */
package listeners

import app.util.Callback2

class FallbackListener : Callback2 {
}
