/*
 * Declares a second function-only marker annotation with binary retention, so runtime reflection
 * cannot see it either.
 */
package app.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class ClassRetainedFunctionMarker
