/*
 * Pairs a title with a Describable; subclasses can override descriptor() to change where the text
 * comes from.
 */
package app.description

abstract class DescribedItem {
    lateinit var title: String
    lateinit var descriptor: Describable

    open fun describe(): String {
        return descriptor().description
    }

    open fun descriptor(): Describable {
        return descriptor
    }

    override fun toString(): String {
        val desc = describe()
        // An empty description yields just the title; otherwise the result looks like Foo (bar).
        return if (desc.isNotEmpty()) {
            "$title ($desc)"
        } else {
            title
        }
    }
}
