/*
 * Declares the storage operations one persistence backend supplies for each entity class:
 * counting, clearing, insert, lookup, update and delete by id, and reading one column's values as
 * strings.
 */
package apm.storage

import com.landaren.wolf.base.entities.WolfInfoProtocol

interface StorageOperations {

    fun <T> countAll(clazz: Class<T>): Long

    fun <T> deleteAll(clazz: Class<T>)

    fun <T : WolfInfoProtocol> getById(clazz: Class<T>, id: Long): T?

    fun insert(obj: WolfInfoProtocol)

    fun <T> deleteById(clazz: Class<T>, id: Long)

    fun <T : WolfInfoProtocol> updateById(
        clazz: Class<T>,
        obj: WolfInfoProtocol,
        id: Long
    )

    fun <T : WolfInfoProtocol> getColumnValues(clazz: Class<T>, columnName: String): List<String>
}
