/*
 * Empty TypeToken subclass whose getType() supplies generic types to Gson.
 */
package app.util;

import com.google.gson.reflect.TypeToken;

public class TypeHolder<T> extends TypeToken<T> {
}
