package com.landaRen.sdk.platform.common.mvp;

/**
 * Marks the model of an MVP screen; each screen's model adds its own calls.
 */
public interface BaseMvpModel {
}
