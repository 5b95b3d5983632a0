/*
 * Runtime field annotation that can give a column name and a default value; both default to empty
 * strings.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识字段对应数据库列名(可空)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    String column() default "";
    String defaultValue() default "";
}
