/*
 * Collects one entity class's query through chained calls that each return the same instance.
 * Repeated where calls join their terms with AND in one WhereBuilder, while a later orderBy or
 * limit replaces the earlier one. The getters hand the parts out as stored: orderBy stays null and
 * limit stays -1 until they are set.
 */
package com.landaren.platform.h5log.sdk.db.sqlite;

/**
 * A query over one entity table: an optional where clause, an order and a limit.
 */
public class Selector<T> {

    private final Class<T> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;
    private int limit = -1;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Selector<T> where(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            // The first term creates the builder, so getWhereBuilder returns null while where has
            // never been called.
            whereBuilder = WhereBuilder.b(columnName, op, value);
        } else {
            whereBuilder.and(columnName, op, value);
        }
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getLimit() {
        return limit;
    }
}
