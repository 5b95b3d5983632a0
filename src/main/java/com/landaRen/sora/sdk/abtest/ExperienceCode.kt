/*
 * Maps the integer result codes of an experiment request to named cases and decides whether a
 * result counts as being inside the experiment.
 */
package com.landaren.sora.sdk.abtest

enum class ExperienceCode(val value: Int) {
    DEFAULT(-1),

    /**
     * 命中实验
     */
    IN_EXPERIMENT(1000),

    /**
     * 未参与实验
     */
    NOT_IN_EXPERIMENT(1001),

    AUTH_FAIL(1002),

    /**场景错误*/
    ERROR_WRONG_SCENE(1003),

    /**
     * 请求了错误的实验id
     */
    ERROR_WRONG_EXPERIMENT(1004),

    /**
     * 命中实验但是无配置
     */
    EMPTY_EXPERIMENT(1007),

    /**
     * 在场景中,无实验
     */
    IN_SCENE_WITHOUT_EXPERIMENT(1010);



    companion object {
        /**
         * Codes with no matching case, such as 0 or 1005, return DEFAULT rather than null.
         */
        fun fromValue(value: Int) = values().find { it.value == value } ?: DEFAULT
    }

    /**
     * EMPTY_EXPERIMENT also counts, so a hit with no configuration is still treated as in the
     * experiment.
     */
    fun isInExperiment() = this == IN_EXPERIMENT || this == EMPTY_EXPERIMENT

    fun isNotInExperiment() = !isInExperiment()
}
