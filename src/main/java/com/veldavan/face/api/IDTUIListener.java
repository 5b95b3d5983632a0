package com.veldavan.face.api;

/**
 * The host's say over the scan page's texts and close button.
 */
public interface IDTUIListener {

    String onAlertTitle(String defaultTitle);

    String onAlertMessage(String defaultMessage);

    String onAlertCancelButton(String defaultText);

    String onAlertOKButton(String defaultText);

    boolean onIsPageScanCloseImageLeft();

    int onPageScanCloseImage();
}
