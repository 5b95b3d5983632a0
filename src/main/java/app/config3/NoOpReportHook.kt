/*
 * Declares a Callback2 implementation with no members of its own.
 */
package app.config3

import app.util.Callback2

class NoOpReportHook : Callback2 {

}
