/*
 * Abstract fluent builder: each configuring method returns the builder so calls chain, and
 * request() ends the chain by producing the subclass's Request type. Because the builder is itself
 * an IConverter, a subclass must also implement convert from BodyType to RequestBody.
 */
package com.landaren.combo.net

/**
 * 此类用于给继承此类的cls header,query等参数
 * request 返回具体的对象由子类中实现
 */
abstract class AbstractRequestBuilder<BodyType, RequestBody, Request> : IConverter<BodyType, RequestBody> {

    abstract fun post(body: BodyType): AbstractRequestBuilder<BodyType, RequestBody, Request>
    abstract fun request(): Request

    /**
     * Pair values are nullable, so callers may pass keys without values; how a null is handled is
     * left to the subclass.
     */
    abstract fun sortQueries(vararg pairs: Pair<String, String?>):
            AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun queries(vararg pairs: Pair<String, String?>):
            AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun query(key: String, value: String):
            AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun header(key: String, value: String):
            AbstractRequestBuilder<BodyType, RequestBody, Request>

    abstract fun addHeader(key: String, value: String):
            AbstractRequestBuilder<BodyType, RequestBody, Request>
}
