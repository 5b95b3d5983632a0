/*
 * Wraps Java reflection so callers can load classes, build objects, call methods, read static
 * fields and create interface proxies from names given as strings. A null parameter-type or
 * argument array becomes an empty array, which selects the no-argument constructor or method.
 * Lookup and invocation failures are not caught here; they reach the caller as checked exceptions.
 */
package com.landaRen.support.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches optional classes by name.
 */
public class ReflectionUtils {

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Object newInstance(String className) throws Exception {
        return newInstance(className, null, null);
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getConstructor finds only public constructors, so newInstance(name) needs a public
        // no-argument constructor.
        return Class.forName(className).getConstructor(parameterTypes == null ? new Class<?>[0] : parameterTypes)
                .newInstance(args == null ? new Object[0] : args);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getMethod searches public methods, inherited ones included, on the target's runtime
        // class.
        Method method = target.getClass().getMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    /** A proxy of the named interface whose calls go to the handler. */
    public static Object newInstanceInterface(ClassLoader classLoader, String interfaceName, InvocationHandler handler) throws ClassNotFoundException {
        Class<?> type = Class.forName(interfaceName, true, classLoader);
        return Proxy.newProxyInstance(classLoader, new Class<?>[]{type}, handler);
    }

    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        // getDeclaredField finds a field of any visibility declared on that class itself, but not
        // an inherited one. setAccessible lets private fields be read, and get(null) works only
        // for a static field.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
