/*
 * Performs one HTTP request per native call and reports its status code and body back to native
 * code. Native code gets an instance from create, stores its pointer with init, then calls
 * fetchResponse, which hands the request to TelemetryJavaThreadExecutor.doTask. When that task
 * ends, successfully or not, the result goes to onURLFetchComplete together with the stored
 * pointer.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.annotations.CalledByNative;
import com.landaren.telemetry.base.annotations.JNINamespace;
import com.landaren.telemetry.base.annotations.NativeClassQualifiedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@JNINamespace("mihoyo::telemetry")
public class TelemetryUrlFetcherImpl {
    private final static String TAG = "TelemetryUrlFetcherImplAndroid";

    // Native pointer and should used when passback results
    private long mNativePtr;

    private TelemetryUrlFetcherImpl() {}

    @CalledByNative
    public static TelemetryUrlFetcherImpl create() {
        return new TelemetryUrlFetcherImpl();
    }

    /**
     * Joins the lines without their line terminators, so a body of "a\nb" comes back as "ab"; the
     * stream is closed after the last line.
     */
    private String readBody(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
        }

        inputStream.close();
        return builder.toString();
    }

    /**
     * Writes the whole array, then flushes and closes the stream so the request body is complete
     * before the response is read.
     */
    private void writeBody(byte[] body, OutputStream outputStream) throws IOException {
        outputStream.write(body);
        outputStream.flush();
        outputStream.close();
    }

    @CalledByNative
    public void fetchResponse(String url, byte[] body, String httpMethod,
                              HashMap<String, String> headerMaps) {
        TelemetryJavaThreadExecutor.doTask(()-> {
            HttpURLConnection urlConnection = null;
            // Native code receives -1 and the empty body when the request fails before a status is
            // read.
            int responseCode = -1;
            String responseBody = "";
            String errorMessage = "";

            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod(httpMethod.toUpperCase());
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(3000);

                // Set before the caller's headers, so a Content-Type entry in headerMaps replaces
                // this default.
                urlConnection.setRequestProperty("Content-Type", "application/json");

                for (Map.Entry<String, String> it: headerMaps.entrySet()) {
                    urlConnection.setRequestProperty(it.getKey(), it.getValue());
                }

                // Only POST sends the body; with any other method it is ignored.
                if ("POST".equals(httpMethod.toUpperCase())) {
                    urlConnection.setDoOutput(true);
                    writeBody(body, urlConnection.getOutputStream());
                }

                urlConnection.connect();

                responseCode = urlConnection.getResponseCode();

                new StringBuilder().append("http code: ").append(responseCode);
                errorMessage = urlConnection.getResponseMessage();
                new StringBuilder().append("http message: ").append(errorMessage);

                // HttpURLConnection throws here for error statuses such as 404, so responseCode
                // keeps 404 while responseBody stays empty.
                responseBody = readBody(urlConnection.getInputStream());
                new StringBuilder().append("http reponse: ").append(responseBody);
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // Runs on every outcome, so native code is called back whether or not the request
                // succeeded.
                TelemetryUrlFetcherImplJni.get().onURLFetchComplete(mNativePtr, this,
                        responseBody, responseCode);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        });
    }

    @CalledByNative
    public void init(long nativePtr) {
        this.mNativePtr = nativePtr;
    }

    public interface Natives {
        @NativeClassQualifiedName("MiHoYoURLFetcherAndroid")
        void onURLFetchComplete(long nativePtr,
                                TelemetryUrlFetcherImpl fetcher,
                                String responseBody,
                                int responseCode);
    }
}
