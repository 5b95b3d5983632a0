/*
 * Both public methods share convert, which makes a new instance through the entity's no-argument
 * constructor. It then walks the class and each superclass up to Object, copying every non-static
 * field from the entity to the copy by reflection. Only String values of fields marked AESFiled go
 * through AESUtils on the way. Other values are copied as references, so the copy shares nested
 * objects with the entity.
 */
package com.torvinor.support.base.utils;

import android.content.Context;

import com.torvinor.support.base.annotations.AESFiled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Encrypts or decrypts the {@link AESFiled} String fields of an entity. The entity passed in is
 * left as it is: a copy (made with its no-argument constructor) is returned.
 */
public class ClassFieldAESUtils {

    public static <T> T encrypt(Context context, T entity) throws Exception {
        return convert(context, entity, true);
    }

    public static <T> T decrypt(Context context, T entity) throws Exception {
        return convert(context, entity, false);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Context context, T entity, boolean encrypt) throws Exception {
        Class<?> type = entity.getClass();
        // Throws NoSuchMethodException when the class has no no-argument constructor; a null
        // entity fails one line earlier with NullPointerException.
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T copy = (T) constructor.newInstance();
        // Superclass fields are included, so annotated fields inherited from a base entity are
        // converted too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(entity);
                // A null value fails instanceof, so an annotated field that is null is copied as
                // null without calling AESUtils.
                if (value instanceof String && field.isAnnotationPresent(AESFiled.class)) {
                    value = encrypt ? AESUtils.encrypt((String) value) : AESUtils.decrypt((String) value);
                }
                field.set(copy, value);
            }
        }
        return copy;
    }
}
