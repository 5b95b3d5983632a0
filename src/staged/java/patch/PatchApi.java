/*
 * Client calls to the patch service: fetchPatch asks for the patch assigned to an app, channel and
 * version, and reportStrategy posts progress for a patch strategy. Both identify the device
 * through the x-rpc-device_id header.
 */
package patch;

import com.landaren.hotfix.runtime.patch.entity.JsonConverter;
import com.landaren.hotfix.runtime.patch.entity.PatchResult;
import com.landaren.hotfix.runtime.patch.entity.PlatResponse;
import com.landaren.hotfix.runtime.patch.entity.ReportInfo;

import common.Logger;
import app.http.HttpClient;
import http.Request;
import http.Response;

public class PatchApi {
    /**
     * Sends the SDK version as game_version and returns the data field of the PlatResponse body
     * cast to PatchResult; a body that is not a PlatResponse raises ClassCastException.
     */
    public static PatchResult fetchPatch(int appId, String channel, String deviceId,
                                         String currAppVersion,
                                         String currentSdkVersion) {
        return (PatchResult) ((PlatResponse) HttpClient.execute(new Request.Builder("/ptolemaios_api/api/getPatch")
                        .param("app_id", String.valueOf(appId))
                        .param("app_version", currAppVersion)
                        .param("game_version", currentSdkVersion)
                        .param("channel", channel)
                        .header("x-rpc-device_id", deviceId)
                        .header("Content-Type", "application/json")
                        .build(), PatchResult.class)
                .getBody()).data;
    }

    /**
     * Posts a ReportInfo as JSON; failures are only logged, never thrown to the caller.
     */
    public static void reportStrategy(String deviceId, int appId, String appVersion, String channel,
                                      int patchStrategyId, int step) {
        ReportInfo info = new ReportInfo();
        info.appId = appId;
        info.patchStrategyId = patchStrategyId;
        info.channel = channel;
        info.appVersion = appVersion;
        info.step = step;
        // Seconds since the epoch, truncated to int: 5000 ms becomes 5.
        info.timeStamp = (int)(System.currentTimeMillis() / 1000L);
        Response response = HttpClient.execute((new Request.Builder("/ptolemaios_api/api/reportPatchStrategyData")).method("POST").body(JsonConverter.toJsonString(info)).header("x-rpc-device_id", deviceId).header("Content-Type", "application/json").build(), Object.class);
        // Any status outside 200–299 is logged as an error with its message.
        if (response.getCode() < 200 || response.getCode() >= 300) {
            Logger.error("report failed: " + response.getCode() + " " + response.getMessage());
        }
    }
}
