/*
 * Field annotation, kept at runtime, that carries the text of a custom SQL check constraint for
 * the column.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义sql约束检查
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Check {
    String value();
}
