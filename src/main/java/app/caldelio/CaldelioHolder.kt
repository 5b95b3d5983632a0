/*
 * Holds one shared CaldelioNativeWrapper, created the first time this object is used.
 */
package app.caldelio

import com.landaren.caldelio.utils.native_.CaldelioNativeWrapper

object CaldelioHolder {
    val wrapper: CaldelioNativeWrapper = CaldelioNativeWrapper()
}
