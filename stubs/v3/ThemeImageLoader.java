// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package v3;

import android.content.Context;
import android.graphics.Bitmap;

import com.veldavan.face.config.FaceConfig;
import com.veldavan.face.ui.overlay.CommAlertOverlay;

/**
 * Supplies alert colours, icons and bitmaps for the face-check screens; every getter here returns
 * null, so passing its result to either apply method leaves the overlay unchanged.
 */
public class ThemeImageLoader {

    public static class DialogColors {
        public int title;
        public int msg;
        public int cancel;
        public int confirm;
    }

    public static FaceConfig customConfig = new FaceConfig();

    public static DialogColors getAlertStyle(Context context, String freezed) {
        return null;
    }

    public static void applyAlertStyle(CommAlertOverlay overlay, DialogColors colors) {
        if (colors != null) {
            overlay.setTextColor(colors.title);
            overlay.setConfirmColor(colors.confirm);
        }
    }

    public static Bitmap loadIcon(Context context, String name) {
        return null;
    }

    public static void applyIcon(CommAlertOverlay overlay, Bitmap icon) {
        if (icon != null) {
            overlay.iconView.setImageBitmap(icon);
        }
    }

    public static Bitmap getCloseBitmap() {
        return null;
    }

    public static Bitmap getLoadingBitmap() {
        return null;
    }

    public static Bitmap getNoticeImage() {
        return null;
    }

    public static Bitmap getTitleBackBitmap() {
        return null;
    }

    public static Bitmap getTitleCloseBitmap() {
        return null;
    }
}
