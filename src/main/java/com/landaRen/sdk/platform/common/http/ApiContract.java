package com.landaRen.sdk.platform.common.http;

import com.landaRen.sdk.platform.common.mvp.BaseMvpModel;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.CheckAccountEntity;
import com.landaRen.sdk.platform.entity.CreateMMTEntity;
import com.landaRen.sdk.platform.entity.CreateOrderEntity;
import com.landaRen.sdk.platform.entity.GrantEntity;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.MMTEntity;
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.entity.PreGrantEntity;
import com.landaRen.sdk.platform.entity.TicketEntity;

import okhttp3.RequestBody;

import rx.c_2;

import vo.NotNull;
import vo.Nullable2;

/**
 * Contract of MVC model in MVP pattern.
 */
public class ApiContract {

    /**
     * 手机号码登陆
     */
    public interface BasePhoneLogin extends BaseMvpModel {
        /**
         * Sends the phone number, captcha and app id; unlike the variant below, no man-machine
         * verification result goes with the captcha request.
         */
        c_2<PhoneLoginEntity> phoneLogin(String phoneNumber, String captcha, String appId);

        c_2<LoginOrRegistCaptchaResp> sendCapcha(String phoneNumber);
    }

    /**
     * Same calls as BasePhoneLogin, except that sendCapcha also carries the mmtResult string.
     */
    public interface BasePhoneLoginWithManMachineVerify extends BaseMvpModel {
        c_2<PhoneLoginEntity> phoneLogin(String phoneNumber, String captcha, String appId);

        c_2<LoginOrRegistCaptchaResp> sendCapcha(String phoneNumber, String mmtResult);
    }


    /**
     * 账号密码登陆
     */
    public interface AccountLogin extends BaseMvpModel {
        c_2<PhoneLoginEntity> login(String account, String password, String appId);
    }

    /**
     * Takes mmtResult in the third position where AccountLogin takes appId, so the two login
     * signatures are not interchangeable at call sites.
     */
    public interface AccountLoginWithManMachineVerify extends BaseMvpModel {
        c_2<PhoneLoginEntity> login(String account, String password, String mmtResult);
    }


    /**
     * 校验Token是否失效
     */
    public interface AutoLogin extends BaseMvpModel {
        c_2<PhoneLoginEntity> verifyToken(String userId, String token);
    }

    public interface BindEmail extends BaseMvpModel {
        /**
         * Here mmtResult is an MMTEntity, not a string as in the other verification variants.
         */
        c_2<CheckAccountEntity> checkAccount(String email, String password, MMTEntity mmtResult);
    }


    /**
     * 邮箱注册接口
     */
    public interface EmailRegister extends BaseMvpModel {
        /**
         * country is the only argument marked nullable; birthday and countryCode are passed as
         * plain strings.
         */
        c_2<PhoneLoginEntity> register(String account, String password, String captcha, String appId, String birthday, String countryCode, @Nullable2 String country);
    }

    public interface CreateMMT extends BaseMvpModel {
        c_2<CreateMMTEntity> createMMT(String appId);
    }

    public interface VerifyEmail extends BaseMvpModel {
        c_2<Object> verifyEmail(String email, String captcha, String appId);
    }


    public interface SendCaptcha extends BaseMvpModel {
        c_2<Object> sendCaptcha(String telNumber, String captcha, String appId, boolean isLogin);
    }

    public interface EmailCaptcha extends BaseMvpModel {
        /**
         * Only mmtResult may be null; the first two arguments are required.
         */
        c_2<Object> sendEmailCaptcha(@NotNull String telNumber, @NotNull String captcha, @Nullable2 MMTEntity mmtResult);
    }

    public interface SendCaptchaWithManMachineVerify extends BaseMvpModel {
        /**
         * Same as SendCaptcha with an extra trailing mmtResult; the first argument is named uid
         * here rather than telNumber.
         */
        c_2<Object> sendCaptcha(String uid, String captcha, String appId, boolean isLogin, String mmtResult);
    }

    /**
     * Bind change phone.
     */
    public interface BindMobile extends BaseMvpModel {
        c_2<Object> bindMobile(String uid, String token, String ticket, String newMobile);
    }

    /**
     * 创建Ticket
     */
    public interface CreateTicket extends BaseMvpModel {
        c_2<TicketEntity> createTicket(String appId, String token);
    }

    /**
     * Extends CreateTicket, so one model can obtain a ticket through createTicket and pass it to
     * bindIdentityCard.
     */
    public interface RealName extends CreateTicket {
        c_2<BindRealNameEntity> bindIdentityCard(String ticket, String realName, String identityCard);
    }


    /**
     * 对第三方账号进行绑定通知后台
     */
    public interface ThirdPartyBind extends BaseMvpModel {
        c_2<Object> thirdPartyBind(String userId, String token, String caller_id);
    }

    public interface Grant extends BaseMvpModel {
        c_2<Object> grant(String uid, String token);

        c_2<PreGrantEntity> preGrant(String uid, String token, String role_id, String thirdDes);
    }

    /**
     * grant yields a GrantEntity here instead of Object, and preGrant gains an overload that takes
     * mmtResult between token and role_id.
     */
    public interface GrantWithManMachineVerify extends BaseMvpModel {
        c_2<GrantEntity> grant(String uid, String token);

        c_2<PreGrantEntity> preGrant(String uid, String token, String role_id, String thirdDes);

        c_2<PreGrantEntity> preGrant(String uid, String token, String mmtResult, String role_id, String thirdDes);
    }



    /**
     * 支付系列接口集合。
     */
    public interface Pay extends BaseMvpModel {
        /**
         * Fifteen positional arguments, mostly strings: swapping two of them still compiles, so
         * keep the order identical in every implementation and caller. amount is a string while
         * count is an int.
         */
        c_2<CreateOrderEntity> createOrder(String productName, String amount, String gameBiz, String gameRoleId,
                                           String roleName, String cpExt, int count, String goodsId, String goodsName, String goodsExtra,
                                           String gameRegionId, String currencyCode, String callbackUrl, String notifyUrl, String token);

        c_2<PayCheckOrderEntity> checkOrder(String orderNo);
    }


    public interface TapTapVerify extends BaseMvpModel {
        c_2<PhoneLoginEntity> taptapVerify(String accessKey, String kid);
    }

    public interface GuestLogin extends BaseMvpModel {
        /**
         * The caller builds the whole request body; this contract fixes none of its fields.
         */
        c_2<GuestLoginEntity> guestLogin(RequestBody requestBody);
    }


    public interface PhoneBinding extends BaseMvpModel {
        /**
         * As with guestLogin, the payload is supplied ready-made by the caller.
         */
        c_2<Object> bind(RequestBody requestBody);
    }



}
