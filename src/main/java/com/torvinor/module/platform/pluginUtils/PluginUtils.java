/*
 * Sends a store receipt to a verification endpoint and reports the outcome through one of two
 * callback styles. It also supplies game-data fallbacks for role name, server name and role level.
 * The four-argument iapVerify builds and signs the parameter map, posts it through the shared
 * network client, and sends the result to the v1 callback if one is present, otherwise to the v2
 * callback. The shorter overloads pass null for the callback slot they do not use.
 */
package com.torvinor.module.platform.pluginUtils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.utils.PlatformTools;
import com.torvinor.support.base.H;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.info.SDKInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PluginUtils {
    static public void iapVerify(String receipt, String receipt_sign, IapVerifyCallback callback) {
        iapVerify(receipt, receipt_sign, callback, null);
    }

    static public void iapVerify(String receipt, String receiptSign, IapVerifyV2Callback callback) {
        iapVerify(receipt, receiptSign, null, callback);
    }

    /**
     * If both callbacks are null the request is still sent, but its result goes nowhere.
     */
    static public void iapVerify(String receipt, String receiptSign, IapVerifyCallback v1Callback, IapVerifyV2Callback v2Callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("receipt", receipt);
        param.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
        param.put("client_type", SDKInfo.INSTANCE.getClientType());
        param.put("device", SDKInfo.INSTANCE.deviceId());
        param.put("receipt_sign", receiptSign);
        // The signature covers the five fields put so far; pay_plat is added after it and so is
        // not part of what is signed.
        param.put("sign", Tools.sign(param, SDKInfo.INSTANCE.getEnvInfo().getAppKey()));
        param.put("pay_plat", "huawei");


        // Merges the H headers into the map that getPlatformHeader returns, before the request is
        // queued.
        PlatformTools.getPlatformHeader().putAll(H.INSTANCE.getHeader());
        ComboNetClient.Companion.defaultInstance()
                .requestWithUrlId("channelCashierVerify")
                .withRequestConfig(builder -> {
                    builder.post(param);
                    return builder;
                })
                .enqueue(new ComboResponseCallback<IapVerifyEntity>() {
                    @Override
                    public void onFailure(int code, @NonNull Throwable throwable) {
                        ComboLog.e("iap verify receipt failed:" + receipt);
                        // v1 wins when both callbacks are given, so at most one of them is
                        // notified.
                        if (v1Callback != null) {
                            v1Callback.onFailed(code, throwable.getMessage());
                        } else if (v2Callback != null) {
                            v2Callback.onFailed(code, throwable.getMessage());
                        }

                    }

                    @Override
                    public void onSuccess(@Nullable IapVerifyEntity entity) {
                        if (v1Callback != null) {
                            // v1 gets back the receipt it sent rather than the response; v2 gets
                            // the parsed entity, which may be null.
                            v1Callback.onSuccess(receipt);
                        } else if (v2Callback != null) {
                            v2Callback.onSuccess(entity);
                        }
                    }
                });
    }
    public interface IapVerifyCallback {
        void onSuccess(String receipt);

        void onFailed(int code, String msg);
    }

    public interface IapVerifyV2Callback {
        void onSuccess(IapVerifyEntity entity);

        void onFailed(int code, String msg);
    }

    /**
     * Non-static inner class, so building one needs an enclosing PluginUtils instance.
     */
    public class IapVerifyEntity {
        public List<String> txids;
    }

    public interface LoginCallback {
        void onSuccess(PlatformApiServer.LoginVerifyEntity entity);

        void onFailure(int code, String msg);
    }

    static public Activity getActivity() {
        return SDKConfig.Companion.getInstance().getActivity();
    }

    /**
     * Falls back to server name plus role id when the role name is empty, e.g. server "s1" and
     * role id 42 give "s1_42", and an empty server name gives "1_region_42".
     */
    public static String getRoleName(final @NonNull GameData gameData) {
        String name = gameData.getRoleName();
        if (TextUtils.isEmpty(name)) {
            name = getServerName(gameData) + "_" + gameData.getRoleId();
        }

        return name;
    }

    public static String getServerName(final @NonNull GameData gameData) {
        String serverName = gameData.getServerName();
        if (TextUtils.isEmpty(serverName)) {
            return "1_region";//如果为空，给个默认值
        }
        return serverName;
    }

    /**
     * Returns 1 when the level is empty or cannot be parsed, e.g. "12" gives 12 and "abc" gives 1.
     */
    public static int getRoleLevel(final @NonNull GameData gameData) {
        String level = gameData.getRoleLevel();
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception ex) {
                return 1;
            }
        }
        return 1;
    }
}
