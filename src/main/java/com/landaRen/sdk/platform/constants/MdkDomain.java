/*
 * Holds the SDK's web page addresses as mutable static strings, most of them String.format
 * templates whose %s slots are filled in later. Each field starts with a built-in default. setEnv
 * overwrites most of them with values from the EnvConfig that ConfigCenter currently returns, so
 * reads made before setEnv see the defaults. setEnv leaves seven fields at their defaults: the two
 * agreement pages and the five real-name pages. url looks up any config key directly, without
 * reading or changing the fields.
 */
package com.landaRen.sdk.platform.constants;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.config.EnvConfig;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class MdkDomain {
    /**
     * When this is set and isRedirect answers true for a method's index (0 for setEnv, 1 for url),
     * that method passes its call to invocationDispatch and returns that result in place of
     * running its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * 用户中心
     */
    public static String webRegister = "https://user.example/?hideTitle=true#/register/mobile?type=game&game=sdk";
    public static String webForgetPwd = "https://user.example/?hideTitle=true#/forgetPassword?type=game&game=sdk";
    /**
     * Four slots, in order: token, uid, comboid, biz. The client type is read once, when the class
     * loads, and is built into the string.
     */
    public static String webUserCenter = "https://user.example/?token=%s&uid=%s&comboid=%s&hideTitle=true&platform=" +
            SDKInfo.INSTANCE.getClientType() + "#/sdkPage?type=game&game=sdk&biz=%s";
    public static String webRealNameQuestion = "https://user.example/content-page.html?iChanId=322&iInfoId=102641";
    public static String webVerifyProblem = "https://user.example/content-page.html?iChanId=323&iInfoId=102642";
    /**
     * These four templates take uid first, then token.
     */
    public static String webBindEmail = "https://user.example#/bindEmail?type=game&game=sdk&uid=%s&token=%s";
    public static String webBindMobile = "https://user.example#/bindMobile?type=game&game=sdk&uid=%s&token=%s";
    public static String webBindRealName = "https://user.example#/authentication?type=game&game=sdk&uid=%s&token=%s";
    public static String webVerifyEmail = "https://user.example#/bindEmailVerify?type=game&game=sdk&uid=%s&token=%s";
    public static String userAgreement = "https://user.example/?hideTitle=true#/agreement?hideBack=true";
    public static String privacyAgreement = "https://user.example/?hideTitle=true#/privacyAgreement?hideBack=true";

    /**
     * 实名认证
     */
    public static String webShirenHelp = "https://user.example/content-page.html?iChanId=140&iInfoId=100805";
    public static String webShirenRule = "https://user.example/content-page.html?iChanId=140&iInfoId=100804";
    public static String webShirenUserAgreement = "https://user.example/content-page.html?iChanId=143&iInfoId=100840";
    public static String webShirenMinorPrivacy = "https://user.example/content-page.html?iChanId=143&iInfoId=100842";
    public static String webShirenFaceAgreement = "https://user.example/content-page.html?iChanId=143&iInfoId=100843";

    /**
     * 其它
     */
    public static String webVerifyOther = "https://webstatic-test.example/studio/common/accountSystemFE/others-verify-m.html?action_ticket=%s";
    public static String webPersonalInfo = "https://user-test.example/sdk-test/personal-info.html?lang=%s&game_biz=%s&game=%s&region=%s&platform=%s&channel_id=%s&is_guest=%s";

    public static void setEnv() {
        if (MdkDomain.m__m != null
                && MdkDomain.m__m.isRedirect(0)) {
            MdkDomain.m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
            return;
        }
        EnvConfig config = ConfigCenter.INSTANCE.currentConfig();
        webRegister = config.url("mobileRegister");
        webForgetPwd = config.url("forgetPassword");
        // The two branches give different slot counts. The overseas template has four slots
        // (token, uid, comboid, biz); the other has five, with forced_app_id first. The argument
        // list passed to String.format has to match the branch that was taken.
        if(config.isOversea()){
            webUserCenter = config.url("userCenter")
                    + "token=%s&uid=%s&comboid=%s&hideTitle=true&platform="
                    + SDKInfo.INSTANCE.getClientType() + "#/sdkPage?type=game&game=sdk&biz=%s";

        } else {
            webUserCenter = config.url("userCenterURL")
                    + "forced_app_id=%s&token=%s&uid=%s&comboid=%s&hideTitle=true&platform="
                    + SDKInfo.INSTANCE.getClientType() + "#/?type=game&game=sdk&biz=%s";

        }

        // Each suffix here and below is appended as is, with no separator added, so the configured
        // value must already end where the query parameters can follow.
        webPersonalInfo = config.url("personalInfoListURL")
                + "lang=%s&game_biz=%s&game=%s&region=%s&platform=%s&channel_id=%s&is_guest=%s";
        webVerifyProblem = config.url("help");
        webRealNameQuestion = config.url("realNameHelp");
        webVerifyOther = config.url("modifyRealNameOtherVerify") + "action_ticket=%s";
        webBindEmail = config.url("bindEmailURL") + "&uid=%s&token=%s";
        webBindMobile = config.url("bindMobileURL") + "&uid=%s&token=%s";
        webBindRealName = config.url("realNameURL") + "&uid=%s&token=%s";
        webVerifyEmail = config.url("verifyEmailURL") + "&uid=%s&token=%s";
    }

    /**
     * Reads the key from the current config on every call, so the result reflects the config in
     * force now rather than what setEnv copied earlier.
     */
    public static String url(String key) {
        if (MdkDomain.m__m != null
                && MdkDomain.m__m.isRedirect(1)) {
            return (String) MdkDomain.m__m.invocationDispatch(1, null, new Object[]{key});
        }
        return ConfigCenter.INSTANCE.currentConfig().url(key);
    }
}
