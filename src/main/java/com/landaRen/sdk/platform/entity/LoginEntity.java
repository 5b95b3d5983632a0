/*
 * Models a logged-in user account that Gson reads from a login response and that can also be
 * Java-serialized, with getters and setters over its fields. Derived queries test which contacts
 * are present. A value counts as present when TextUtils.isEmpty says false, meaning it is neither
 * null nor an empty string. toAccount and toTapTapAccount copy the profile, token and tickets into
 * a new Account stamped with the current time; the second also fills a nickname from the TapTap
 * SDK. Every method first checks m__m with its own index and hands the call to invocationDispatch
 * when redirected.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.io.Serializable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LoginEntity implements Serializable {
    /**
     * Each method checks this at the top with that method's own index; when it is non-null and
     * isRedirect is true, the method's body is skipped.
     */
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("uid")
    public String uid;
    @Expose
    @SerializedName(value = "name")
    public String name;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName(value = "mobile")
    public String mobile;
    @Expose
    @SerializedName(value = "is_email_verify")
    public String emailVerify = "0";
    @Expose
    @SerializedName("realname")
    public String realName;
    @Expose
    @SerializedName("identity_card")
    public String identityCard;
    /**
     * A second phone number. getVerifyMobile and getVerifyType fall back to it only when mobile is
     * empty, and toAccount does not copy it.
     */
    @Expose
    @SerializedName("safe_mobile")
    public String safeMobile;
    @Expose
    @SerializedName("token")
    public String token;

    /**
     * toTapTapAccount may fill this in later by writing the name it looks up back into this field.
     */
    @Expose
    @SerializedName(value = "tap_name")
    public String tapName;

    /**
     * Both conversion methods copy the two tickets straight onto Account fields, without going
     * through setters.
     */
    @Expose
    @SerializedName("device_grant_ticket")
    public String deviceGrantTicket;
    @Expose
    @SerializedName("reactivate_ticket")
    public String reactivateTicket;

    public String getEmail() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(4)) {
            return (String) LoginEntity.m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return email;
    }

    public String getEmailVerify() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(8)) {
            return (String) LoginEntity.m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        return emailVerify;
    }

    public String getIdentityCard() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(12)) {
            return (String) LoginEntity.m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return identityCard;
    }

    public String getMobile() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(6)) {
            return (String) LoginEntity.m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return mobile;
    }

    public String getName() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(2)) {
            return (String) LoginEntity.m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return name;
    }

    public String getRealName() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(10)) {
            return (String) LoginEntity.m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        return realName;
    }

    public String getSafeMobile() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(16)) {
            return (String) LoginEntity.m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
        }
        return safeMobile;
    }

    public String getToken() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(14)) {
            return (String) LoginEntity.m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return token;
    }

    public String getUid() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(0)) {
            return (String) LoginEntity.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return uid;
    }

    /**
     * Prefers mobile. For example, mobile null with safeMobile set gives safeMobile. When both are
     * empty, the result is whatever safeMobile holds, null or empty.
     */
    public String getVerifyMobile() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(21)) {
            return (String) LoginEntity.m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
        }
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        return safeMobile;
    }

    /**
     * Returns 1 when mobile is non-empty, otherwise 2. safeMobile is not checked, so an account
     * with no number at all still gets 2.
     */
    public int getVerifyType() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(22)) {
            return (Integer) LoginEntity.m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
        }
        if (!TextUtils.isEmpty(mobile)) {
            return 1;
        }
        return 2;
    }

    /**
     * An empty string counts as unbound, the same as null.
     */
    public boolean isBindEmail() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(19)) {
            return (Boolean) LoginEntity.m__m.invocationDispatch(19, this, EmptyArgs.EMPTY);
        }
        return !TextUtils.isEmpty(email);
    }

    public boolean isBindMobile() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(20)) {
            return (Boolean) LoginEntity.m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * Decides real-name status from identityCard alone; realName is not looked at.
     */
    public boolean isRealName() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(18)) {
            return (Boolean) LoginEntity.m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return !TextUtils.isEmpty(identityCard);
    }

    public void setEmail(String email) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(5)) {
            LoginEntity.m__m.invocationDispatch(5, this, new Object[]{email});
            return;
        }
        this.email = email;
    }

    public void setEmailVerify(String emailVerify) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(9)) {
            LoginEntity.m__m.invocationDispatch(9, this, new Object[]{emailVerify});
            return;
        }
        this.emailVerify = emailVerify;
    }

    public void setIdentityCard(String identityCard) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(13)) {
            LoginEntity.m__m.invocationDispatch(13, this, new Object[]{identityCard});
            return;
        }
        this.identityCard = identityCard;
    }

    public void setMobile(String mobile) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(7)) {
            LoginEntity.m__m.invocationDispatch(7, this, new Object[]{mobile});
            return;
        }
        this.mobile = mobile;
    }

    public void setName(String name) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(3)) {
            LoginEntity.m__m.invocationDispatch(3, this, new Object[]{name});
            return;
        }
        this.name = name;
    }

    public void setRealName(String realName) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(11)) {
            LoginEntity.m__m.invocationDispatch(11, this, new Object[]{realName});
            return;
        }
        this.realName = realName;
    }

    public void setSafeMobile(String safeMobile) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(17)) {
            LoginEntity.m__m.invocationDispatch(17, this, new Object[]{safeMobile});
            return;
        }
        this.safeMobile = safeMobile;
    }

    public void setToken(String token) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(15)) {
            LoginEntity.m__m.invocationDispatch(15, this, new Object[]{token});
            return;
        }
        this.token = token;
    }

    public void setUid(String uid) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(1)) {
            LoginEntity.m__m.invocationDispatch(1, this, new Object[]{uid});
            return;
        }
        this.uid = uid;
    }

    /**
     * Builds a new Account on each call from this entity's current values. safeMobile and tapName
     * are not carried over. The login time is the moment of this call, not of the login response.
     * ext may be null.
     */
    public Account toAccount(String ext) {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(23)) {
            return (Account) LoginEntity.m__m.invocationDispatch(23, this, new Object[]{ext});
        }
        Account account = new Account();
        account.setEmail(email);
        account.setEmailVerify(emailVerify);
        account.setIdentityCard(identityCard);
        account.setMobile(mobile);
        account.setName(name);
        account.setRealName(realName);
        account.setToken(token);
        account.setUid(uid);
        account.setLoginTime(System.currentTimeMillis());
        account.setExt(ext);

        account.deviceGrantTicket = deviceGrantTicket;
        account.reactivateTicket = reactivateTicket;

        return account;
    }

    /**
     * Delegates with a null ext. The call passes the index 25 check here, then the index 23 check
     * in toAccount(String).
     */
    public Account toAccount() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(25)) {
            return (Account) LoginEntity.m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
        }
        return toAccount(null);
    }

    /**
     * Copies the same fields as toAccount, but with no ext and with a nickname taken from tapName.
     */
    public Account toTapTapAccount() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(24)) {
            return (Account) LoginEntity.m__m.invocationDispatch(24, this, EmptyArgs.EMPTY);
        }
        Account account = new Account();
        account.setEmail(email);
        account.setEmailVerify(emailVerify);
        account.setIdentityCard(identityCard);
        account.setMobile(mobile);
        account.setName(name);
        account.setRealName(realName);
        account.setToken(token);
        account.setUid(uid);
        account.setLoginTime(System.currentTimeMillis());
        // When tapName is null or empty, asks TapTapLogin for the current account and stores its
        // name back into this entity, so later calls skip the lookup. A null name is stored as an
        // empty string, which means the next call looks it up again. With no current TapTap
        // account, tapName keeps its value and the nickname is set to it.
        if (TextUtils.isEmpty(tapName)) {
            TapTapAccount tapTapAccount = TapTapLogin.getCurrentTapAccount();
            if (tapTapAccount != null) {
                tapName = tapTapAccount.getName();
                tapName = tapName == null ? "" : tapName;
            }
        }
        account.setNickName(tapName);

        account.deviceGrantTicket = deviceGrantTicket;
        account.reactivateTicket = reactivateTicket;

        return account;
    }

    @Override
    public String toString() {
        if (LoginEntity.m__m != null
                && LoginEntity.m__m.isRedirect(26)) {
            return (String) LoginEntity.m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
        }
        // Lists the main profile fields and the token; tapName and both tickets are left out.
        return "LoginEntity{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", emailVerify='" + emailVerify + '\'' +
                ", realName='" + realName + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", safeMobile='" + safeMobile + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
