package evtenia;

import com.veldavan.face.api.IDTUIListener;

/**
 * The UI listener used when the client sets none: every text stays the default, the scan page's
 * close button on the left with its own image.
 */
public class DefaultUIListener implements IDTUIListener {

    @Override
    public String onAlertTitle(String defaultTitle) {
        return defaultTitle;
    }

    @Override
    public String onAlertMessage(String defaultMessage) {
        return defaultMessage;
    }

    @Override
    public String onAlertCancelButton(String defaultText) {
        return defaultText;
    }

    @Override
    public String onAlertOKButton(String defaultText) {
        return defaultText;
    }

    @Override
    public boolean onIsPageScanCloseImageLeft() {
        return true;
    }

    @Override
    public int onPageScanCloseImage() {
        return 0;
    }
}
