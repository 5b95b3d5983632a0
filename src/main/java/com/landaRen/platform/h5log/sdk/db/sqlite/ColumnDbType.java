package com.landaren.platform.h5log.sdk.db.sqlite;

/**
 * SQLite column affinity of a mapped field.
 */
public enum ColumnDbType {
    INTEGER("INTEGER"), REAL("REAL"), TEXT("TEXT"), BLOB("BLOB");

    private final String value;

    ColumnDbType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
