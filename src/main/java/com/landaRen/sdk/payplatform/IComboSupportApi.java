/*
 * Implemented by the caller and stored in LasionConfig.comboInterface, which stays null when init
 * receives none.
 */
package com.landaren.sdk.payplatform;

import java.util.Map;

/**
 * 联运（combo）为收银台提供的配置与上报接口，由 Lasion.init 传入。
 */
public interface IComboSupportApi {

    String getH5CashierDomainUrl();

    String getQRPageDomainUrl();

    void h5LogReport(Map<String, Object> eventString);

    void dataUploadReport(String eventString);

    boolean pluginUI();

    String getOaid();
}
