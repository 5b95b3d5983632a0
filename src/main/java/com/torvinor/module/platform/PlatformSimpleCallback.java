/*
 * A generic two-outcome callback: success delivers an S value and failure an F value.
 */
package com.torvinor.module.platform;

public interface PlatformSimpleCallback<S, F> {

    void onSuccess(S result);

    void onFailed(F result);
}
