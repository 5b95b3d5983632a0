/*
 * Holds one locally stored sign-in account. Its annotated fields map to columns of a database
 * table, while the @IgnoreField fields stay out of it, and getColumn lists each stored column with
 * a value-kind code. Display helpers turn the record into a name, an icon path and a "last signed
 * in" notice. The name and icon read accountType when MDKInternal.isOpenPassport() is true and
 * read type otherwise. The ext column carries a JSON object of extra flags, merged by addExt, with
 * the new-account flag set by setNewAccount and read by isNewAccount. Every method first asks the
 * static m__m director whether its slot is redirected and, if so, returns the dispatched result
 * instead of running its own body.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torvinor.support.base.annotations.AESFiled;
import com.landaRen.sdk.platform.MDKInternal;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.constants.Icon;
import com.landaren.platform.h5log.sdk.db.annotation.Column;
import com.landaren.platform.h5log.sdk.db.annotation.Id;
import com.landaren.platform.h5log.sdk.db.annotation.IgnoreField;
import com.landaren.platform.h5log.sdk.db.annotation.Table;
import com.landaren.platform.h5log.sdk.db.annotation.Unique;
import com.landaRen.support.utils.GsonUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.account.sdk.constant.AccountType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 本地账号管理-本地账号
 **/
@Table(name = "mihoyoSdkAccount")
public class Account implements Serializable {
    /**
     * Static redirect hook shared by all instances. While it is null every method runs its own
     * body. When isRedirect(n) is true for a method's slot number, that method returns
     * invocationDispatch's result instead; each method uses its own slot number.
     */
    public static RuntimeDirector m__m;
    public static final long serialVersionUID = -2367285786215758432L;

    /**
     * Primary key of the row, also marked unique.
     */
    @Id
    @Unique
    @Column(column = "id")
    public int id;
    /**
     * The sign-in identifier. getIcon and getShowName test it for a phone-like value or an "@"
     * when type is TYPE_ACCOUNT, and isNewAccount passes it to the database when it rewrites ext.
     */
    @AESFiled
    @Column(column = "login_account")
    public String loginAccount;
    /**
     * Holds one of the TYPE_PHONE to TYPE_ONE_KEY codes. It drives the name and icon when passport
     * mode is off, and it picks the guest case in both modes.
     */
    @Column(column = "type")
    public int type;
    /**
     * Starts as an empty string rather than null.
     */
    @Column(column = "uid")
    public String uid = "";
    @AESFiled
    @Column(column = "name")
    public String name;
    @AESFiled
    @Column(column = "email")
    public String email;
    @AESFiled
    @Column(column = "mobile")
    public String mobile;
    /**
     * Stored as a string; getNotNullEmailVerify reports "0" when it is empty.
     */
    @Column(column = "is_email_verify")
    public String emailVerify;
    @AESFiled
    @Column(column = "real_name")
    public String realName;
    @AESFiled
    @Column(column = "identity_card")
    public String identityCard;
    @AESFiled
    @Column(column = "token")
    public String token;
    /**
     * Epoch milliseconds of the last sign-in, compared against System.currentTimeMillis() in
     * getLoginNotice.
     */
    @Column(column = "login_time")
    public long loginTime;
    /**
     * JSON object text for extra flags. It starts as "{}" so that addExt and setNewAccount have an
     * object to parse.
     */
    @Column(column = "ext")
    public String ext = "{}";
    @AESFiled
    @Column(column = "nick_name")
    public String nickName;
    /**
     * Stored flag with plain accessors isAes and setAes; nothing else in this class reads it.
     */
    @Column(column = "is_aes")
    public boolean isAes;

    @AESFiled
    @IgnoreField
    public String mid;

    @AESFiled
    @IgnoreField
    public String deviceGrantTicket;
    /**
     * Compared against AccountType values by the passport-mode name and icon helpers. It is set
     * through setAccountType and is separate from type.
     */
    @IgnoreField
    @AESFiled
    public int accountType;

    @IgnoreField
    @AESFiled
    public String reactivateTicket;

    /**
     * Value-kind codes used only as the values of the getColumn map. They share numbers with the
     * account type codes below but form a separate set.
     */
    public final static int TYPE_INT = 0;
    public final static int TYPE_STRING = 1;
    public final static int TYPE_LONG = 2;
    public final static int TYPE_BOOLEAN = 3;

    /**
     * Account type codes held in type; TYPE_ACCOUNT is 2 and TYPE_GUEST is 3, out of declaration
     * order.
     */
    public final static int TYPE_PHONE = 1;
    public static final int TYPE_GUEST = 3;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_TAPTAP = 4;
    public static final int TYPE_MYS = 5;
    public static final int TYPE_ONE_KEY = 6;

    /**
     * Key of the boolean flag kept inside the ext JSON.
     */
    public static final String NEW_ACCOUNT_KEY = "is_new_account";

    /**
     * Builds a fresh map from each stored column name to its value-kind code, for example
     * "login_time" to TYPE_LONG and "is_aes" to TYPE_BOOLEAN. A column added to the fields above
     * is not listed unless it is also added here.
     */
    public static Map<String, Integer> getColumn(){
        // Redirect check repeated at the top of every method: when the hook is set and reports
        // this slot, the body below is skipped.
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(50)) {
            return (Map) m__m.invocationDispatch(50, null, EmptyArgs.EMPTY);
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("id", TYPE_INT);
        map.put("login_account", TYPE_STRING);
        map.put("type", TYPE_INT);
        map.put("uid", TYPE_STRING);
        map.put("name", TYPE_STRING);
        map.put("email", TYPE_STRING);
        map.put("mobile", TYPE_STRING);
        map.put("is_email_verify", TYPE_STRING);
        map.put("real_name", TYPE_STRING);
        map.put("identity_card", TYPE_STRING);
        map.put("token", TYPE_STRING);
        map.put("login_time", TYPE_LONG);
        map.put("ext", TYPE_STRING);
        map.put("nick_name", TYPE_STRING);
        map.put("is_aes", TYPE_BOOLEAN);
        return map;
    }

    /**
     * Shortens a nickname for display. Null or empty gives "", up to six characters are returned
     * whole, and a longer one keeps its first six followed by "...", so "abcdefghi" becomes
     * "abcdef...".
     */
    private String getThirdPartyNickName(String nickName) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(51)) {
            return (String) m__m.invocationDispatch(51, this, new Object[]{nickName});
        } else {
            if (TextUtils.isEmpty(nickName)) {
                return "";
            } else if (nickName.length() <= 6) {
                return nickName;
            } else {
                return nickName.substring(0, 6) + "...";
            }
        }
    }

    /**
     * Picks the icon in passport mode. The guest type wins first, then accountType is matched
     * against the AccountType values. An unmatched accountType falls back to the phone icon when
     * mobile is set, else the email icon when email is set, else the username icon.
     */
    private String passportGetIcon() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(47)) {
            return (String) m__m.invocationDispatch(47, this, EmptyArgs.EMPTY);
        }

        // The guest check reads type, not accountType, so a guest record gets the quick-start icon
        // whatever accountType holds.
        if (this.type == TYPE_GUEST) {
            return Icon.getIconPath("sdk/img/login_method_quickstart_default.png");
        } else if (accountType == AccountType.TAP_ACCOUNT.getType()) {
            return Icon.getIconPath("sdk/img/login_method_taptap_default.png");
        } else if (accountType == AccountType.MYS_ACCOUNT.getType()) {
            return Icon.getIconPath("sdk/img/login_method_mibbs_default.png");
        } else if (accountType == AccountType.PHONE_ACCOUNT.getType()) {
            return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
        } else if (accountType == AccountType.EMAIL_ACCOUNT.getType()) {
            return Icon.getIconPath("sdk/img/login_method_email_default.png");
        } else if (accountType == AccountType.USERNAME_ACCOUNT.getType()) {
            return Icon.getIconPath("sdk/img/login_method_username_default.png");
        } else {
            if (!TextUtils.isEmpty(this.mobile)) {
                return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
            } else {
                return !TextUtils.isEmpty(this.email) ? Icon.getIconPath("sdk/img/login_method_email_default.png") : Icon.getIconPath("sdk/img/login_method_username_default.png");
            }
        }
    }

    /**
     * Passport-mode counterpart of getShowName, following the same branch order as passportGetIcon
     * so the name and icon describe the same case. The two nickname-based types go through
     * getThirdPartyNickName. The phone, email and username types return their field as is, which
     * may be null or empty.
     */
    private String passportShowName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(46)) {
            return (String) m__m.invocationDispatch(46, this, EmptyArgs.EMPTY);
        }

        // The guest label comes from the localized string "guest_account", not from any field.
        if (this.type == TYPE_GUEST) {
            return MDKTools.getString("guest_account");
        } else if (accountType == AccountType.TAP_ACCOUNT.getType()) {
            return getThirdPartyNickName(nickName);
        } else if (accountType == AccountType.MYS_ACCOUNT.getType()) {
            return getThirdPartyNickName(nickName);
        } else if (accountType == AccountType.PHONE_ACCOUNT.getType()) {
            return mobile;
        } else if (accountType == AccountType.EMAIL_ACCOUNT.getType()) {
            return email;
        } else if (accountType == AccountType.USERNAME_ACCOUNT.getType()) {
            return name;
        } else {
            // Fallback for an unmatched accountType: mobile, then email, then name, which is
            // returned even when it is empty or null.
            if (!TextUtils.isEmpty(this.mobile)) {
                return this.mobile;
            } else {
                return !TextUtils.isEmpty(this.email) ? this.email : this.name;
            }
        }
    }

    /**
     * Merges the keys of the given JSON object text into ext, with incoming values overwriting
     * same-named keys. For ext {"a":1} and input {"a":2,"b":3}, the result is {"a":2,"b":3}.
     */
    public void addExt(String ext) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(42)) {
            m__m.invocationDispatch(42, this, new Object[]{ext});
            return;
        } else {
            // Null or empty input leaves ext untouched.
            if (TextUtils.isEmpty(ext)) {
                return;
            }
            // With no current ext, the input is stored as given, without parsing it.
            if (TextUtils.isEmpty(this.ext)) {
                this.ext = ext;
                return;
            }

            // Both strings are parsed before anything changes. Invalid JSON on either side is
            // therefore only logged, and ext keeps its old value.
            try {
                JSONObject data = new JSONObject(ext);
                JSONObject target = new JSONObject(this.ext);
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    target.putOpt(key, data.get(key));
                }
                this.ext = target.toString();
            } catch (JSONException e) {
                ComboLog.d(e.getMessage());
            }
        }
    }

    public String getEmail() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return this.email;
    }

    public String getEmailVerify() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            return (String) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
        return this.emailVerify;
    }

    public String getExt() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(39)) {
            return (String) m__m.invocationDispatch(39, this, EmptyArgs.EMPTY);
        }
        return this.ext;
    }

    /**
     * Returns an asset path for the icon of the account's sign-in method. Passport mode hands off
     * to passportGetIcon; otherwise the type code picks the icon.
     */
    public String getIcon() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(44)) {
            return (String) m__m.invocationDispatch(44, this, EmptyArgs.EMPTY);
        }
        if (MDKInternal.isOpenPassport()) {
            return passportGetIcon();
        } else if(type == TYPE_TAPTAP){
            return Icon.getIconPath("sdk/img/login_method_taptap_default.png");
        } else if(type == TYPE_MYS){
            return Icon.getIconPath("sdk/img/login_method_mibbs_default.png");
        } else if(type == TYPE_PHONE){
            return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
        } else if(type == TYPE_GUEST){
            return Icon.getIconPath("sdk/img/login_method_quickstart_default.png");
        } else if (type == TYPE_ACCOUNT && !TextUtils.isEmpty(loginAccount)) {
            if (Tools.isPhone(loginAccount) && !TextUtils.isEmpty(mobile)) {
                return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
            } else if (loginAccount.contains("@") && !TextUtils.isEmpty(email)) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            } else if (!TextUtils.isEmpty(name)) {
                return Icon.getIconPath("sdk/img/login_method_username_default.png");
            } else {
                // When none of those match, the same mobile, email, username order as the general
                // fallback applies.
                if (!TextUtils.isEmpty(mobile)) {
                    return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
                } else {
                    return !TextUtils.isEmpty(this.email) ? Icon.getIconPath("sdk/img/login_method_email_default.png") : Icon.getIconPath("sdk/img/login_method_username_default.png");
                }
            }
        } else {
            // Reached for TYPE_ONE_KEY, for unknown codes, and for TYPE_ACCOUNT with an empty
            // loginAccount.
            if (!TextUtils.isEmpty(this.mobile)) {
                return Icon.getIconPath("sdk/img/login_method_phonenum_default.png");
            } else {
                return !TextUtils.isEmpty(this.email) ? Icon.getIconPath("sdk/img/login_method_email_default.png") : Icon.getIconPath("sdk/img/login_method_username_default.png");
            }
        }
    }

    public int getId() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return id;
    }

    public String getIdentityCard() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            return (String) m__m.invocationDispatch(23, this, EmptyArgs.EMPTY);
        }
        return this.identityCard;
    }

    /**
     * Returns a JSON object string holding uid and token, built through GsonUtils from a two-entry
     * map.
     */
    public String getJsonUid() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        Map<String, String> jsonUid = new HashMap<>();
        jsonUid.put("uid", uid);
        jsonUid.put("token", token);
        return GsonUtils.toString(jsonUid);
    }

    public String getLoginAccount() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(30)) {
            return (String) m__m.invocationDispatch(30, this, EmptyArgs.EMPTY);
        }
        return this.loginAccount;
    }

    /**
     * Builds a localized "last signed in" text from the gap between now and loginTime. Under 5
     * minutes it says just now; after that it gives whole minutes, hours or days by integer
     * division. From one week on it compares calendar months.
     */
    public String getLoginNotice() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(48)) {
            return (String) m__m.invocationDispatch(48, this, EmptyArgs.EMPTY);
        }
        //登录时间与当前时间差的毫秒数
        long accountTime = System.currentTimeMillis() - loginTime;
        //一小时=60*60*1000=3600000(毫秒)
        long hour = 60 * 60 * 1000;
        //一天=24*3600000=86400000(毫秒)
        long day = 24 * hour;
        //一周=7*86400000=604800000(毫秒)
        long week = 7 * day;
        // A loginTime in the future makes the gap negative. That lands here with a negative minute
        // count, which is below 5, so it gives the just-now text.
        if (accountTime < hour) { //差值小于1小时
            int minute = (int) (accountTime / (60 * 1000));
            if (minute < 5) {
                //差值小于5分钟
                return MDKTools.getString("last_login_just_now");
            } else {
                return StringUtils.safeFormat(MDKTools.getString("last_login_minute_number"), minute + "");
            }
        } else if (accountTime < day) { //差值小于1天
            // Whole hours, truncated: a gap of 90 minutes, 5,400,000 ms, gives 5,400,000 /
            // 3,600,000 = 1.
            return StringUtils.safeFormat(MDKTools.getString("last_login_hour_number"), (accountTime / hour) + "");
        } else if (accountTime < week) { //差值小于1周
            // Whole days, truncated: a gap of 3.5 days gives 3.
            return StringUtils.safeFormat(MDKTools.getString("last_login_day_number"), (accountTime / day) + "");
        } else {
            // Formatting to "yyyy-MM" and parsing back moves both times to the first day of their
            // month, so only year and month are compared. Both calendars use the default time zone
            // and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Calendar lastYearMonth = Calendar.getInstance();
            Calendar nowYearMonth = Calendar.getInstance();
            try {
                lastYearMonth.setTime(sdf.parse(sdf.format(loginTime)));
                nowYearMonth.setTime(sdf.parse(sdf.format(System.currentTimeMillis())));

                // A year difference above 1 always gives the month text; at exactly 1 the month
                // gap adds 12. Calendar.MONTH is zero-based, so a sign-in in November (10) last
                // year seen in February (1) gives 1 + 12 - 10 = 3.
                int dValue = nowYearMonth.get(Calendar.YEAR) - lastYearMonth.get(Calendar.YEAR);
                int monthValue;
                if (dValue > 1) {
                    return StringUtils.safeFormat(MDKTools.getString("last_login_month_number"));
                } else if (dValue == 1) {
                    monthValue = nowYearMonth.get(Calendar.MONTH) + 12 - lastYearMonth.get(Calendar.MONTH);
                } else {
                    monthValue = nowYearMonth.get(Calendar.MONTH) - lastYearMonth.get(Calendar.MONTH);
                }
                // A gap of six or more calendar months gives the month text; smaller gaps fall
                // through to the month-day text below.
                if (monthValue >= 6) {
                    return StringUtils.safeFormat(MDKTools.getString("last_login_month_number"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Shows the sign-in date as "MM-dd", without the year, inside the last_login_time
            // string.
            SimpleDateFormat ldf = new SimpleDateFormat("MM-dd");
            return StringUtils.safeFormat(MDKTools.getString("last_login_time"), ldf.format(loginTime));
        }
    }

    public long getLoginTime() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(28)) {
            return (Long) m__m.invocationDispatch(28, this, EmptyArgs.EMPTY);
        }
        return this.loginTime;
    }

    @Nullable
    public String getMid() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return mid;
    }

    public String getMobile() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (String) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return this.mobile;
    }

    public String getName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        return this.name;
    }

    public String getNickName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            return (String) m__m.invocationDispatch(36, this, EmptyArgs.EMPTY);
        }
        return this.nickName;
    }

    /**
     * The getNotNull accessors turn null or empty into "" (or "0" for the email verify flag), so
     * callers always get a non-null string.
     */
    public String getNotNullEmail() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public String getNotNullEmailVerify() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            return (String) m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(emailVerify) ? "0" : emailVerify;
    }

    public String getNotNullIdentityCard() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            return (String) m__m.invocationDispatch(24, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(identityCard) ? "" : identityCard;
    }

    public String getNotNullMobile() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            return (String) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public String getNotNullName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getNotNullRealName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            return (String) m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
        }
        return TextUtils.isEmpty(realName) ? "" : realName;
    }

    public String getRealName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            return (String) m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }
        return this.realName;
    }

    /**
     * Returns the label shown for the account, following the same branch order as getIcon so label
     * and icon match. Passport mode hands off to passportShowName.
     */
    public String getShowName() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(45)) {
            return (String) m__m.invocationDispatch(45, this, EmptyArgs.EMPTY);
        }
        if (MDKInternal.isOpenPassport()) {
            return passportShowName();
        } else if (type == TYPE_TAPTAP) {
            return getThirdPartyNickName(nickName);
        } else if (type == TYPE_MYS) {
            return getThirdPartyNickName(nickName);
        } else if (type == TYPE_PHONE){
            // TYPE_PHONE returns mobile directly, with no fallback when it is empty.
            return mobile;
        } else if (type == TYPE_GUEST){
            return MDKTools.getString("guest_account");
        } else if (type == TYPE_ACCOUNT && !TextUtils.isEmpty(loginAccount)) {
            if (Tools.isPhone(loginAccount) && !TextUtils.isEmpty(mobile)) {
                return mobile;
            } else if (loginAccount.contains("@") && !TextUtils.isEmpty(email)) {
                return email;
            } else if (!TextUtils.isEmpty(name)) {
                return name;
            } else {
                if (!TextUtils.isEmpty(mobile)) {
                    return mobile;
                } else {
                    return !TextUtils.isEmpty(this.email) ? this.email : this.name;
                }
            }
        } else {
            // Fallback: mobile, then email, then name, even when name is null.
            if (!TextUtils.isEmpty(mobile)) {
                return mobile;
            } else {
                return !TextUtils.isEmpty(this.email) ? this.email : this.name;
            }
        }
    }

    public String getToken() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            return (String) m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
        }
        return this.token;
    }

    /**
     * Same as getType(false), which returns type unchanged; the phone check runs only in
     * getType(true).
     */
    public int getType() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            return (Integer) m__m.invocationDispatch(32, this, EmptyArgs.EMPTY);
        }
        return getType(false);
    }

    public String getUid() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return this.uid;
    }

    public boolean isAes() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(33)) {
            return (Boolean) m__m.invocationDispatch(33, this, EmptyArgs.EMPTY);
        }
        return isAes;
    }

    /**
     * Reads the new-account flag from ext; an empty ext or a missing key gives false. With clear
     * true, the key is removed and the resulting JSON is written to the database row matched by
     * loginAccount, while this object's ext field keeps its text.
     */
    public boolean isNewAccount(boolean clear) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(43)) {
            return (Boolean) m__m.invocationDispatch(43, this, new Object[]{clear});
        }
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(ext);
            // optBoolean gives false for a missing key and also accepts the string "true".
            boolean is_new_account = jsonObject.optBoolean(NEW_ACCOUNT_KEY);
            if (clear) {
                jsonObject.remove(NEW_ACCOUNT_KEY);
                DBManager.getInstance().updataExtByUsername(this.loginAccount, jsonObject.toString());

            }
            return is_new_account;
        } catch (JSONException e) {
            ComboLog.d(e.getMessage());
            return false;
        }
    }

    public void setAccountType(int accountType) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{accountType});
            return;
        }
        this.accountType = accountType;
    }

    public void setAes(boolean aes) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            m__m.invocationDispatch(34, this, new Object[]{aes});
            return;
        }
        isAes = aes;
    }

    public void setEmail(String email) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{email});
            return;
        }
        this.email = email;
    }

    public void setEmailVerify(String emailVerify) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{emailVerify});
            return;
        }
        this.emailVerify = emailVerify;
    }

    public void setExt(String ext) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(40)) {
            m__m.invocationDispatch(40, this, new Object[]{ext});
            return;
        }
        this.ext = ext;
    }

    public void setId(int id) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{id});
            return;
        }
        this.id = id;
    }

    public void setIdentityCard(String identityCard) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{identityCard});
            return;
        }
        this.identityCard = identityCard;
    }

    public void setLoginAccount(String loginAccount) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(31)) {
            m__m.invocationDispatch(31, this, new Object[]{loginAccount});
            return;
        }
        this.loginAccount = loginAccount;
    }

    public void setLoginTime(long loginTime) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, new Object[]{loginTime});
            return;
        }
        this.loginTime = loginTime;
    }

    public void setMid(String mid) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{mid});
            return;
        }
        this.mid = mid;
    }

    public void setMobile(String mobile) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{mobile});
            return;
        }
        this.mobile = mobile;
    }

    public void setName(String name) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{name});
            return;
        }
        this.name = name;
    }

    /**
     * Sets the new-account flag to true inside ext, keeping any other keys already there.
     */
    public void setNewAccount() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(41)) {
            m__m.invocationDispatch(41, this, EmptyArgs.EMPTY);
            return;
        }
        try {
            JSONObject jsonObject;
            // A null or empty ext starts a fresh object.
            if (TextUtils.isEmpty(ext)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(ext);
            }
            jsonObject.put(NEW_ACCOUNT_KEY, true);
            ext = jsonObject.toString();
        } catch (JSONException e) {
            // If ext is not valid JSON, it is replaced by an object holding only the flag, so its
            // earlier text is lost.
            ComboLog.d(e.getMessage());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NEW_ACCOUNT_KEY, true);
            } catch (JSONException innerException) {
                ComboLog.d(innerException.getMessage());
            }
            ext = jsonObject.toString();
        }
    }

    public void setNickName(String nickName) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(37)) {
            m__m.invocationDispatch(37, this, new Object[]{nickName});
            return;
        }
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{realName});
            return;
        }
        this.realName = realName;
    }

    public void setToken(String token) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{token});
            return;
        }
        this.token = token;
    }

    public void setType(int type) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(38)) {
            m__m.invocationDispatch(38, this, new Object[]{type});
            return;
        }
        this.type = type;
    }

    public void setUid(String uid) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{uid});
            return;
        }
        this.uid = uid;
    }

    @Override
    public String toString() {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(49)) {
            return (String) m__m.invocationDispatch(49, this, EmptyArgs.EMPTY);
        }
        // Masks realName, identityCard and token as "***" when non-empty and "" when empty. The
        // other listed fields, including name, email and mobile, print as stored; nickName, ext,
        // isAes and the ignored fields are left out.
        return "Account{" +
                "id=" + id +
                ", loginAccount='" + loginAccount + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", emailVerify='" + emailVerify + '\'' +
                ", realName='" + (TextUtils.isEmpty(realName) ? "" : "***") + '\'' +
                ", identityCard='" + (TextUtils.isEmpty(identityCard) ? "" : "***") + '\'' +
                ", token='" + (TextUtils.isEmpty(token) ? "" : "***") + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }

    /**
     * With isUserNameAuto true and a loginAccount that Tools.isPhone accepts, reports 1
     * (TYPE_PHONE) when mobile starts with the first three characters of loginAccount and ends
     * with its characters 7 to 10. In every other case, type is returned unchanged.
     */
    public int getType(boolean isUserNameAuto) {
        RuntimeDirector m__m = Account.m__m;
        if (m__m != null && m__m.isRedirect(35)) {
            return (Integer) m__m.invocationDispatch(35, this, new Object[]{isUserNameAuto});
        }
        if (isUserNameAuto && Tools.isPhone(loginAccount)) {
            // Example: loginAccount 12300004567 and mobile 123****4567 share the prefix "123" and
            // the suffix "4567", giving 1; a null or empty mobile keeps type. The substring calls
            // need loginAccount to have at least 11 characters.
            return (!TextUtils.isEmpty(mobile) && mobile.startsWith(loginAccount.substring(0, 3)) && mobile.endsWith(loginAccount.substring(7, 11))) ? 1 : type;
        }
        return type;
    }

}
