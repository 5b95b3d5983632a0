/*
 * Declares how one item's data and its list position are bound.
 */
package adapter

interface ItemBinder<in T> {
    fun bind(data: T, position: Int)
}
