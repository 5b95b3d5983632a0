/*
 * Contract for anything that can supply a text description of itself.
 */
package app.description

interface Describable {
    val description: String
}
