/*
 * Wraps a LoginEntity together with the flags a login response returns about extra steps: device
 * grant, reactivation, safe mobile and a real-name operation code. The need* methods classify that
 * code by exact, case-sensitive string match, so a null or unknown code makes all three return
 * false. updateRealPeopleInfo replaces the code and patches the wrapped account with new real-name
 * data.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.Serializable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class PhoneLoginEntity implements Serializable {
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("account")
    public LoginEntity account;

    @Expose
    @SerializedName("realname_operation")
    public String mRealNameAction;
    @Expose
    @SerializedName("device_grant_required")
    public boolean deviceGrantRequired;
    @Expose
    @SerializedName("reactivate_required")
    public boolean reactivateRequired;
    /**
     * Gson fills this flag only from the key spelled exactly as written here.
     */
    @Expose
    @SerializedName("safe_moblie_required")
    public boolean safeMoblieRequired;

    /**
     * Leaves every field at its default: account and code null, all flags false.
     */
    public PhoneLoginEntity() {
    }

    public PhoneLoginEntity(LoginEntity account) {
        this.account = account;
    }

    /**
     * The argument order differs from the field order: the operation code comes last.
     */
    public PhoneLoginEntity(LoginEntity account, boolean deviceGrantRequired, boolean reactivateRequired,
            boolean safeMoblieRequired, String mRealNameAction) {
        this.account = account;
        this.deviceGrantRequired = deviceGrantRequired;
        this.reactivateRequired = reactivateRequired;
        this.safeMoblieRequired = safeMoblieRequired;
        this.mRealNameAction = mRealNameAction;
    }

    public LoginEntity getAccount() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(5)) {
            return (LoginEntity) PhoneLoginEntity.m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        return account;
    }

    public String getRealNameOperation() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(3)) {
            return (String) PhoneLoginEntity.m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return mRealNameAction;
    }

    public boolean isDeviceGrantRequired() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(7)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
        return deviceGrantRequired;
    }

    public boolean isReactiveRequired() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(6)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return reactivateRequired;
    }

    public boolean isSafeMobileRequired() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(8)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        return safeMoblieRequired;
    }

    /**
     * For example, the code BindRealname gives true, while bindRealname with a lower-case b gives
     * false.
     */
    public boolean needBindRealName() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(0)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return "BindRealname".equals(mRealNameAction);
    }


    public boolean needModifyRealName() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(1)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return "ModifyRealname".equals(mRealNameAction);
    }

    /**
     * True for either of two codes. VerifyRealperson makes this true while needBindRealName and
     * needModifyRealName stay false, because the three checks share no codes.
     */
    public boolean needRealPerson() {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(2)) {
            return (Boolean) PhoneLoginEntity.m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return "BindRealperson".equals(mRealNameAction) ||
                "VerifyRealperson".equals(mRealNameAction);
    }

    /**
     * The code is replaced every time, even with null and even when there is no account. The name
     * and card overwrite the account's values only when non-empty, so passing null or an empty
     * string keeps the old value. The account's isRealName then follows the new card.
     */
    public void updateRealPeopleInfo(String action, String realname, String identity_card) {
        if (PhoneLoginEntity.m__m != null
                && PhoneLoginEntity.m__m.isRedirect(4)) {
            PhoneLoginEntity.m__m.invocationDispatch(4, this, new Object[]{action, realname, identity_card});
            return;
        }
        this.mRealNameAction = action;
        if (account == null) {
            return;
        }

        if (!TextUtils.isEmpty(realname)) {
            account.setRealName(realname);
        }
        if (!TextUtils.isEmpty(identity_card)) {
            account.setIdentityCard(identity_card);
        }
    }

}
