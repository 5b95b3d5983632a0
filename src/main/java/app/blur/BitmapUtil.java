package app.blur;

/**
 * Size checks before a bitmap is made.
 */
final class BitmapUtil {
    private BitmapUtil() {
    }

    /** True when a width or height is not positive, so no bitmap can be made from it. */
    static boolean hasInvalidSize(int[] sizes) {
        for (int size : sizes) {
            if (size <= 0) return true;
        }
        return false;
    }
}
