/*
 * Maps an item to an integer type, and a type to its binder or null.
 */
package adapter

interface ItemTypeRegistry<in T> {

    fun getItemBinder(type: Int): ItemBinder<*>?

    fun getItemType(data: T): Int

    companion object {
        const val NO_TYPE: Int = -1
    }
}
