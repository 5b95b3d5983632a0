/*
 * Provides token auto-login, guest login and TapTap verification as rx Observables. Each method
 * checks the static RuntimeDirector for a redirect at its index, 0 to 2 in declaration order,
 * before falling through to AccountService or TapTapManager.
 */
package com.landaRen.sdk.platform.module.login;

import com.landaRen.sdk.platform.common.http.AccountService;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

@Deprecated
public class AutoLoginNoticeModel implements ApiContract.AutoLogin, ApiContract.GuestLogin,
    ApiContract.TapTapVerify {
    public static RuntimeDirector m__m;

    @Override
    public Observable<PhoneLoginEntity> verifyToken(String uid, String token) {
        RuntimeDirector m__m = AutoLoginNoticeModel.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(0,
                this,
                new Object[]{
                    uid,
                    token
                });
        }

        // uid and token go in unchanged as the only two fields; HashMap accepts nulls, so a
        // missing value is not rejected here.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return AccountService.INSTANCE.autoLogin(map);
    }

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody rsq) {

        RuntimeDirector m__m = AutoLoginNoticeModel.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Observable<GuestLoginEntity>) m__m.invocationDispatch(1,
                this,
                new Object[]{
                    rsq
                });
        }

        // The request body is forwarded as the caller built it, with no fields added.
        return AccountService.INSTANCE.guestLogin(rsq);
    }

    /**
     * 通过Taptap的id和token进行登录，借用PhoneLoginEntity进行返回
     */
    @Override
    public Observable<PhoneLoginEntity> taptapVerify(String id, String token) {
        RuntimeDirector m__m = AutoLoginNoticeModel.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(2,
                this,
                new Object[]{
                    id,
                    token
                });
        }

        // Unlike AccountModel and PhoneLoginModel, this passes false as the third argument, so the
        // same id and token reach TapTapManager with a different flag.
        return TapTapManager.Companion.getInstance().compileTaptapModel(id, token, false);
    }
}
