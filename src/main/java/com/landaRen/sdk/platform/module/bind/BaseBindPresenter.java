/*
 * Binds the current guest account to a pending temporary account on the server. startBinding
 * gathers the guest uid, device id, temp uid, region and temp token from MDKConfig, signs them
 * with HttpCompleteUtils, posts them through mModel.bind, and tracks the subscription. On success,
 * the temp account becomes current and is saved, the guest record is deleted, the host SdkActivity
 * finishes, and the bind, real-name and success-tip hooks fire. On error, the temp account is
 * cleared.
 */
package com.landaRen.sdk.platform.module.bind;

import android.text.TextUtils;

import com.torvinor.module.platform.http.ProgressSubscriber;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscription;

import java.util.HashMap;
import java.util.Map;
import okhttp3.RequestBody;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class BaseBindPresenter<T extends BaseMvpActivity, M extends ApiContract.PhoneBinding> extends BaseMvpPresenter<T, M> {
    public static RuntimeDirector m__m;

    public BaseBindPresenter(T view, M binding) {
        super(view, binding);
    }


    /**
     * Expects MDKConfig to hold both a current guest account and a temp account before it is
     * called, since their uid and token are read directly.
     */
    public void startBinding() {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("guest_id", MDKConfig.getInstance().getCurrentAccount().getUid());
        params.put("device", MDKConfig.getInstance().getGameConfig().getDeviceId());
        params.put("aid", MDKConfig.getInstance().getTempAccount().getUid());
        params.put("region", MDKConfig.getInstance().getGameConfig().getRegion());
        params.put("token", MDKConfig.getInstance().getTempAccount().getToken());
        // The params are signed as a whole, so all five keys must be in the map before
        // completeSign builds the body.
        RequestBody postParams = HttpCompleteUtils.Companion.completeSign(params);
        Subscription verifySubscription = mModel.bind(postParams)
                .subscribe(new ProgressSubscriber<Object>() {
                    // A separate m__m for this subscriber, whose indexes 0 to 2 refer to call,
                    // getNoticeText and onError.
                    public static RuntimeDirector m__m;

                    @Override
                    public void call(Object o) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{
                                    o
                            });
                            return;
                        }
                        // Both ids and the token are captured before temp2Current changes which
                        // account is current, and bindSuccessTips later needs both the old and new
                        // uid.
                        String uid = MDKConfig.getInstance().getCurrentAccount().getUid();
                        String tempUid = MDKConfig.getInstance().getTempAccount().getUid();
                        String token = MDKConfig.getInstance().getTempAccount().getToken();
                        MDKConfig.getInstance().temp2Current();
                        DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().getCurrentAccount());
                        DBManager.getInstance().deleteGuest();
                        // The host screen is closed before the callbacks and tips run.
                        BaseBindPresenter.this.mActivity.getSdkActivity().finish();

                        // Hooks fire only for data the now-current account carries: a mobile
                        // triggers the bind callback and an identity card triggers the real-name
                        // callback. Both are keyed by the former temp uid.
                        if (!TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getMobile())) {
                            InitManager.INSTANCE.callBindCallback(tempUid);
                        }

                        if (!TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getIdentityCard())) {
                            InitManager.INSTANCE.callRealNameCallback(tempUid);
                        }
                        BindManager.Companion.getInstance().bindSuccessTips(MDKConfig.getInstance().getCurrentAccount().getLoginAccount(),
                                uid, tempUid, token);
                    }

                    @Override
                    public String getNoticeText() {
                        if (m__m != null && m__m.isRedirect(1)) {
                            return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        }
                        // Text shown while the request is in progress, looked up by the
                        // bind_request key.
                        return MDKTools.getString("bind_request");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (m__m != null && m__m.isRedirect(2)) {
                            m__m.invocationDispatch(2, this, new Object[]{
                                    e
                            });
                            return;
                        }
                        // The pending temp account is dropped before the superclass handles the
                        // error, so a failed bind does not leave it set for later.
                        MDKConfig.getInstance().setTempAccount(null);
                        super.onError(e);
                    }

                });
        // Kept in compositeSubscription along with the presenter's other requests, rather than
        // held alone.
        compositeSubscription.add(verifySubscription);
    }
}
