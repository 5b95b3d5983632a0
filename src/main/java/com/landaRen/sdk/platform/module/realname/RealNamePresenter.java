/*
 * Checks a typed name and identity number, then runs two requests in a row: `createTicket` for the
 * user's uid and token, and, only when that ticket comes back successful, `bindIdentityCard` with
 * the ticket. A successful bind stores the number on the current account and hands the result to
 * `RealNameActivity.bindSuccess`. Every method, including those of the anonymous subscribers,
 * first asks its class's static `runtimeDirector` whether its index is redirected and, if so,
 * passes its arguments to `invocationDispatch` instead of running its own body. Both request
 * subscriptions are kept in the presenter's `compositeSubscription`.
 */
package com.landaRen.sdk.platform.module.realname;

import android.text.TextUtils;

import com.torvinor.module.platform.http.ProgressSubscriber;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.TicketEntity;
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker;
import com.landaren.combo.support.ToastUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscription;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class RealNamePresenter extends BaseMvpPresenter<RealNameActivity, RealNameModel> {
    /**
     * Hook shared by all instances. Indexes used here are `verify` 0, `goVerify` 1 and
     * `isVaildXNumber` 2; each anonymous subscriber has its own field and numbers its methods from
     * 0.
     */
    public static RuntimeDirector runtimeDirector;

    public RealNamePresenter(RealNameActivity activity) {
        super(activity, new RealNameModel());
    }

    public void verify(final String name, final String number, String uid, String token) {
        RuntimeDirector runtimeDirector = RealNamePresenter.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{name, number, uid, token});
            return;
        }
        // Checks run in a fixed order and the first failure shows one toast and stops, so an empty
        // name is reported before anything about the number. Example: name "A" passes the empty
        // check but fails the length check with `invaild_name`.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(MDKTools.getString("name_empty"));
        } else if (name.length() < 2) {
            ToastUtils.show(MDKTools.getString("invaild_name"));
        } else if (TextUtils.isEmpty(number)) {
            ToastUtils.show(MDKTools.getString("realname_empty"));
        } else if ((number.length() == 18 || number.length() == 15) && isVaildXNumber(number)) {
            // An empty uid or token from the caller is replaced by the current account's value, so
            // both requests and `bindSuccess` see the same pair.
            if (TextUtils.isEmpty(uid)) {
                uid = MDKConfig.getInstance().getCurrentAccount().getUid();
            }
            // Final copies let the anonymous subscriber below capture the possibly replaced
            // values.
            final String finalUid = uid;

            if (TextUtils.isEmpty(token)) {
                token = MDKConfig.getInstance().getCurrentAccount().getToken();
            }
            final String finalToken = token;

            Subscription subscription = ((RealNameModel) mModel).createTicket(uid, token)
                    .subscribe(new ProgressSubscriber<TicketEntity>() {
                        public static RuntimeDirector runtimeDirector;

                        @Override
                        public String getNoticeText() {
                            RuntimeDirector director = runtimeDirector;
                            if (director != null && director.isRedirect(1)) {
                                return (String) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
                            }
                            return MDKTools.getString("real_name_request");
                        }

                        @Override
                        public void call(TicketEntity entity) {
                            RuntimeDirector director = runtimeDirector;
                            if (director != null && director.isRedirect(0)) {
                                director.invocationDispatch(0, this, new Object[]{entity});
                            } else if (entity.isSuccess()) {
                                RealNamePresenter.this.goVerify(entity.getTicket(), name, number, finalUid, finalToken);
                            }
                        }
                    });
            compositeSubscription.add(subscription);
        } else {
            ToastUtils.show(MDKTools.getString("invaild_realname"));
        }
    }

    /**
     * An X is only accepted as the last character of the number.
     */
    private boolean isVaildXNumber(String number) {
        // Lower-casing makes "X" and "x" equal. If an x is present, its first index must be the
        // last position, which means there is exactly one x and it ends the string. Example:
        // "12x45" has an x at index 2, not 4, so it returns false; a string with no x returns
        // true.
        RuntimeDirector runtimeDirector = RealNamePresenter.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (Boolean) runtimeDirector.invocationDispatch(2, this, new Object[]{number});
        } else if (number.toLowerCase().contains("x")) {
            return number.toLowerCase().endsWith("x") && number.toLowerCase().indexOf("x") == number.length() - 1;
        } else {
            return true;
        }
    }

    private void goVerify(String ticket, String name, String number, String uid, String token) {
        RuntimeDirector runtimeDirector = RealNamePresenter.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{ticket, name, number, uid, token});
            return;
        }
        // Trace code 16 is sent before the bind request, 17 after a successful bind and 18 on
        // error.
        MDKInternalTracker.traceRealName(1, 16);
        // Only the ticket, name and number go to the server; uid and token are carried through for
        // `bindSuccess`.
        Subscription subscription = ((RealNameModel) this.mModel).bindIdentityCard(ticket, name, number).subscribe(new ProgressSubscriber<BindRealNameEntity>() {
            public static RuntimeDirector runtimeDirector;

            @Override
            public String getNoticeText() {
                RuntimeDirector director = runtimeDirector;
                if (director != null && director.isRedirect(1)) {
                    return (String) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
                }
                return MDKTools.getString("real_name_request");
            }

            @Override
            public void onError(Throwable e) {
                RuntimeDirector director = runtimeDirector;
                if (director == null || !director.isRedirect(2)) {
                    // Default error handling runs first, then the failure is traced.
                    super.onError(e);
                    MDKInternalTracker.traceRealName(1, 18);
                    return;
                }
                director.invocationDispatch(2, this, new Object[]{e});
            }

            @Override
            public void call(BindRealNameEntity entity) {
                RuntimeDirector director = runtimeDirector;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{entity});
                    return;
                }
                // The number is saved on the current account before the activity is told, so code
                // run from `bindSuccess` already sees it.
                MDKConfig.getInstance().getCurrentAccount().setIdentityCard(number);
                ((RealNameActivity) RealNamePresenter.this.mActivity).bindSuccess(entity, uid, token);
                MDKInternalTracker.traceRealName(1, 17);
            }
        });
        this.compositeSubscription.add(subscription);
    }
}
