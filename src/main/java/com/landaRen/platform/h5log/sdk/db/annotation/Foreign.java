/*
 * Runtime field annotation marking a foreign key; foreign must be given, while column defaults to
 * an empty string.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识字段为外键，并且标识对应的外键表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Foreign {
    String column() default "";
    String foreign();
}
