package io.groups

import ho.h_2
import ho.i_2
import ho.j_2

@SinceKotlin("1.2")
fun i_2.getGroupByName(name: String): h_2? {
    // Throws UnsupportedOperationException when the receiver is not a j_2.
    val namedGroups = this as? j_2 ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return namedGroups.get(name)
}
