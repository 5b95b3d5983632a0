// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package faceutil;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceId() {
        return UUID.randomUUID().toString();
    }
}
