/*
 * Wraps two shared OkHttp clients with static helpers for GET and JSON POST calls, either
 * asynchronous through a Callback or blocking with the raw body returned as a string. Both clients
 * start with the same timeouts, pool and interceptors, and right after they are built their
 * interceptor lists are swapped by reflection for mutable copies so interceptors can be added
 * later; each rebuild in the reset methods repeats that swap. Asynchronous responses go through
 * handleResponse, which maps non-2xx statuses to messages, finds the callback's generic type and
 * parses the body with Gson, either directly or as a BaseResponse envelope. Each method first
 * checks the static RuntimeDirector and, when it redirects, hands its arguments over instead of
 * running its body.
 */
package com.landaRen.support.http;

import com.google.gson.Gson;
import com.landaren.combo.common.BaseResponse;
import com.google.gson.JsonSyntaxException;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.StringUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class OkhttpHelper {
    /**
     * When set and isRedirect(n) is true for a method's index, that method passes its arguments to
     * invocationDispatch and returns that result instead of running the code below it; nested
     * classes hold their own field, checked the same way. During static initialization this field
     * is still null, because assigning it first triggers class initialization.
     */
    public static RuntimeDirector m__m;
    public static final int HTTP_OK = 0;
    /**
     * Failure codes given to Callback.onFailure: -1 for transport errors and for bodies that fail
     * to read, fail to parse or parse to null; -2 for non-2xx statuses; -3 and -4 when a GET or
     * POST request cannot be built. A BaseResponse failure passes the server's own retCode
     * instead.
     */
    public static final int DATA_ERROR = -1;
    public static final int HTTP_ERROR = -2;
    public static final int GET_REQUEST_ERROR = -3;
    public static final int POST_REQUEST_ERROR = -4;
    public static Gson gson = new Gson();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every line from the logging interceptor goes to ComboLog.d with a fixed prefix, unless the
     * inner director redirects it.
     */
    public static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        public static RuntimeDirector m__m;
        @Override
        public void log(String message) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, new Object[]{message});
            } else {
                ComboLog.d("okhttp message:" + message);
            }
        }
    });

    static {
        // BODY level logs the headers and full bodies of every request and response through
        // ComboLog.d.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }


    /**
     * Default client: 30 s read and write timeouts, and a pool keeping up to 5 idle connections
     * for 20 s each. Interceptors run in list order, so the logger sees each request after the
     * GzipRequestInterceptorKt one has handled it.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
            .addInterceptor(new GzipRequestInterceptorKt())
            .addInterceptor(httpLoggingInterceptor)
            .build();

    /**
     * Starts with the same settings as okHttpClient but is a separate instance with its own pool;
     * resetSpecialOkHttpClientTimeout changes only this one.
     */
    public static OkHttpClient specialOkHttpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
            .addInterceptor(new GzipRequestInterceptorKt())
            .addInterceptor(httpLoggingInterceptor)
            .build();

    static {
        // Must stay after both client fields: static initializers run in text order, so moving
        // this block up would hand null clients to the reflection step.
        changeOkHttpClientsInterceptor();
    }

    /**
     *  给OkHttpClient添加拦截器
     * @param client
     * @param interceptor
     * @param isAppend
     */
    private static void addOkHttpClientInterceptor(OkHttpClient client, Interceptor interceptor, boolean isAppend) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, new Object[]{client, interceptor, Boolean.valueOf(isAppend)});
            return;
        }
        // Duplicates are skipped by equals, so adding the same instance twice, or once each
        // through add and append, leaves a single copy.
        if (client.interceptors().contains(interceptor)) {
            return;
        }
        if (isAppend) { // 拦截器添加到最后
            client.interceptors().add(interceptor);
        } else {
            // Non-append inserts just before the logging interceptor, so the logged request shows
            // this interceptor's changes. Starting from [gzip, logging], adding A gives [gzip, A,
            // logging], then B gives [gzip, A, B, logging]. This needs httpLoggingInterceptor in
            // the list; otherwise indexOf returns -1 and add throws IndexOutOfBoundsException.
            int logIndex = client.interceptors().indexOf(httpLoggingInterceptor);
            client.interceptors().add(logIndex, interceptor);
        }
        ComboLog.d("okHttpClient:" + client.interceptors());
    }

    /**
     * 将拦截器添加到OkHttpClient对象
     * @param interceptor
     */
    public static void addOkHttpClientsInterceptor(Interceptor interceptor) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, null, new Object[]{interceptor});
            return;
        }
        addOkHttpClientInterceptor(okHttpClient, interceptor, false);
        addOkHttpClientInterceptor(specialOkHttpClient, interceptor, false);
    }

    /**
     * 将拦截器添加到OkHttpClient对象
     * @param interceptor
     */
    public static void appendOkHttpClientsInterceptor(Interceptor interceptor) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, null, new Object[]{interceptor});
            return;
        }
        // Appended entries land after the logging interceptor, so changes they make to a request
        // do not show in the logged output.
        addOkHttpClientInterceptor(okHttpClient, interceptor, true);
        addOkHttpClientInterceptor(specialOkHttpClient, interceptor, true);
    }

    /**
     * 通过反射将 {@link OkHttpClient} 的拦截器列表替换为可修改的副本，以便之后添加拦截器
     * @param client
     */
    private static void changeOkHttpClientInterceptor(OkHttpClient client) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, new Object[]{client});
            return;
        }

        try {
            // OkHttpClient exposes its interceptors as an unmodifiable list, so add on it would
            // throw UnsupportedOperationException; putting an ArrayList copy into the private
            // field keeps the order and lets the add calls above work.
            Field interceptors = client.getClass().getDeclaredField("interceptors");
            interceptors.setAccessible(true);
            interceptors.set(client, new ArrayList<>(client.interceptors()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field cannot be found or set, the stack trace is printed and the client keeps
            // its unmodifiable list, so later adds to it throw.
            e.printStackTrace();
        }
    }

    /**
     * 对两个 {@link OkHttpClient} 对象替换拦截器列表
     */
    private static void changeOkHttpClientsInterceptor() {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, EmptyArgs.EMPTY);
            return;
        }

        changeOkHttpClientInterceptor(okHttpClient);
        changeOkHttpClientInterceptor(specialOkHttpClient);
    }

    public static <T> void get(OkHttpClient okHttpClient, String url, Map<String, String> params, Map<String, String> header, final Callback<T> callback, final boolean isFromMap) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, null, new Object[]{okHttpClient, url, params, header, callback, Boolean.valueOf(isFromMap)});
            return;
        }

        // HttpUrl.parse returns null for a string that is not a well-formed http or https URL; the
        // params are then skipped and the null reaches url() below. addQueryParameter
        // percent-encodes each key and value.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (params != null && httpUrl != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        Request.Builder builder;
        try {
            // url(null) throws, so a bad URL ends here: "example" parses to null, and the callback
            // gets onFailure(-3, message) without onStart ever being called.
            builder = new Request.Builder().url(httpUrl).get();
        } catch (Exception e) {
            e.printStackTrace();
            // The error listener hears only about requests that could not be built, not about
            // network or status failures.
            if (errorListener != null) {
                errorListener.onRequestError(GET_REQUEST_ERROR, url, e.getMessage());
            }
            callback.onFailure(GET_REQUEST_ERROR, e.getMessage());
            return;
        }
        if (header != null) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        final Request request = builder.build();
        // onStart runs on the caller's thread before the call is queued; the later callbacks run
        // on OkHttp's dispatcher threads.
        callback.onStart();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            public static RuntimeDirector m__m;
            @Override
            public void onFailure(Call call, IOException e) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{call, e});
                    return;
                }

                // Transport failures such as timeouts report DATA_ERROR with the exception's
                // message; onComplete is not called on this path.
                callback.onFailure(DATA_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{call, response});
                    return;
                }

                handleResponse(url, call, response, callback, isFromMap);
            }
        });
    }

    /**
     * Turns a finished response into one onSuccess or onFailure followed by onComplete, all on the
     * dispatcher thread that delivered it.
     */
    private static <T> void handleResponse(String url, Call call, Response response, Callback<T> callback, boolean isFromMap) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, null, new Object[]{url, call, response, callback, Boolean.valueOf(isFromMap)});
            return;
        }

        if (callback != null) {
            if (!response.isSuccessful()) {
                String msg;
                // Messages by status: 429 gets its own fixed text; other 4xx and all 5xx get a
                // text with the code appended, so 404 yields the 4xx text ending in "(404)"; any
                // other non-2xx code, such as 304, gets a generic text.
                if(response.code()==429){
                    msg = "\u5f53\u524d\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5";
                } else if(String.valueOf(response.code()).startsWith("4")){
                    msg = StringUtils.safeFormat("\u5f53\u524d\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5(%s)", response.code()+"");
                }else if(String.valueOf(response.code()).startsWith("5")){
                    msg = StringUtils.safeFormat("\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5(%s)", response.code()+"");
                }else {
                    msg = "\u5f53\u524d\u7f51\u7edc\u5f02\u5e38";
                }
                // The body is never read on this path, so closing here releases the connection.
                response.close();
                callback.onFailure(HTTP_ERROR, msg);
                callback.onComplete();
                return;
            }
            Type type4Result;
            // The result type comes from the callback's class: for new SimpleCallback<User>()
            // {...} the generic superclass is SimpleCallback<User>, giving User. Any other
            // callback must have a parameterized Callback<X> as its first interface. A class
            // without those type arguments fails the cast with ClassCastException, which the catch
            // below does not handle.
            if (callback instanceof SimpleCallback) {
                type4Result = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            } else {
                type4Result = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            }
            try {
                // string() reads the whole body into memory and closes it.
                String result = response.body().string();
                ComboLog.d("result :" + result);
                if (isFromMap) {
                    // The body is parsed straight into the callback's type; an empty body makes
                    // Gson return null, which reaches onSuccess as is.
                    callback.onSuccess(gson.fromJson(result, type4Result));
                } else {
                    // Otherwise the body is an envelope parsed as BaseResponse<type> through
                    // ResultType: for a User callback, data is read as User and only it reaches
                    // onSuccess when isSuccess() holds; otherwise retCode and message go to
                    // onFailure.
                    BaseResponse<T> baseResponse = gson.fromJson(result, new ResultType(type4Result));
                    if (baseResponse == null) {
                        callback.onFailure(DATA_ERROR, "empty response");
                    } else if (baseResponse.isSuccess()) {
                        callback.onSuccess(baseResponse.getData());
                    } else {
                        callback.onFailure(baseResponse.getRetCode(), baseResponse.message());
                    }
                }
            } catch (JsonSyntaxException | IOException e) {
                e.printStackTrace();
                // Read and parse errors report DATA_ERROR, and onComplete still follows below.
                callback.onFailure(DATA_ERROR, e.getMessage());
            }
            callback.onComplete();
        }
    }


    public static <T> void post(String url, final Map<String, Object> params, Map<String, String> header, final Callback<T> callback, final boolean isFromMap) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, null, new Object[]{url, params, header, callback, Boolean.valueOf(isFromMap)});
            return;
        }

        // Goes through the default client; pass specialOkHttpClient to the overload below to use
        // its timeouts.
        post(okHttpClient, url, params, header, callback, isFromMap);
    }


    /**
     * POST同步请求
     *
     * @param url
     * @param params
     * @param header
     */
    public static String postSync(String url, final Map<String, Object> params, Map<String, String> header) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12, null, new Object[]{url, params, header});
        }

        return postSync(okHttpClient, url, params, header);
    }

    /**
     * POST异步请求
     *
     * @param client
     * @param url
     * @param params
     * @param header
     */
    public static <T> void post(OkHttpClient client, String url, final Map<String, Object> params, Map<String, String> header, final Callback<T> callback, final boolean isFromMap) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, null, new Object[]{client, url, params, header, callback, Boolean.valueOf(isFromMap)});
            return;
        }

        Request.Builder builder;
        try {
            // The whole map becomes one JSON object body; a null map serializes to the JSON
            // literal null.
            String json = gson.toJson(params);
            RequestBody body = RequestBody.create(JSON, json);
            builder = new Request.Builder().url(url).post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            callback.onFailure(POST_REQUEST_ERROR, e.getMessage());
            return;
        }
        if (header != null) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        final Request request = builder.build();
        callback.onStart();
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    public static RuntimeDirector m__m;
                    @Override
                    public void onFailure(Call call, IOException e) {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, new Object[]{call, e});
                            return;
                        }

                        callback.onFailure(DATA_ERROR, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(1)) {
                            director.invocationDispatch(1, this, new Object[]{call, response});
                            return;
                        }

                        handleResponse(url, call, response, callback, isFromMap);
                    }
                });
    }


    /**
     * POST同步请求
     *
     * @param client
     * @param url
     * @param params
     * @param header
     */
    public static String postSync(OkHttpClient client, String url, final Map<String, Object> params, Map<String, String> header) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (String) m__m.invocationDispatch(13, null, new Object[]{client, url, params, header});
        }

        Request.Builder builder;
        try {
            String json = gson.toJson(params);
            RequestBody body = RequestBody.create(JSON, json);
            builder = new Request.Builder().url(url).post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            // A build failure notifies the error listener, then returns an empty string instead of
            // throwing.
            return "";
        }
        if (header != null) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        final Request request = builder.build();
        Call call = client.newCall(request);
        try {
            // execute() blocks the current thread until the response arrives. The status code is
            // not checked, so the body of a 500 response is returned just like a success.
            Response response = call.execute();
            if (response.body() != null) {
                return response.body().string();
            } else {
                return "";
            }
        } catch (IOException e) {
            // Network failures and a NullPointerException while reading both give an empty string,
            // the same as an empty body.
            e.printStackTrace();
            return "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * POST同步请求
     *
     * @param url
     * @param json
     * @param header
     */
    public static String postSync(String url, String json, Map<String, String> header) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (String) m__m.invocationDispatch(14, null, new Object[]{url, json, header});
        }

        return postSync(okHttpClient, url, json, header);
    }

    /**
     * POST同步请求
     *
     * @param client
     * @param url
     * @param json
     * @param header
     */
    public static String postSync(OkHttpClient client, String url, String json, Map<String, String> header) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            return (String) m__m.invocationDispatch(15, null, new Object[]{client, url, json, header});
        }

        Request.Builder builder;
        try {
            // json is sent unchanged with the JSON media type, without any check that it is valid
            // JSON.
            RequestBody body = RequestBody.create(JSON, json);
            builder = new Request.Builder().url(url).post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            return "";
        }
        if (header != null) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        final Request request = builder.build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            if (response.body() != null) {
                return response.body().string();
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static void registerErrorListener(IOkhttpErrorListener listener) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, new Object[]{listener});
            return;
        }

        // Only one listener is kept; registering another replaces the previous one.
        errorListener = listener;
    }

    public static void unregisterErrorListener() {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, null, EmptyArgs.EMPTY);
            return;
        }

        errorListener = null;
    }

    /**
     * Null until registered; read only where get and post fail to build a request, reporting -3 or
     * -4.
     */
    public static IOkhttpErrorListener errorListener;

    /**
     * 设置保持连接时间
     * @param keepAliveSeconds
     */
    public static void resetKeepAliveConnectTime(int keepAliveSeconds) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, null, new Object[]{keepAliveSeconds});
            return;
        }
        // newBuilder starts from the current client, so timeouts and the interceptors added so far
        // carry over and only the pool changes. With 60, each client keeps up to 5 idle
        // connections for 60 s. Code still holding an earlier client object keeps the old pool.
        specialOkHttpClient = specialOkHttpClient.newBuilder()
                .connectionPool(new ConnectionPool(5, keepAliveSeconds, TimeUnit.SECONDS))
                .build();
        // build() makes the interceptor list unmodifiable again, so the swap is repeated for each
        // rebuilt client or later add calls would throw.
        changeOkHttpClientInterceptor(specialOkHttpClient);

        okHttpClient = okHttpClient.newBuilder()
                .connectionPool(new ConnectionPool(5, keepAliveSeconds, TimeUnit.SECONDS))
                .build();
        changeOkHttpClientInterceptor(okHttpClient);

    }

    /**
     * 设置超时时间
     * @param timeout
     */
    public static OkHttpClient resetSpecialOkHttpClientTimeout(
            long timeout) {
        RuntimeDirector m__m = OkhttpHelper.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (OkHttpClient) m__m.invocationDispatch(7, null, new Object[]{timeout});
        }

        // Only specialOkHttpClient changes: with 10, its read and write timeouts become 10 s,
        // while its connect timeout and pool stay as before.
        specialOkHttpClient = specialOkHttpClient.newBuilder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        changeOkHttpClientInterceptor(specialOkHttpClient);
        // The new instance is returned so callers can pass it to the overloads that take a client;
        // references taken earlier still point at the old one.
        return specialOkHttpClient;
    }

    /**
     * Describes BaseResponse<type> to Gson as a ParameterizedType with no owner, so parsing with
     * new ResultType(User.class) fills data as User.
     */
    public static class ResultType implements ParameterizedType {
        public static RuntimeDirector m__m;
        public final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            RuntimeDirector m__m = OkhttpHelper.ResultType.m__m;
            if (m__m != null && m__m.isRedirect(0)) {
                return (Type[]) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }

            return new Type[]{this.type};
        }

        @Override
        public Type getOwnerType() {
            RuntimeDirector m__m = OkhttpHelper.ResultType.m__m;
            if (m__m != null && m__m.isRedirect(1)) {
                return (Type) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            }

            return null;
        }

        @Override
        public Type getRawType() {
            RuntimeDirector m__m = OkhttpHelper.ResultType.m__m;
            if (m__m != null && m__m.isRedirect(2)) {
                return (Type) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }

            return BaseResponse.class;
        }
    }
}
