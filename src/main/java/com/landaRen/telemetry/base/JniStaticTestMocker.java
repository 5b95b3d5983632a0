package com.landaren.telemetry.base;

/**
 * Lets a test put a mock in place of a generated JNI class.
 */
public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
