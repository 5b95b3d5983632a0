/*
 * Declares a Gson TypeToken subclass visible only within this module.
 */
package com.landaren.platform.utilities

import com.google.gson.reflect.TypeToken

internal class GsonTypeToken<T> : TypeToken<T>()
