package com.landaRen.support.utils;

/**
 * Base64 image strings in the data URI form "data:image/png;base64,....".
 */
public class ImageUtils {

    public static boolean isBase64Image(String image) {
        return image != null && image.startsWith("data:image/") && image.contains(";base64,");
    }

    /** The format after "data:image/" (png, jpeg, ...), or null when the string is not one. */
    public static String getBase64ImageFormat(String image) {
        if (!isBase64Image(image)) {
            return null;
        }
        return image.substring("data:image/".length(), image.indexOf(";base64,"));
    }
}
