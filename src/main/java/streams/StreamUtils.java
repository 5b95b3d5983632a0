/*
 * Helpers that drain an InputStream into a byte array or a String, with null-tolerant close
 * methods. The byte readers leave the input stream open for the caller, while readString closes
 * it.
 */
package streams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
    /**
     * 缓冲区大小，单位是字节
     */
    public static final int BUFFER_SIZE = 1 << 12;

    /**
     * Reads until end of stream and returns everything read; a null stream gives an empty array.
     * The input is not closed.
     */
    public static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bytesRead;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((bytesRead = inputStream.read(buffer)) > -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        closeQuietly(outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Reads at most length bytes and stops early at end of stream, so the result may be shorter; a
     * length of zero or less gives an empty array.
     */
    public static byte[] readBytes(final InputStream inputStream, final int length) throws IOException {
        if (inputStream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int bytesRead;
        while (count < length) {
            // Each read asks for at most half the buffer (2048 bytes) and never more than is still
            // needed: for length 5000 the requests are 2048, 2048 and 904.
            bytesRead = inputStream.read(buffer, 0, (int) Math.min(BUFFER_SIZE >> 1, length - count));
            if (bytesRead <= -1) {
                break;
            }
            count += bytesRead;
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        closeQuietly(outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Decodes the whole stream with the named charset; a null stream gives an empty string, and an
     * unknown charset throws before anything is read.
     */
    public static String readString(final InputStream inputStream, final String charsetName) throws IOException {
        if (inputStream == null) {
            return "";
        }
        Writer writer = new StringWriter();
        Reader reader = null;
        char[] buffer = new char[BUFFER_SIZE];
        int count;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            // A read of 0 characters also ends the loop, along with end of stream (-1).
            while ((count = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            // The input stream is closed here in every case, so callers must not reuse it.
            closeQuietly(inputStream);
            if (reader != null) {
                reader.close();
            }
            writer.close();
        }
    }

    /**
     * Closes the stream and swallows any IOException; null is ignored.
     */
    public static void closeQuietly(final InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeQuietly(final OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
