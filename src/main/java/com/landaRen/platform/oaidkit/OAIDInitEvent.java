/*
 * Names the events raised while the OAID service initialises, fetches or changes its identifier.
 */
package com.landaren.platform.oaidkit;

public enum OAIDInitEvent {
    ON_INIT,
    ON_GET_VERSION,
    INIT_RESULT,
    ON_GET_OAID,
    OAID_RESULT,
    OAID_CHANGE,
    ON_UNCAUGHT_EXCEPTION,
    SERVICE_CONNECTION_ERROR,
    OAID_INIT_FINISH
}
