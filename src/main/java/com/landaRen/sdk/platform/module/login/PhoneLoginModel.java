/*
 * Builds phone-captcha login, captcha sending, guest login and TapTap verification requests as rx
 * Observables; unlike AccountModel and AutoLoginNoticeModel, this class is not marked deprecated.
 * Each of the four methods first checks the static RuntimeDirector for a redirect at its index, 0
 * through 3 in declaration order, and returns the dispatched result when one applies. Both phone
 * requests set the area field to +86, whatever number is passed.
 */
package com.landaRen.sdk.platform.module.login;

import com.landaRen.sdk.platform.common.http.AccountService;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

public class PhoneLoginModel
    implements ApiContract.BasePhoneLoginWithManMachineVerify, ApiContract.TapTapVerify,
    ApiContract.GuestLogin {
    public static RuntimeDirector m__m;

    @Override
    public Observable<PhoneLoginEntity> phoneLogin(String phone, String captcha, String action) {
        RuntimeDirector m__m = PhoneLoginModel.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(0,
                this,
                new Object[]{
                    phone,
                    captcha,
                    action
                });
        }

        // For example, phoneLogin with action "login" sends four string fields: mobile, captcha,
        // action, and area fixed at +86. Here action is a map field, whereas sendCapcha passes it
        // as a separate argument.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", captcha);
        map.put("action", action);
        map.put("area", "+86");
        return AccountService.INSTANCE.phoneLogin(map);
    }

    @Override
    public Observable<LoginOrRegistCaptchaResp> sendCapcha(String phone, String action) {
        RuntimeDirector m__m = PhoneLoginModel.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Observable<LoginOrRegistCaptchaResp>) m__m.invocationDispatch(1,
                this,
                new Object[]{
                    phone,
                    action
                });
        }

        // The captcha request carries only mobile and area; the caller's action goes to
        // sendLoginCaptcha as its first argument instead of entering the map.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("area", "+86");
        return AccountService.INSTANCE.sendLoginCaptcha(action, map);
    }

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody rsq) {

        RuntimeDirector m__m = PhoneLoginModel.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Observable<GuestLoginEntity>) m__m.invocationDispatch(2,
                this,
                new Object[]{
                    rsq
                });
        }

        return AccountService.INSTANCE.guestLogin(rsq);
    }

    /**
     * 通过Taptap的id和token进行登录，借用PhoneLoginEntity进行返回
     */
    @Override
    public Observable<PhoneLoginEntity> taptapVerify(String id, String token) {
        RuntimeDirector m__m = PhoneLoginModel.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(3,
                this,
                new Object[]{
                    id,
                    token
                });
        }

        // Passes true, matching AccountModel and differing from AutoLoginNoticeModel.
        return TapTapManager.Companion.getInstance().compileTaptapModel(id, token, true);
    }
}
