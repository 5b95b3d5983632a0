/*
 * Process-wide holder for one verification's token and its captured video, image, thumbnail, frame
 * and face bytes, reached through getInstance and emptied by clear.
 */
package face.verify;

import java.util.List;

public class FrameDataCache {
    public static FrameDataCache instance;
    public String token;
    public byte[] videoBytes, imageBytes, thumbnailBytes;
    public List<byte[]> frameList;
    public byte[] faceBytes;

    public static FrameDataCache getInstance() {
        if (null == instance) {
            synchronized (FrameDataCache.class) {
                if (null == instance) {
                    instance = new FrameDataCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        token = null;
        videoBytes = null;
        imageBytes = null;
        thumbnailBytes = null;
        // Empties the list itself before dropping it, so other holders of the same list also see
        // it empty.
        List<byte[]> frames = frameList;
        if (null != frames) {
            frames.clear();
        }
        frameList = null;
        faceBytes = null;
    }
}
