/*
 * Runtime type annotation giving a table name and SQL text to run after the table is created, both
 * empty by default.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识表信息(可空)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";
}
