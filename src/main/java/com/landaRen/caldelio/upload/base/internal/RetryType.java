/*
 * Three retry decisions, one of which asks for a time-skew correction before retrying.
 */
package com.landaren.caldelio.upload.base.internal;

public enum RetryType {
    RetryTypeShouldNotRetry,
    RetryTypeShouldRetry,
    RetryTypeShouldFixedTimeSkewedAndRetry
}
