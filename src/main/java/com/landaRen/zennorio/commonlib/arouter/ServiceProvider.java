/*
 * Declares an ARouter provider whose init can be redirected at runtime.
 * ServiceProviderDispatch.dispatchInit checks the shared static RuntimeDirector and forwards the
 * call only when the director reports a redirect.
 */
package com.landaren.zennorio.commonlib.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServiceProvider extends IProvider {
    @Override
    void init(@Nullable Context context);

    final class ServiceProviderDispatch {
        public static RuntimeDirector m__m;

        // 若热修复已重定向该方法，则转发调用
        public static void dispatchInit(@NotNull ServiceProvider thiz, @Nullable Context context) {
            RuntimeDirector m__m = ServiceProviderDispatch.m__m;
            // If no director is set, or it reports no redirect for this id and index 0,
            // dispatchInit returns without doing anything.
            if (m__m != null && m__m.isRedirect("38e53d37", 0)) {
                m__m.invocationDispatch("38e53d37", 0, null, thiz, context);
            }
        }
    }
}
