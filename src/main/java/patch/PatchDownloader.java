/*
 * Fetches a patch file over HTTP into a fixed subdirectory of a caller-given directory, reusing an
 * existing file of the same name instead of downloading again. It returns the file on success and
 * null on any I/O failure or truncated body. When the body was cut short or an I/O error hit after
 * the output file was opened, the partial file is deleted.
 */
package patch;

import common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PatchDownloader {
    /**
     * Returns dir/selronex/fileName; the result of mkdir is not checked, so a failure to create
     * the directory surfaces as an IOException when the output stream opens, and the method then
     * returns null.
     */
    public static File download(String urlString, File dir, String fileName) {

        InputStream in = null;
        FileOutputStream out = null;
        File patchFile = null;
        boolean done = false;
        try {
            File patchesDir = new File(dir, "selronex/");
            patchesDir.mkdir();
            patchFile = new File(patchesDir, fileName);
            // An existing file is trusted as already downloaded; its size and content are not
            // checked before it is returned.
            if (patchFile.exists()) {
                Logger.debug("patch:" + patchFile.getName() + " is ready exists.");
            } else {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                int code = connection.getResponseCode();

                Logger.debug("download response code:" + code);

                in = connection.getInputStream();
                // The content length is -1 when the server does not send it, which switches the
                // loop below to read-until-end mode.
                int length = connection.getContentLength();

                out = new FileOutputStream(patchFile);
                byte[] buffer = new byte[4096];
                int allRead = 0;
                // With a known length, for example 10000, the loop runs until allRead reaches
                // 10000; with length -1 it runs until the stream ends.
                while (length < 0 || allRead < length) {
                    int readLen = in.read(buffer);
                    if (readLen == -1) {
                        // End of stream is normal only when the length is unknown.
                        if (length < 0) break;
                        // With a known length, an early end (say after 6000 of 10000 bytes)
                        // returns null, and the finally block deletes the partial file because
                        // done is still false.
                        return null;
                    }
                    out.write(buffer, 0, readLen);
                    allRead += readLen;
                }
            }
            done = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Deletion is tied to out being non-null, so an existing file that was reused (out
                // never opened) is never deleted here.
                if (!done) {
                    patchFile.delete();
                }
            }
        }

        return patchFile;
    }
}
