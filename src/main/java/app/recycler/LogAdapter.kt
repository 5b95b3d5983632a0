package app.recycler

import adapter.ItemBinder
import adapter.ItemTypeRegistry
import android.content.Context

/**
 * Adapter whose item views are made from registered classes: each data class maps to an
 * [ItemBinder] view class with a (Context) constructor.
 */
class LogAdapter<T : Any>(private val context: Context) : BaseItemAdapter<T>() {

    private val dataClasses = ArrayList<Class<*>>()

    private val binderClasses = ArrayList<Class<out ItemBinder<*>>>()

    fun register(dataClass: Class<out T>, binderClass: Class<out ItemBinder<*>>) {
        dataClasses.add(dataClass)
        binderClasses.add(binderClass)
    }

    override fun getItemType(data: T): Int {
        val type = dataClasses.indexOf(data.javaClass)
        return if (type < 0) ItemTypeRegistry.NO_TYPE else type
    }

    override fun getItemBinder(type: Int): ItemBinder<*>? {
        return binderClasses.getOrNull(type)?.getConstructor(Context::class.java)?.newInstance(context)
    }
}
