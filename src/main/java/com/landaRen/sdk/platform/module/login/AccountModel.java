/*
 * Builds account-password, guest and TapTap login requests as rx Observables through
 * AccountService or TapTapManager. Each method first checks the shared static RuntimeDirector.
 * When it is set and reports a redirect for that method's index, invocationDispatch receives the
 * call and its result is returned instead of the normal body.
 */
package com.landaRen.sdk.platform.module.login;

import com.landaRen.sdk.platform.common.http.AccountService;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.module.login.third.TapTapManager;
import com.landaRen.support.utils.RSAUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

@Deprecated
public class AccountModel implements ApiContract.AccountLoginWithManMachineVerify,
    ApiContract.GuestLogin, ApiContract.TapTapVerify {
    /**
     * Shared by all instances and null by default, in which case every method runs its own body;
     * indices 0, 1 and 2 map to login, guestLogin and taptapVerify.
     */
    public static RuntimeDirector m__m;

    @Override
    public Observable<PhoneLoginEntity> login(String account, String password, String action) {
        RuntimeDirector m__m = AccountModel.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(0,
                this,
                new Object[]{
                    account,
                    password,
                    action
                });
        }

        // Only the RSA output under the embedded public key goes into the map, so the plain
        // password never joins the request fields.
        String pEncrypt = RSAUtils.encryptByPublicKey(password,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n");
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("password", pEncrypt);
        // Marks the password field as the encrypted form; action does not enter the map but is
        // passed to AccountService as its own argument.
        map.put("is_crypto", true);
        return AccountService.INSTANCE.login(action,
            HttpCompleteUtils.Companion.completeNotSign(map));
    }

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody rsq) {
        RuntimeDirector m__m = AccountModel.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Observable<GuestLoginEntity>) m__m.invocationDispatch(1,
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
        RuntimeDirector m__m = AccountModel.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(2,
                this,
                new Object[]{
                    id,
                    token
                });
        }

        // Passes true as the third argument, as PhoneLoginModel does, while AutoLoginNoticeModel
        // passes false for the same id and token.
        return TapTapManager.Companion.getInstance().compileTaptapModel(id, token, true);
    }
}
