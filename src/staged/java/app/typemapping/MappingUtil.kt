/*
 * Maps each type parameter of one class, by position, to the default type of the other class's
 * matching parameter.
 */
package app.typemapping

import descriptors.ClassDesc
import types.TypeSubstitution
import typeutil.toProjection

fun buildSubstitution(from: ClassDesc, to: ClassDesc): TypeSubstitution {
    val newSize = from.declaredTypeParameters.size
    val oldSize = to.declaredTypeParameters.size
    val fromTypeConstructor = from.declaredTypeParameters.map { it.typeConstructor }
    val toTypeProjection = to.declaredTypeParameters.map {
        it.defaultType.toProjection()
    }
    // zip stops at the shorter list, which leaves surplus parameters unmapped.
    val substitution = TypeSubstitution.create(
        fromTypeConstructor.zip(toTypeProjection).toMap()
    )
    return substitution
}
