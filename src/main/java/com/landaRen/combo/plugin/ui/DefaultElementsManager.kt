/*
 * Keeps a concurrent map of elements for one interface, keyed by element id; registering an
 * existing id replaces it.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

open class DefaultElementsManager(val interfaceId: String) : IElementsManager {

    private val elements = ConcurrentHashMap<String, ComboElement>()

    override fun elements(): List<ComboElement> = elements.values.toList()

    override fun getElement(elementId: String): ComboElement {
        // Unknown ids throw rather than return null.
        return elements[elementId] ?: throw RuntimeException("cannot get element :$elementId in interface:$interfaceId")
    }

    override fun registerElement(element: ComboElement) {
        // Only ids prefixed by interfaceId are accepted, e.g. "login_ok" under "login"; others
        // throw.
        if (element.id.startsWith(interfaceId)) {
            elements[element.id] = element
        } else {
            throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
        }
    }

}
