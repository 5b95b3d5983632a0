/*
 * Holds a single mutable string shared process-wide through this singleton object.
 */
package app.keys

object TextHolder {

    var text: String = ""

}
