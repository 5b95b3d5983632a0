/*
 * Stores monitoring records in a greenDAO SQLite database and returns them by entity class. The
 * constructor opens the database and creates one session. It then maps each entity's simple class
 * name to its DAO, combining the caller-supplied bindings with the built-in HTTP log and exception
 * bindings. Every read and write resolves its DAO through getDao. When a class has no DAO, a call
 * does nothing or returns null, zero or an empty list. queryList is the shared query path, and
 * deleteWhere reuses it to find the rows to remove.
 */
package apm.storage

import android.app.Application
import android.database.Cursor
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import com.landaren.wolf.base.greendao.DaoMaster
import com.landaren.wolf.base.greendao.DaoSession
import app.brasator.BrasaTor
import debugpanel.DaoBinding
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

class WolfStorage(
    private val application: Application,
    extraDaoProvider: ArrayList<DaoBinding> = arrayListOf()
) : StorageOperations {

    private val databaseName = "wolf-apm"

    /**
     * Keys are simple names, not full names. Two entity classes with the same simple name share
     * one entry, and the binding added later replaces the earlier one.
     */
    private val daoMap = HashMap<String, AbstractDao<Any, Long>>()

    /**
     * Assigned once in init; getColumnValues reads its database to run raw SQL.
     */
    private var daoSession: DaoSession? = null

    init {
        val helper: DaoMaster.DevOpenHelper = DaoMaster.DevOpenHelper(application, databaseName)
        // writableDb opens the database file named by databaseName, creating it if needed.
        val db: Database? = helper.writableDb

        val daoSession: DaoSession = DaoMaster(db).newSession().also {
            this.daoSession = it
        }

        // collectDaos puts the built-in bindings after the extras, so a built-in wins if an extra
        // uses the same simple name.
        collectDaos(daoSession, extraDaoProvider)
            .forEach {

                val simpleName: String = it.entityClass.simpleName

                daoMap[simpleName] = it.dao
            }
    }

    override fun <T : WolfInfoProtocol> updateById(
        clazz: Class<T>,
        obj: WolfInfoProtocol,
        id: Long
    ) {
        // The DAO is chosen from obj's runtime class, but the existence check uses clazz and id.
        // The update itself writes by obj's own key, not by id.
        val dao: AbstractDao<WolfInfoProtocol, Long>? = getDao(obj.javaClass)

        if (dao != null) {
            val existData: WolfInfoProtocol? = loadById(clazz, id)
            if (existData != null) {
                dao.update(obj)
            } else {
                dao.save(obj)
            }
        }
    }

    override fun insert(obj: WolfInfoProtocol) {
        val dao: AbstractDao<WolfInfoProtocol, Long>? = getDao(obj.javaClass)
        if (dao != null) {
            dao.save(obj)

            BrasaTor.debug(
                "wolf-storage-log",
                "save data time : ${obj.time} name : ${obj.pageName} class:${obj.javaClass.name}"
            )
        }
    }

    override fun <T : WolfInfoProtocol> getColumnValues(
        clazz: Class<T>,
        columnName: String
    ): List<String> {
        val dao: AbstractDao<T, Long>? = getDao(clazz)
        if (dao != null) {

            // columnName and the table name are placed into the SQL text unchanged, so columnName
            // must be an existing column of that table.
            val query = "SELECT DISTINCT $columnName FROM ${dao.tablename};"

            // The cursor is null when the session or its database is absent, and the method then
            // returns an empty list.
            val cursor: Cursor? = daoSession?.database?.rawQuery(query, null)

            if (cursor != null) {
                val values = mutableListOf<String>()

                while (cursor.moveToNext()) {
                    // Index 0 is the single selected column.
                    val value = cursor.getString(0)
                    values.add(value)
                }

                cursor.close()

                return values
            }
        }

        return emptyList()
    }

    override fun <T : WolfInfoProtocol> getById(clazz: Class<T>, id: Long): T? {
        return loadById(clazz, id)
    }

    override fun <T> deleteById(clazz: Class<T>, id: Long) {
        val dao: AbstractDao<T, Long>? = getDao(clazz)

        // This deletes by primary key, while loadById looks rows up by row id.
        dao?.deleteByKey(id)
    }

    override fun <T> deleteAll(clazz: Class<T>) {
        val dao: AbstractDao<T, Long>? = getDao(clazz)

        dao?.deleteAll()
    }

    override fun <T> countAll(clazz: Class<T>): Long {
        val dao: AbstractDao<T, Long>? = getDao(clazz)

        // Counts every row in the table, or returns 0 when no DAO is registered.
        return dao?.queryBuilder()?.count() ?: 0L
    }

    fun <T : WolfInfoProtocol> deleteWhere(
        clazz: Class<T>,
        condition: WhereCondition
    ) {
        // Matching rows are loaded with the default time sort and no limit, then deleted one at a
        // time.
        val items: List<T> = queryList(clazz, condition)

        items.forEach {
            val dao: AbstractDao<T, Long>? = getDao(clazz)
            dao?.delete(it)
        }
    }

    fun collectDaos(
        daoSession: DaoSession,
        extraDaoProvider: ArrayList<DaoBinding>
    ): List<DaoBinding> {
        val list = ArrayList<DaoBinding>()

        list.addAll(extraDaoProvider)

        list.add(
            DaoBinding(
                WolfHttpLogInfo::class.java as Class<Any>,
                daoSession.wolfHttpLogInfoDao as AbstractDao<Any, Long>
            )
        )

        list.add(
            DaoBinding(
                WolfExceptionInfo::class.java as Class<Any>,
                daoSession.wolfExceptionInfoDao as AbstractDao<Any, Long>
            )
        )

        return list
    }

    fun getApplication(): Application {
        return this.application
    }

    fun <T : WolfInfoProtocol> loadById(clazz: Class<T>, id: Long): T? {
        val dao: AbstractDao<T, Long>? = getDao(clazz)

        // loadByRowId matches SQLite's row id, not necessarily the entity's key property.
        return dao?.loadByRowId(id)
    }

    // A count of 0 means no limit.
    fun <T : WolfInfoProtocol> queryList(
        clazz: Class<T>,
        condition: WhereCondition? = null,
        sortField: String = "time",
        count: Int = 0,
        orderDesc: Boolean = false
    ): List<T> {
        val dao: AbstractDao<T, Long>? = getDao(clazz)

        // Matching uses Property.name, the entity field name, so the default "time" sorts by the
        // entity's time field.
        val tableTimeProperty: Property? = findProperty(dao, sortField)

        val queryBuilder: QueryBuilder<T>? = dao?.queryBuilder()

        // Any nonzero count, including a negative one, is passed to limit.
        if (count != 0) {
            queryBuilder?.limit(count)
        }

        BrasaTor.info("orderDesc:$orderDesc")

        if (orderDesc) {
            queryBuilder?.orderDesc(tableTimeProperty)
        } else {
            queryBuilder?.orderAsc(tableTimeProperty)
        }

        if (condition != null) {
            queryBuilder?.where(condition)
        }

        val query: Query<T>? = queryBuilder?.build()

        return query?.list() ?: emptyList()
    }

    // Returns null if no DAO is registered for the class.
    fun <T> getDao(entitiesClass: Class<T>): AbstractDao<T, Long>? {
        val dao: AbstractDao<Any, Long>? = daoMap[entitiesClass.simpleName]

        // Unchecked cast: if T does not match the registered entity type, the mismatch surfaces
        // only where results are used.
        return dao as AbstractDao<T, Long>?
    }

    fun <T> findProperty(dao: AbstractDao<T, Long>?, field: String): Property? {
        var property: Property? = null

        // Takes the first property whose name equals field; property stays null if dao is null or
        // nothing matches.
        dao?.properties?.find { it.name == field }?.let {
            property = it
        }

        return property
    }

}
