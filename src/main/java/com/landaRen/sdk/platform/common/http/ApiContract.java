/*
 * Declares the model-side request contracts for the MVP screens: each nested interface extends
 * BaseMvpModel and returns an rx Observable that a presenter subscribes to, so nothing here runs a
 * request by itself. Several contracts come in pairs, a plain one and one named
 * WithManMachineVerify whose methods carry an extra mmtResult string. Some contracts build on
 * others, as RealName extends CreateTicket, and two accept a ready-built okhttp RequestBody
 * instead of separate fields.
 */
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

import rx.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract of MVC model in MVP pattern.
 */
public class ApiContract {

    /**
     * 手机号码登陆
     */
    public interface BasePhoneLogin extends BaseMvpModel {
        Observable<PhoneLoginEntity> phoneLogin(String phoneNumber, String captcha, String appId);

        /**
         * Takes only the phone number, unlike the sendCapcha in the verified variant below, which
         * also carries mmtResult.
         */
        Observable<LoginOrRegistCaptchaResp> sendCapcha(String phoneNumber);
    }

    /**
     * Same two calls as BasePhoneLogin, except that sendCapcha also takes the mmtResult string.
     */
    public interface BasePhoneLoginWithManMachineVerify extends BaseMvpModel {
        Observable<PhoneLoginEntity> phoneLogin(String phoneNumber, String captcha, String appId);

        Observable<LoginOrRegistCaptchaResp> sendCapcha(String phoneNumber, String mmtResult);
    }


    /**
     * 账号密码登陆
     */
    public interface AccountLogin extends BaseMvpModel {
        Observable<PhoneLoginEntity> login(String account, String password, String appId);
    }

    public interface AccountLoginWithManMachineVerify extends BaseMvpModel {
        /**
         * Unlike AccountLogin, the third argument here is mmtResult and no appId is passed.
         */
        Observable<PhoneLoginEntity> login(String account, String password, String mmtResult);
    }


    /**
     * 校验Token是否失效
     */
    public interface AutoLogin extends BaseMvpModel {
        Observable<PhoneLoginEntity> verifyToken(String userId, String token);
    }

    public interface BindEmail extends BaseMvpModel {
        /**
         * Takes the verification result as an MMTEntity object rather than the mmtResult string
         * used by the WithManMachineVerify contracts.
         */
        Observable<CheckAccountEntity> checkAccount(String email, String password, MMTEntity mmtResult);
    }


    /**
     * 邮箱注册接口
     */
    public interface EmailRegister extends BaseMvpModel {
        Observable<PhoneLoginEntity> register(String account, String password, String captcha, String appId, String birthday, String countryCode, @Nullable String country);
    }

    public interface CreateMMT extends BaseMvpModel {
        Observable<CreateMMTEntity> createMMT(String appId);
    }

    public interface VerifyEmail extends BaseMvpModel {
        Observable<Object> verifyEmail(String email, String captcha, String appId);
    }


    public interface SendCaptcha extends BaseMvpModel {
        Observable<Object> sendCaptcha(String telNumber, String captcha, String appId, boolean isLogin);
    }

    public interface EmailCaptcha extends BaseMvpModel {
        Observable<Object> sendEmailCaptcha(@NotNull String telNumber, @NotNull String captcha, @Nullable MMTEntity mmtResult);
    }

    public interface SendCaptchaWithManMachineVerify extends BaseMvpModel {
        /**
         * Matches SendCaptcha, but uid is the first argument and mmtResult is appended at the end.
         */
        Observable<Object> sendCaptcha(String uid, String captcha, String appId, boolean isLogin, String mmtResult);
    }

    /**
     * Bind change phone.
     */
    public interface BindMobile extends BaseMvpModel {
        Observable<Object> bindMobile(String uid, String token, String ticket, String newMobile);
    }

    /**
     * 创建Ticket
     */
    public interface CreateTicket extends BaseMvpModel {
        Observable<TicketEntity> createTicket(String appId, String token);
    }

    /**
     * Extends CreateTicket, so one implementation must provide both createTicket and
     * bindIdentityCard, letting a single model serve the ticket step and the binding step.
     */
    public interface RealName extends CreateTicket {
        Observable<BindRealNameEntity> bindIdentityCard(String ticket, String realName, String identityCard);
    }


    /**
     * 对第三方账号进行绑定通知后台
     */
    public interface ThirdPartyBind extends BaseMvpModel {
        Observable<Object> thirdPartyBind(String userId, String token, String caller_id);
    }

    public interface Grant extends BaseMvpModel {
        Observable<Object> grant(String uid, String token);

        /**
         * preGrant yields a PreGrantEntity, while grant in this contract emits an untyped Object.
         */
        Observable<PreGrantEntity> preGrant(String uid, String token, String role_id, String thirdDes);
    }

    /**
     * Differs from Grant in that grant emits a GrantEntity and preGrant is overloaded with an
     * mmtResult argument placed between token and role_id.
     */
    public interface GrantWithManMachineVerify extends BaseMvpModel {
        Observable<GrantEntity> grant(String uid, String token);

        Observable<PreGrantEntity> preGrant(String uid, String token, String role_id, String thirdDes);

        Observable<PreGrantEntity> preGrant(String uid, String token, String mmtResult, String role_id, String thirdDes);
    }



    /**
     * 支付系列接口集合。
     */
    public interface Pay extends BaseMvpModel {
        /**
         * Fifteen positional parameters, all strings except count, so callers must keep this exact
         * order; for example goodsId comes right after count and token is last.
         */
        Observable<CreateOrderEntity> createOrder(String productName, String amount, String gameBiz, String gameRoleId,
                                           String roleName, String cpExt, int count, String goodsId, String goodsName, String goodsExtra,
                                           String gameRegionId, String currencyCode, String callbackUrl, String notifyUrl, String token);

        /**
         * Looks up an order by its number alone, without a token.
         */
        Observable<PayCheckOrderEntity> checkOrder(String orderNo);
    }


    public interface TapTapVerify extends BaseMvpModel {
        Observable<PhoneLoginEntity> taptapVerify(String accessKey, String kid);
    }

    public interface GuestLogin extends BaseMvpModel {
        /**
         * Takes a prepared RequestBody, so the caller builds the payload and its encoding before
         * calling.
         */
        Observable<GuestLoginEntity> guestLogin(RequestBody requestBody);
    }


    public interface PhoneBinding extends BaseMvpModel {
        /**
         * As in GuestLogin, the caller builds the body, and the response is left as a plain
         * Object.
         */
        Observable<Object> bind(RequestBody requestBody);
    }



}
