/*
 * Lists eight device-fingerprint environments, four plain and four with an _OS suffix.
 */
package com.landaren.platform.sdk.devicefp;

public enum Env {
    DEV,
    PTS,
    PRE,
    RELEASE,
    DEV_OS,
    PTS_OS,
    PRE_OS,
    RELEASE_OS
}
