/*
 * Implements Callback2 with an empty body and declares nothing beyond the interface.
 */
package app.service3

import app.util.Callback2

class NoopDelegateService : Callback2 {
}
