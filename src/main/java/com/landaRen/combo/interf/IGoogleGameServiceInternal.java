/*
 * Declares the Google game service module contract. A caller first asks
 * checkShowGoogleGameServiceLoginEntry whether a login entry should be shown, and may then call
 * loginGoogleGameService; each answers through a Boolean callback. Achievement requests are named
 * by invoke strings and use string field keys, and every one of these constants is defined twice:
 * once on the interface and once in the nested Companion holder.
 */
package com.landaren.combo.interf;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Google Game Service模块
 */
public interface IGoogleGameServiceInternal extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * The interface constants repeat the Companion values one for one, so a changed key must be
     * changed in both places. ACHIEVEMENTS_ID and ACHIEVEMENT_INFO_ID are the same string
     * "achievement_id", so one map cannot hold both as separate entries.
     */
    @NotNull
    String ACHIEVEMENTS_ID = "achievement_id";
    @NotNull
    String ACHIEVEMENTS_PROGRESS = "achievement_progress";
    @NotNull
    String ACHIEVEMENT_INFO_ID = "achievement_id";
    @NotNull
    String ACHIEVEMENT_INFO_NAME = "achievement_name";
    @NotNull
    String ACHIEVEMENT_INFO_PROGRESS = "achievement_progress";
    @NotNull
    String ACHIEVEMENT_INFO_STATE = "achievement_state";
    @NotNull
    String ACHIEVEMENT_INFO_TOTAL_PROGRESS = "achievement_total_progress";
    @NotNull
    String ACHIEVEMENT_INFO_TYPE = "achievement_type";
    @NotNull
    String INVOKE_GET_ACHIEVEMENTS = "get_achievements";
    @NotNull
    String INVOKE_INCREMENT_ACHIEVEMENT = "increment_achievement";
    @NotNull
    String INVOKE_UNLOCK_ACHIEVEMENT = "unlock_achievement";
    /**
     * Return codes -1 and -2 are mirrored by Companion.RET_FOR_INNER and RET_FOR_PGS, and both
     * copies must keep the same values.
     */
    int RET_FOR_INNER = -1;
    int RET_FOR_PGS = -2;
    // 限定名访问以区分同名的字段与内部类
    @NotNull
    Companion Companion = IGoogleGameServiceInternal.Companion.$$INSTANCE;

    /**
     * 检查是否需要展示google game service登陆按钮
     * @param callback 结果，true->需要展示
     */
    void checkShowGoogleGameServiceLoginEntry(@NotNull Function1<? super Boolean, Unit> callback);

    /**
     * 拉起google game service 登陆界面
     * @param callback 登陆结果
     */
    void loginGoogleGameService(@NotNull Function1<? super Boolean, Unit> callback);

    /**
     * 成就信息字段：
     * {
     * achievement_id: xxx,     // 成就唯一id
     * achievement_type: xxx,   // 成就类型
     * achievement_name: xxx,   // 成就名称
     * achievement_state: xxx,  // 成就状态
     * achievement_progress: xxx ,      // 成就当前进度
     * achievement_total_progress: xxx  // 成就总进度
     * }
     */
    final class Companion {
        @NotNull
        public static final String ACHIEVEMENT_INFO_ID = "achievement_id";

        @NotNull
        public static final String ACHIEVEMENT_INFO_TYPE = "achievement_type";

        @NotNull
        public static final String ACHIEVEMENT_INFO_NAME = "achievement_name";

        @NotNull
        public static final String ACHIEVEMENT_INFO_STATE = "achievement_state";

        @NotNull
        public static final String ACHIEVEMENT_INFO_PROGRESS = "achievement_progress";

        @NotNull
        public static final String ACHIEVEMENT_INFO_TOTAL_PROGRESS = "achievement_total_progress";

        public static final int RET_FOR_INNER = -1;
        public static final int RET_FOR_PGS = -2;

        /**
         * ACHIEVEMENTS_PROGRESS has the same value as ACHIEVEMENT_INFO_PROGRESS
         * ("achievement_progress"), so a request payload and a returned achievement record use one
         * key for progress.
         */
        @NotNull
        public static final String ACHIEVEMENTS_PROGRESS = "achievement_progress";

        @NotNull
        public static final String ACHIEVEMENTS_ID = "achievement_id";

        // invoke 请求成就列表
        @NotNull
        public static final String INVOKE_GET_ACHIEVEMENTS = "get_achievements";

        // invoke 增加成就进度
        @NotNull
        public static final String INVOKE_INCREMENT_ACHIEVEMENT = "increment_achievement";

        // invoke 解锁成就
        @NotNull
        public static final String INVOKE_UNLOCK_ACHIEVEMENT = "unlock_achievement";

        /**
         * This is the single shared instance, reached through the interface field Companion; the
         * private constructor below keeps it the only one.
         */
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }

}
