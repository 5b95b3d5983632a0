package com.torvinor.module.platform.zxing.bean;

import java.io.Serializable;

/**
 * Options of the QR scanner, passed to CaptureActivity under Constant.INTENT_ZXING_CONFIG.
 * QRManager fills it by reflection (setFullScreenScan, setScanResult, setNoticeWords).
 */
public class ZxingConfig implements Serializable {

    /**
     * Validates a scanned text; the scanner finishes on onValid and scans again on onInvalid.
     */
    public interface ScanResult extends Serializable {
        void onResult(String content, ScanFinish finish);
    }

    public interface ScanFinish {
        void onValid();

        void onInvalid();
    }

    private boolean fullScreenScan = true;
    private ScanResult scanResult;
    private UINoticeWords noticeWords = new UINoticeWords("", "", "", "", "", "", "");

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public UINoticeWords getNoticeWords() {
        return noticeWords;
    }

    public void setNoticeWords(UINoticeWords noticeWords) {
        this.noticeWords = noticeWords;
    }
}
