/*
 * Maps annotated objects to SQLite tables by reflection, over one SQLiteDatabase cached per file
 * name. create opens or reuses that database and handles version changes. Saving first issues
 * CREATE TABLE IF NOT EXISTS, while reads, counts and deletes look the table up in sqlite_master
 * and treat a missing table as empty. Table DDL, value conversion, row reading and the id lookup
 * all use the field list from getColumnFields, so an annotation change affects all of them. The
 * batch methods wrap the single-entity calls in one transaction.
 */
package com.landaren.platform.h5log.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landaren.platform.h5log.sdk.db.annotation.Column;
import com.landaren.platform.h5log.sdk.db.annotation.Id;
import com.landaren.platform.h5log.sdk.db.annotation.IgnoreField;
import com.landaren.platform.h5log.sdk.db.annotation.NoAutoIncrement;
import com.landaren.platform.h5log.sdk.db.annotation.Table;
import com.landaren.platform.h5log.sdk.db.annotation.Transient;
import com.landaren.platform.h5log.sdk.db.annotation.Unique;
import com.landaren.platform.h5log.sdk.db.sqlite.ColumnDbType;
import com.landaren.platform.h5log.sdk.db.sqlite.Selector;
import com.landaren.platform.h5log.sdk.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small SQLite object mapper. An entity maps to the table named by {@link Table} (else its
 * class name); its fields marked {@link Column} or {@link Id} are the columns. An int or long
 * {@link Id} without {@link NoAutoIncrement} is an autoincrement key: saving an entity whose id is
 * 0 inserts a row and writes the new id back. Tables are created on first write.
 */
public class DbUtils {

    /**
     * Receives this DbUtils so the migration can run statements through execNonQuery before the
     * new version is stored.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /**
     * Shared across callers and only touched inside the synchronized create, so each name has one
     * DbUtils.
     */
    private static final Map<String, DbUtils> daoMap = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (once per name) the database; when its stored version differs from {@code dbVersion}
     * and it is not new, the listener is called before the new version is stored.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // The context is used only for the first open of a name; later calls reuse the cached
        // instance.
        DbUtils dao = daoMap.get(dbName);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            daoMap.put(dbName, dao);
        }
        // This check runs on every create, cached or not. Example: a stored 1 and a requested 2
        // call the listener with (1, 2) and store 2, and the next create with 2 does nothing. A
        // downgrade, stored 3 and requested 2, also reaches the listener.
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            // A brand-new file reports version 0, so its version is stored without calling the
            // listener.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    /**
     * Inserts with CONFLICT_REPLACE: a row that clashes on a primary key or UNIQUE column is
     * deleted and the new one inserted, so saving works as an upsert. A null entity fails at
     * getClass with a NullPointerException.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        // Runs before the try on every save, which costs a sqlite_master lookup and a CREATE TABLE
        // IF NOT EXISTS each time.
        createTableIfNotExist(entity.getClass());
        try {
            Field idField = getIdField(entity.getClass());
            Object idValue = idField == null ? null : idField.get(entity);
            // The skip flag is true only for an int or long @Id without NoAutoIncrement whose
            // value is null or 0.
            ContentValues values = toContentValues(entity, isAutoIncrement(idField) && isZero(idValue));
            long rowId = database.insertWithOnConflict(getTableName(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException("saveOrUpdate failed: " + entity.getClass().getName());
            }
            // Writes the new rowid into the entity. Example: an id of 0 and an insert that returns
            // 7 set the field to 7, so the next saveOrUpdate of the same object targets row 7. For
            // an int field the rowid is narrowed by a cast.
            if (isAutoIncrement(idField) && isZero(idValue)) {
                if (idField.getType() == long.class || idField.getType() == Long.class) {
                    idField.set(entity, rowId);
                } else {
                    idField.set(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back every
     * row of the batch. Ids already written into earlier entities stay on those objects. An empty
     * or null list returns without opening a transaction.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Does nothing for a null entity or a missing table. A null id value makes deleteById return
     * without deleting.
     */
    public void delete(Object entity) throws DbException {
        if (entity == null || !tableIsExist(entity.getClass())) {
            return;
        }
        Field idField = getIdField(entity.getClass());
        if (idField == null) {
            throw new DbException("no @Id in " + entity.getClass().getName());
        }
        try {
            deleteById(entity.getClass(), idField.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * delete skips null elements; a throw from any element rolls back the whole batch.
     */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (idValue == null || !tableIsExist(entityType)) {
            return;
        }
        Field idField = getIdField(entityType);
        if (idField == null) {
            throw new DbException("no @Id in " + entityType.getName());
        }
        // The id value reaches SQLite as text through toArgs, e.g. 42 becomes "42".
        delete(entityType, WhereBuilder.b(getColumnName(idField), "=", idValue));
    }

    /**
     * A null whereBuilder passes a null clause, which SQLiteDatabase.delete treats as deleting
     * every row of the table.
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            database.delete(getTableName(entityType), whereBuilder == null ? null : whereBuilder.getClause(),
                    whereBuilder == null ? null : toArgs(whereBuilder.getArgs()));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * Each row becomes a new instance from the no-argument constructor. A field whose column is
     * absent or NULL keeps the value that constructor left. Any failure, including reflection
     * errors, becomes a DbException, and the cursor is closed.
     */
    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        List<T> result = new ArrayList<>();
        Class<T> entityType = selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return result;
        }
        WhereBuilder where = selector.getWhereBuilder();
        Cursor cursor = null;
        try {
            // Null columns select all of them; a negative limit means no LIMIT clause.
            cursor = database.query(getTableName(entityType), null,
                    where == null ? null : where.getClause(), where == null ? null : toArgs(where.getArgs()),
                    null, null, selector.getOrderBy(), selector.getLimit() < 0 ? null : String.valueOf(selector.getLimit()));
            List<Field> fields = getColumnFields(entityType);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(getColumnName(field));
                    // getColumnIndex gives -1 for a column the table lacks, such as one for a
                    // field added after the table was made.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns 0 when the table is missing or the cursor has no row; the cursor from execQuery is
     * closed here.
     */
    public long count(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return 0;
        }
        Cursor cursor = execQuery("SELECT COUNT(*) FROM " + getTableName(entityType));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{getTableName(entityType)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an open Cursor that the caller must close.
     */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        // Each column is its name plus a type from getColumnDbType, joined by commas. A class with
        // no column fields yields "()", which SQLite rejects and execNonQuery reports as a
        // DbException.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(entityType)).append(" (");
        Field idField = getIdField(entityType);
        boolean first = true;
        for (Field field : getColumnFields(entityType)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(getColumnName(field)).append(' ').append(getColumnDbType(field.getType()));
            if (field == idField) {
                sql.append(isAutoIncrement(idField) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            } else if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(')');
        Table table = entityType.getAnnotation(Table.class);
        // Checked before the CREATE, so execAfterTableCreated runs only when this call created the
        // table, not on later saves.
        boolean existed = tableIsExist(entityType);
        execNonQuery(sql.toString());
        if (!existed && table != null && !table.execAfterTableCreated().isEmpty()) {
            execNonQuery(table.execAfterTableCreated());
        }
    }

    /**
     * Boolean becomes 1 or 0; Integer, Short and Byte go in as int; Float and Double as double;
     * byte[] as a blob; null as NULL. Anything else is stored as its toString text.
     */
    private ContentValues toContentValues(Object entity, boolean skipId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Field idField = getIdField(entity.getClass());
        for (Field field : getColumnFields(entity.getClass())) {
            if (skipId && field == idField) {
                continue;
            }
            String name = getColumnName(field);
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Reads back by the field's declared type, mirroring toContentValues, so booleans come from an
     * int that is not 0. Any other type is read as String, so a field of an unlisted non-String
     * type fails in field.set and findAll reports a DbException.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    /**
     * Matches the conversion in toContentValues, so booleans and small integers land in INTEGER
     * and any unlisted type in TEXT.
     */
    private static ColumnDbType getColumnDbType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class) {
            return ColumnDbType.INTEGER;
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return ColumnDbType.REAL;
        } else if (type == byte[].class) {
            return ColumnDbType.BLOB;
        }
        return ColumnDbType.TEXT;
    }

    /**
     * Each argument becomes String.valueOf of itself, so null turns into the text "null".
     */
    private static String[] toArgs(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    /**
     * A non-null id that is not a Number, such as a String, never counts as zero.
     */
    private static boolean isZero(Object idValue) {
        return idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0);
    }

    private static boolean isAutoIncrement(Field idField) {
        if (idField == null || idField.isAnnotationPresent(NoAutoIncrement.class)) {
            return false;
        }
        Class<?> type = idField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        // Without a @Table name, dots in the class name become underscores, e.g. com.a.LogEntry
        // gives com_a_LogEntry.
        return table != null && !table.name().isEmpty() ? table.name() : entityType.getName().replace('.', '_');
    }

    /**
     * The Column name wins over the Id name, and the field name is used when both are empty or
     * absent.
     */
    private static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null && !column.column().isEmpty()) {
            return column.column();
        }
        Id id = field.getAnnotation(Id.class);
        if (id != null && !id.column().isEmpty()) {
            return id.column();
        }
        return field.getName();
    }

    private static Field getIdField(Class<?> entityType) {
        for (Field field : getColumnFields(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> getColumnFields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        // Walks from the entity class up to, but not including, Object, with subclass fields
        // first. Within one class, getDeclaredFields gives no fixed order.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static, @IgnoreField and @Transient fields are skipped before the annotation
                // test, so they never become columns even when marked Column or Id.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(IgnoreField.class)
                        || field.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                    // Lets reflection read and write private fields, for both saving and loading.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
