/*
 * Holds the fully qualified name of the module factory implementation class.
 */
package com.landaren.combo.base.common

/**
 * @desc :
 * 通用接口路径
 */
object InterfaceConst {
    const val COMBO_MODULE_FACTORY_IMPL = "com.landaren.combo.ComboModuleFactoryImpl"
}
