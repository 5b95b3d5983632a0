/*
 * Holds the patch listener and patch info shared by patch supervisors, and defines the fetch
 * failure codes. setPatchInfo stores the info before calling onPatchInfoSet, so the hook already
 * sees the new value. PatchFetchException carries one PATCH_FETCH_FAILED value, passed in directly
 * or looked up from an int code.
 */
package com.landaren.hotfix.runtime;

import patchlifecycle.PatchLifecycle;

import patchinfo.PatchInfo;

import patchsupervisor.PatchListener;
import patchsupervisor.PatchSupervisorApi;

public abstract class AbstractPatchSupervisor implements PatchSupervisorApi, PatchLifecycle {

    public PatchListener patchListener;

    public PatchInfo patchInfo;

    public PatchListener getPatchListener() {
        return this.patchListener;
    }

    public PatchInfo getPatchInfo() {
        return this.patchInfo;
    }

    public void setPatchListener(PatchListener patchListener) {
        this.patchListener = patchListener;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;

        onPatchInfoSet();
    }

    // patchInfo 更新后的回调，子类可覆写
    public void onPatchInfoSet() {
    }

    /**
     * 补丁拉取失败枚举
     */
    public enum PATCH_FETCH_FAILED {
        UNKNOWN(100),
        INVALID_RESPONSE(101),
        NO_ACTIVE_PATCH(102),
        VERSION_MISMATCH(103),
        PATCH_ALREADY_INSTALLED(104),
        REQUEST_EXCEEDS_LIMIT(105),
        PATCH_IN_BLACK_LIST(106),
        DOWNLOAD_ERROR(107),
        AUTO_UNINSTALL(108),

        /**
         * 未知的 action
         */
        UNKNOWN_ACTION(109),
        ;

        private final int code;

        PATCH_FETCH_FAILED(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans values() in order. A code with no match, such as 200, falls back to UNKNOWN, which
         * is also what 100 returns, so the two cases look the same after lookup.
         */
        public static PATCH_FETCH_FAILED findByCode(int code) {
            for (PATCH_FETCH_FAILED failType : PATCH_FETCH_FAILED.values()) {
                if (failType.getCode() == code) {
                    return failType;
                }
            }
            return PATCH_FETCH_FAILED.UNKNOWN;
        }
    }

    /**
     * 补丁拉取异常类
     */
    public static class PatchFetchException extends Exception {
        public final PATCH_FETCH_FAILED failure;

        public PatchFetchException(PATCH_FETCH_FAILED failure) {
            this.failure = failure;
        }

        public PATCH_FETCH_FAILED getFailure() {
            return failure;
        }

        /**
         * Maps the int through findByCode, so 107 becomes DOWNLOAD_ERROR and any unmatched code
         * becomes UNKNOWN. Like the other constructor, it passes no message to Exception.
         */
        public PatchFetchException(int code) {
            this.failure = PATCH_FETCH_FAILED.findByCode(code);
        }
    }
}
