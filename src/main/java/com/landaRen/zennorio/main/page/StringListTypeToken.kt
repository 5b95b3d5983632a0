/*
 * Gson TypeToken subclass that captures the generic type List<String> for deserialization.
 */
package com.landaren.zennorio.main.page

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<List<String>>()
