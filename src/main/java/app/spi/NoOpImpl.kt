/*
 * Declares a Callback2 implementation that adds no members of its own.
 */
package app.spi

import app.util.Callback2

class NoOpImpl : Callback2
