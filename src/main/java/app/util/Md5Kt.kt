/*
 * Adds Kotlin extension shortcuts that delegate to Md5Helper, each guarded by this file's own
 * top-level runtimeDirector rather than Md5Helper's.
 */
package app.util

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.security.NoSuchAlgorithmException

@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String {
    // This is the top-level runtimeDirector declared below, and null is passed as the receiver
    // because the function belongs to no object.
    val director = runtimeDirector
    if (director != null && director.isRedirect("-636980c4", 0)) {
        return director.invocationDispatch("-636980c4", 0, null, this) as String
    }
    return Md5Helper.stringMd5(this)
}

/**
 * Converts fileMd5's null (not a file, or a read failure) to "", so an empty string means no
 * digest was computed.
 */
fun File.getMd5(): String {
    val director = runtimeDirector
    if (director != null && director.isRedirect("-636980c4", 1)) {
        return director.invocationDispatch("-636980c4", 1, null, this) as String
    }
    return Md5Helper.fileMd5(this) ?: ""
}

// Hotfix hook: when it redirects a function, the call is dispatched to it instead.
@JvmField
var runtimeDirector: RuntimeDirector? = null
