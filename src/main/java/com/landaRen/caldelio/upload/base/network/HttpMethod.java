/*
 * The six HTTP request methods, as plain enum constants with no extra data.
 */
package com.landaren.caldelio.upload.base.network;

public enum HttpMethod {
    DELETE,
    GET,
    HEAD,
    POST,
    PUT,
    OPTIONS
}
