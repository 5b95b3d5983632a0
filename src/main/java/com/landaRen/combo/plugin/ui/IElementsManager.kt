/*
 * Looks up, lists and registers ComboElements by id.
 */
package com.landaren.combo.plugin.ui

interface IElementsManager {
    fun getElement(elementId: String): ComboElement

    fun elements(): List<ComboElement>

    fun registerElement(element: ComboElement)
}
