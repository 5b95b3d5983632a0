/*
 * Declares a data-free Callback2 type whose only information is its type.
 */
package app.config3

import app.util.Callback2

class EmptyEvent : Callback2
