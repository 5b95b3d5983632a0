/*
 * Routes JavaScript bridge calls to handlers by method name. Handlers come from two places:
 * handler classes, instantiated once into a name map on first lookup, and instances pushed onto
 * per-name stacks at runtime. dispatch prefers the class map, then the stack top, lets an optional
 * interceptor veto the call, and answers NOT_FOUND through the request's callback when nothing
 * matches.
 */
package com.landaren.sora.web.core.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.sora.web.core.bean.JSJsonParamsBean

import java.util.Stack
import com.landaren.platform.utilities.JsonHelper


import com.landaren.sora.web.core.jsinterceptor.JsInterceptor
import app.log.SoraLog as Logger



object JsBridgeMethodImpl {
    /**
     * Starts with DefaultMethodA and DefaultMethodB; registerHandlerClass appends others and skips
     * duplicates, but a class added after the first getMethodMap call is never instantiated, since
     * the map is built once.
     */
    private val handlerClasses = arrayListOf<Class<out JsMethodHandler>>(DefaultMethodA::class.java, DefaultMethodB::class.java)
    private var interceptor : JsInterceptor? = null
    /**
     * For each method name, a stack of handler instances registered at runtime; the top is the
     * latest registration.
     */
    private val handlersByMethod = linkedMapOf<String, Stack<JsMethodHandler>>()
    private val methodMapLazy = lazy {
        linkedMapOf<String, JsMethodHandler>()
            .apply {
                for(handlerClazz in handlerClasses) {//枚举加载器
                    // Each class needs a no-argument constructor, and one instance serves every
                    // name it returns.
                    val handler = handlerClazz.newInstance()
                    for(methodName in handler.methodNames()) {
                        Logger.log("JsBridgeMethodImpl methodMap key:${methodName}")
                        // When two classes claim the same name, the one later in handlerClasses
                        // overwrites the earlier.
                        this[methodName] = handler
                    }
                }
            }
    }

    fun registerHandlerClass(cls : Class<out JsMethodHandler>){
        if(handlerClasses.contains(cls))return
        handlerClasses.add(cls)
    }

    /**
     * Drops only runtime-registered handlers; the class-built map stays as it is.
     */
    fun clearHandlers(){
        handlersByMethod.clear()
    }

    fun dispatch(host : JsHost, params : JSJsonParamsBean) {
        Logger.log("methodMap : method:${params.method} type:${params.type}")
        // A non-blank method wins over type; when both are blank the lookup key is an empty
        // string.
        val method = when{
            params.method.isNotBlank() -> params.method
            params.type.isNotBlank() -> params.type
            else -> ""
        }
        val handlerStack = handlersByMethod[method]
        val mapHandler = getMethodMap()[method]
        // 类注册的处理器优先于栈中动态注册的处理器
        val handler: JsMethodHandler? = mapHandler ?: if (handlerStack != null && handlerStack.isNotEmpty()) {
            handlerStack.peek()
        } else {
            null
        }
        handler?.let {
            if (interceptor != null) {
                // The handler runs unless the interceptor returns false.
                if (interceptor?.intercept(host, params, it) != false) {
                    it.handle(host, params)
                }
            } else {
                it.handle(host, params)
            }
        } ?: JsCallbackSender.send(host.getWebView(), params.callback, JsonHelper.gson.toJson(WebViewJsCallbackBean().apply { retcode = WebCallbackRetCode.NOT_FOUND.code }))
    }

    fun getMethodMap(): Map<String, JsMethodHandler> = methodMapLazy.value

    fun setInterceptor(jsInterceptor: JsInterceptor?) {
        interceptor = jsInterceptor
    }

    fun getInterceptor() = interceptor

    fun <T : JsMethodHandler> registerJsMethod(t : T){
        t.methodNames().forEach { m->
            handlersByMethod[m]?.push(t) ?: kotlin.run {
                handlersByMethod[m] = Stack()
                handlersByMethod[m]?.push(t)
            }
        }
    }

    fun <T : JsMethodHandler> unregisterJsMethod(t : T){
        t.methodNames().forEach {
            handlersByMethod[it]?.apply {
                // Removes the instance wherever it sits, not only at the top; an emptied stack
                // stays in the map, and dispatch then treats it as having no handler.
                remove(t)
            }
        }
    }

    /**
     * Stacks the handler like registerJsMethod and adds an observer that unregisters it when the
     * owner reaches ON_DESTROY.
     */
    fun <T: JsMethodHandler> registerJsMethodWithAutoDispose(lifecycleOwner : LifecycleOwner, t : T){
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                unregisterJsMethod(t)
            }
        })
        t.methodNames().forEach {
            handlersByMethod[it]?.push(t) ?: kotlin.run {
                handlersByMethod[it] = Stack()
                handlersByMethod[it]?.push(t)
            }
        }
    }
}
