package com.landaren.caldelio.upload.base.network;

import okhttp3.Response;

/**
 * The raw OkHttp response handed to a ResponseParser.
 */
public class ResponseMessage {

    private final Response response;

    public ResponseMessage(Response response) {
        this.response = response;
    }

    public Response rawResponse() {
        return response;
    }
}
