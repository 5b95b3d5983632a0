package com.landaren.combo.interf;

/**
 * 字体服务接口
 */
public interface IFontServerModule extends IComboModuleInterfaceRoot {

}
