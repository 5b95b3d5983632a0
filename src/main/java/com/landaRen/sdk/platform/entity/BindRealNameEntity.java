/*
 * Carries a real-name binding result that Gson reads from the JSON keys status, realname,
 * identity_card and realname_operation. Getters expose the fields, and isSuccess is the single
 * pass/fail test.
 */
package com.landaRen.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class BindRealNameEntity {
    /**
     * When this is set and isRedirect is true for a getter's index, that getter's call goes to
     * invocationDispatch instead of returning the field.
     */
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("realname")
    public String realName;
    @Expose
    @SerializedName("identity_card")
    public String identityCode;
    @Expose
    @SerializedName("realname_operation")
    public String operation;

    /**
     * Sets only the operation. Status stays 0 and the strings stay null until Gson fills them.
     */
    public BindRealNameEntity(String operation) {
        this.operation = operation;
    }

    public String getIdCard() {
        if (BindRealNameEntity.m__m != null
                && BindRealNameEntity.m__m.isRedirect(4)) {
            return (String) BindRealNameEntity.m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return identityCode;
    }

    public String getOperation() {
        if (BindRealNameEntity.m__m != null
                && BindRealNameEntity.m__m.isRedirect(2)) {
            return (String) BindRealNameEntity.m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return operation;
    }

    public String getRealName() {
        if (BindRealNameEntity.m__m != null
                && BindRealNameEntity.m__m.isRedirect(3)) {
            return (String) BindRealNameEntity.m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return realName;
    }

    public int getStatus() {
        if (BindRealNameEntity.m__m != null
                && BindRealNameEntity.m__m.isRedirect(1)) {
            return (Integer) BindRealNameEntity.m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return status;
    }

    /**
     * Only status 1 counts as success. A status of 0 or 2, or a missing status field left at 0,
     * gives false.
     */
    public boolean isSuccess() {
        if (BindRealNameEntity.m__m != null
                && BindRealNameEntity.m__m.isRedirect(0)) {
            return (Boolean) BindRealNameEntity.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return status == 1;
    }

}
