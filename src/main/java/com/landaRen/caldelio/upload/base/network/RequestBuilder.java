package com.landaren.caldelio.upload.base.network;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Payload of a BaseRequest: where and how it is sent.
 */
public class RequestBuilder {

    public URI uri;

    public HttpMethod method = HttpMethod.GET;

    public Map<String, String> headers = new HashMap<>();

    public String body = "";

    public String filePath = "";

    public Map<String, String> formParams = new HashMap<>();
}
