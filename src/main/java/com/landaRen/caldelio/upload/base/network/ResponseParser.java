package com.landaren.caldelio.upload.base.network;

/**
 * Turns a response into a result.
 */
public abstract class ResponseParser<T extends BaseResult> {

    public abstract T parse(ResponseMessage rsp) throws Exception;
}
