/*
 * Adds by-name lookup to regex match groups by casting to MatchNamedGroupCollection and delegating
 * to its get(name).
 */
package io.groups

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

@SinceKotlin("1.2")
fun MatchGroupCollection.getGroupByName(name: String): MatchGroup? {
    // Throws UnsupportedOperationException when the receiver is not a MatchNamedGroupCollection.
    val namedGroups = this as? MatchNamedGroupCollection ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return namedGroups.get(name)
}
