/*
 * Carries a ticket response that Gson reads from the keys ticket, status and msg. Success depends
 * on the ticket alone.
 */
package com.landaRen.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class TicketEntity {
    /**
     * When this is set and isRedirect is true for a method's index, that method's call goes to
     * invocationDispatch instead of running its body.
     */
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("ticket")
    public String ticket;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("msg")
    public String msg;

    /**
     * Sets only the ticket; status stays 0 and msg stays null until Gson fills them.
     */
    public TicketEntity(String ticket) {
        this.ticket = ticket;
    }

    public String getMsg() {
        if (TicketEntity.m__m != null
                && TicketEntity.m__m.isRedirect(2)) {
            return (String) TicketEntity.m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return msg;
    }

    public int getStatus() {
        if (TicketEntity.m__m != null
                && TicketEntity.m__m.isRedirect(0)) {
            return (Integer) TicketEntity.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return status;
    }

    public String getTicket() {
        if (TicketEntity.m__m != null
                && TicketEntity.m__m.isRedirect(1)) {
            return (String) TicketEntity.m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return ticket;
    }

    /**
     * Success means a non-empty ticket, whatever status and msg hold. Status 1 with an empty
     * ticket gives false; status 0 with a ticket gives true.
     */
    public boolean isSuccess() {
        if (TicketEntity.m__m != null
                && TicketEntity.m__m.isRedirect(3)) {
            return (Boolean) TicketEntity.m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return !TextUtils.isEmpty(ticket);
    }

}
