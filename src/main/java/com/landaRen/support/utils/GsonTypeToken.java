/*
 * Gson TypeToken subclass whose getType() GsonUtils hands to Gson when parsing maps.
 */
package com.landaRen.support.utils;

import com.google.gson.reflect.TypeToken;

public class GsonTypeToken<T> extends TypeToken<T> {
}
