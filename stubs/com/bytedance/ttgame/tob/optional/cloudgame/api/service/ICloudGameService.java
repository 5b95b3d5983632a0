package com.bytedance.ttgame.tob.optional.cloudgame.api.service;

import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.*;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public interface ICloudGameService {
    void getEncryptDeviceInfo(CloudGameCallback<String> callback);
    void loginByGameAccountGPTokenBefore(CloudGameGetGPTokenCallback callback);
    void loginByGameAccountGPTokenAfter(CloudGameLoginInfo info, CloudGameLoginCallback callback);
    void pay(CloudGamePayInfo info, CloudGamePayCallback callback);
    void exitCloud();
    String getRiskControlInfo();
}
