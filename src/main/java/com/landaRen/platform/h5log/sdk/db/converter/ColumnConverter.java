package com.landaren.platform.h5log.sdk.db.converter;

import android.database.Cursor;

import com.landaRen.support.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    /**
     * The return type is Object, so the stored column value need not be of type T.
     */
    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
