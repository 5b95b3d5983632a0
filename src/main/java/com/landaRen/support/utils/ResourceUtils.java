/*
 * Looks up Android resource ids by name for the layout, drawable, color, style and raw types. Each
 * public getter passes its type name to getRource, which calls Resources.getIdentifier in the
 * application's package. A result of 0 means no resource matched. Each method first asks m__m,
 * when it is set, whether to reroute by its own index (0 to 5) through invocationDispatch, and
 * casts that result to int.
 */
package com.landaRen.support.utils;

import android.content.Context;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * 获取资源工具类
 */
public class ResourceUtils {

    public static RuntimeDirector m__m;

    /**
     * 获取layout资源文件id
     *
     * @param context 上下文
     * @param id layout资源文件id
     * @return 资源文件整型值，找不到为0
     */
    public static int getLayoutId(Context context, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // The dispatched Object must be an Integer, because this cast unboxes it.
            return (int) runtimeDirector.invocationDispatch(0, null, new Object[]{context, id});
        }
        // For example, the name "main" resolves the same id as the generated layout constant of
        // that name; the name has no "layout/" prefix.
        return getRource(context, "layout", id);
    }

    public static int getDrawbleId(Context context, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (int) runtimeDirector.invocationDispatch(1, null, new Object[]{context, id});
        }
        return getRource(context,"drawable",id);
    }

    public static int getColorId(Context context, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (int) runtimeDirector.invocationDispatch(2, null, new Object[]{context, id});
        }
        return getRource(context,"color",id);
    }

    public static int getStyleId(Context context, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (int) runtimeDirector.invocationDispatch(3, null, new Object[]{context, id});
        }
        return getRource(context,"style",id);
    }

    public static int getRawId(Context context, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (int) runtimeDirector.invocationDispatch(4, null, new Object[]{context, id});
        }
        return getRource(context,"raw",id);
    }

    /**
     * Shared by all five getters; the type string selects the resource folder, for example
     * "drawable" for getDrawbleId.
     */
    private static int getRource(Context context, String type, String id) {
        RuntimeDirector runtimeDirector = ResourceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (int) runtimeDirector.invocationDispatch(5, null, new Object[]{context, type, id});
        }
        // The package comes from the application info, so names are resolved in the app's own
        // package; the result is 0 rather than an exception when nothing of that name and type
        // exists.
        return context.getResources().getIdentifier(id,type,context.getApplicationInfo().packageName);
    }
}
