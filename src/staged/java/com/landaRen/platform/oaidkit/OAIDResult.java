/*
 * Three-way result of an OAID request: success, fail or unknown.
 */
package com.landaren.platform.oaidkit;

public enum  OAIDResult {
    success,
    fail,
    unknown
}
