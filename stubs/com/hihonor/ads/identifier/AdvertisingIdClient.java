package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Honor's advertising-id (OAID) client (served by no registry). The Honor service is
 * not available: getAdvertisingIdInfo throws.
 */
public class AdvertisingIdClient {

    public static class Info {
        public String id;
        public boolean isLimit;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Honor advertising id service not available");
    }
}
