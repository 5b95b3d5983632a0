/*
 * Declares an empty interface that extends IComboModuleInterfaceRoot and adds no members.
 */
package com.landaren.combo.interf

@Suppress("UNUSED")
public interface IFontServerModule : IComboModuleInterfaceRoot
