/*
 * Builds a parameterised where clause one term at a time. Each and call appends a "column op ?"
 * term to the text and its value to args in the same order, so the n-th placeholder binds to the
 * n-th arg.
 */
package com.landaren.platform.h5log.sdk.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A where clause of "column op ?" terms joined with AND; the values are bound as parameters.
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append(columnName).append(' ').append(op).append(" ?");
        // Booleans bind as integers, e.g. true becomes 1.
        args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        return this;
    }

    public String getClause() {
        return clause.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
