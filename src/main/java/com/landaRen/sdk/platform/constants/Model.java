/*
 * Maps screen keys to fully qualified activity class names. The names are kept as plain strings
 * rather than class literals, so this class compiles without referring to any of those activities.
 * Because each value is only text, moving or renaming a target class leaves its entry stale with
 * no compile error, and the mismatch only shows where the string is resolved. Most entries sit in
 * the SDK's module packages, grouped by feature: login, bind, register, real-name, face verify,
 * pay and web.
 */
package com.landaRen.sdk.platform.constants;

/**
 * Every field is a public static final String set from a literal, so Java treats it as a
 * compile-time constant and inlines it into callers; after changing a value, those callers must be
 * rebuilt too.
 */
public class Model {
    public static final String WEB = "com.landaRen.sdk.platform.module.web.WebActivity";
    public static final String AUTH_LOGIN = "com.landaRen.sdk.platform.module.login.auth.AuthLoginActivity";
    public static final String LOCAL_PHONE_LOGIN = "com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginActivity";
    public static final String FACE_VERIFY = "com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity";
    /**
     * The key name and its target differ: the result step resolves to WaitResultActivity, in the
     * same shiren package as FACE_VERIFY.
     */
    public static final String FACE_VERIFY_RESULT = "com.landaRen.sdk.platform.module.shiren.WaitResultActivity";
    public static final String DOUYIN_PHONE_LOGIN = "com.landaRen.sdk.platform.module.login.third.douyin.DouYinPhoneLoginActivity";
    public static final String PAY = "com.landaRen.sdk.platform.module.pay.PayActivity";
    public static final String MODIFY_REAL_PEOPLE = "com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleActivity";
    public static final String MODIFY_REAL_PEOPLE_VERIFY = "com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity";
    public static final String EMAIL_REGISTER = "com.landaRen.sdk.platform.module.register.EmailRegisterActivity";
    public static final String EMAIL_REGISTER_SEND_CODE = "com.landaRen.sdk.platform.module.register.EmailSendActivity";
    public static final String BIND_SUCCESS = "com.landaRen.sdk.platform.module.bind.BindSuccessTipsActivity";
    public static final String BIND_TAPTAP = "com.landaRen.sdk.platform.module.bind.BindTaptapActivity";
    public static final String ACCOUNT_VERIFY = "com.landaRen.sdk.platform.module.other.AccountVerifyActivity";
    /**
     * REACTIVE and NEW_REACTIVE name two distinct classes in the same login.reactive package, so
     * choosing one key over the other changes which class is named.
     */
    public static final String REACTIVE = "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity";
    public static final String NEW_REACTIVE = "com.landaRen.sdk.platform.module.login.reactive.NewReactivateActivity";
    public static final String SELECT_UI = "com.landaRen.sdk.platform.module.login.SelectUiActivity";
    public static final String NEW_PHONE_LOGIN = "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity";
    public static final String NEW_PHONE_REGISTER = "com.landaRen.sdk.platform.module.register.NewPhoneRegisterActivity";
    public static final String NEW_AUTO_LOGIN = "com.landaRen.sdk.platform.module.login.NewAutoLoginActivity";
    public static final String NEW_ACCOUNT_LOGIN = "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity";
    /**
     * NEW_ACCOUNT_LIST resolves to AccountListLoginActivity in the login package, not to a class
     * with the New prefix.
     */
    public static final String NEW_ACCOUNT_LIST = "com.landaRen.sdk.platform.module.login.AccountListLoginActivity";
    public static final String NEW_BIND_SAFE_PHONE = "com.landaRen.sdk.platform.module.bind.NewBindSafePhoneActivity";
    public static final String NEW_VERIFY_EMAIL = "com.landaRen.sdk.platform.module.bind.NewVerifyEmailActivity";
    public static final String NEW_GUEST_BIND_PHONE = "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity";
    public static final String TAPTAP_BIND_ACCOUNT = "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity";
    public static final String TAPTAP_BIND_PHONE = "com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity";
    /**
     * The real-name modify entries form two sets in realname.modify: MODIFY_REAL_NAME with its
     * SafetyVerifyActivity here, and the NEW_MODIFY_REAL_NAME group below with separate phone and
     * email verify classes.
     */
    public static final String MODIFY_REAL_NAME = "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity";
    public static final String MODIFY_REAL_NAME_SAFETY_VERIFY = "com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyActivity";
    public static final String NEW_ACCOUNT_VERIFY = "com.landaRen.sdk.platform.module.other.NewAccountVerifyActivity";
    public static final String REGISTER_TIPS = "com.landaRen.sdk.platform.module.login.RegisterTipsActivity";
    /**
     * This is the only entry outside the com.landaRen.sdk.platform package, so moving the SDK's own
     * packages leaves this one unchanged.
     */
    public static final String PASSPORT_WEB = "com.rentezo.ui.custom.PorteWebActivity";
    public static final String NEW_REAL_NAME = "com.landaRen.sdk.platform.module.realname.NewRealNameActivity";
    public static final String NEW_MODIFY_REAL_NAME = "com.landaRen.sdk.platform.module.realname.modify.NewModifyRealNameActivity";
    public static final String NEW_MODIFY_REAL_NAME_PHONE_VERIFY = "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNamePhoneVerifyActivity";
    public static final String NEW_MODIFY_REAL_NAME_EMAIL_VERIFY = "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameEmailVerifyActivity";
    /**
     * The three bind-email keys all target module.bind, the package that also holds
     * BindEmailDoublePwdModel.
     */
    public static final String BIND_EMAIL = "com.landaRen.sdk.platform.module.bind.BindEmailActivity";
    public static final String BIND_EMAIL_SINGLE_PWD = "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity";
    public static final String BIND_EMAIL_DOUBLE_PWD = "com.landaRen.sdk.platform.module.bind.BindEmailDoublePwdActivity";
}
