package com.landaRen.support.db.converter;

import android.database.Cursor;

import com.landaren.platform.h5log.sdk.db.sqlite.ColumnDbType;

/**
 * Converts one Java field type to and from a database column; getColumnDbType names the column
 * type that fieldValue2ColumnValue values are stored as.
 */
public interface ColumnConverter<T> {
    /**
     * 返回java类型对应的数据库字段类型
     * @return ColumnDbType
     */
    ColumnDbType getColumnDbType();

    /**
     * 把java类型的值转换成入库的数据类型值
     * @param fieldValue 值
     * @return 入库的数据类型值
     */
    Object fieldValue2ColumnValue(T fieldValue);

    /**
     * 从数据查询的值，转换成成java对象
     * @param cursor 游标
     * @param index 字段索引
     * @return java对象
     */
    T getFieldValue(Cursor cursor, int index);

    /**
     * 通过数据类型的列新，转java对象
     * @param fieldStringValue 字段的字符串值
     * @return java对象
     */
    T getFieldValue(String fieldStringValue);

}
