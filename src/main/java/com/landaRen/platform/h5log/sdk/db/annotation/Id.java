/*
 * Runtime field annotation marking the primary key, with an optional column name that defaults to
 * empty.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识字段为主键PK
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
    String column() default "";
}
