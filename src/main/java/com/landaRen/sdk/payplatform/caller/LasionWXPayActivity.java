/*
 * Receives WeChat payment callbacks for the pay platform. onCreate and onNewIntent hand the
 * current intent to the WeChat SDK with this activity as handler, then report the handleIntent
 * result and the intent extras through H5LogTrack. The SDK delivers the payment response to
 * onResp, which forwards it to ThirdSDKRepository and closes the activity without animation. The
 * api field is created in onCreate and reused by onNewIntent, so onCreate must run first.
 */
package com.landaren.sdk.payplatform.caller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landaren.sdk.payplatform.LasionConfig;
import com.landaren.sdk.payplatform.cashier.repository.ThirdSDKRepository;
import com.landaren.sdk.payplatform.h5log.H5LogTrack;
import com.landaren.sdk.payplatform.utils.LasionLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Is WechatPay Callback Activity
 * 对应微信提供的 Callback Activity
 */
public class LasionWXPayActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built in onCreate from the configured WeChat app id and reused by onNewIntent; it is null
     * until onCreate has run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LasionConfig.INSTANCE.getWeChatAppId());
        // handleIntent returns whether the SDK recognised the intent; because this activity is
        // passed as handler, a payment response arrives in onResp.
        boolean handleIntent = api.handleIntent(getIntent(), this);

        //上报微信端回调，用来追踪是否有微信app回调
        HashMap<String, Object> reportData = new HashMap<>();
        reportData.put("pay_platform_stage", "wechat_app_pay_wechat_activity_on_create");
        //上报handleIntent结果
        try {
            reportData.put("handleIntent", handleIntent);
            if (getIntent().getExtras() != null) {
                // Extras are recorded as Bundle.toString text, and a missing Bundle is recorded as
                // a fixed marker.
                reportData.put("intent", getIntent().getExtras().toString());
            } else {
                reportData.put("intent", "extra is null");
            }
        } catch (Exception error) {
            // A failure while building the report is only logged, and the report is still sent
            // with whatever entries were already added.
            LasionLog.INSTANCE.w("wechat activity onCreate error:" + error.getMessage());
        }
        H5LogTrack.INSTANCE.reportH5Log(reportData);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the extras read below, see this new
        // intent rather than the one that started the activity.
        setIntent(intent);
        boolean handleIntent = api.handleIntent(intent, this);
        //上报微信端回调，用来追踪是否有微信app回调
        HashMap<String, Object> reportData = new HashMap<>();
        reportData.put("pay_platform_stage", "wechat_app_pay_wechat_activity_on_new_intent");
        //上报handleIntent结果
        try {
            reportData.put("handleIntent", handleIntent);
            if (getIntent().getExtras() != null) {
                reportData.put("intent", getIntent().getExtras().toString());
            } else {
                reportData.put("intent", "extra is null");
            }
        } catch (Exception error) {
            LasionLog.INSTANCE.w("wechat activity onNewIntent error:" + error.getMessage());
        }
        H5LogTrack.INSTANCE.reportH5Log(reportData);
    }

    /**
     * Requests coming from WeChat are ignored, so only responses have any effect.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The payment result is handed to the repository before the activity finishes.
        ThirdSDKRepository.INSTANCE.wxCallBack(resp);
        // Zero for both animation resources turns off the transition, so the activity closes
        // without a visible animation.
        overridePendingTransition(0, 0);
        finish();
    }
}
