/*
 * Runtime field annotation naming the two columns that link a field to the rows of another table.
 */
package com.landaren.platform.h5log.sdk.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识字段为一个OneToMany值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Finder {
    String valueColumn();
    String targetColumn();
}
