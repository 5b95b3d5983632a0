/*
 * Subclassing TypeToken keeps the List<String> type at runtime for Gson parsing.
 */
package com.landaren.zennorio.main.page

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<List<String>>() {
}
