package com.landaren.caldelio.upload.base.network;

/**
 * Base of the parsed results of caldelio requests.
 */
public class BaseResult {
}
