/*
 * Implements Callback2 and declares no members of its own.
 */
package app.dialog

import app.util.Callback2

class DialogMarker : Callback2
