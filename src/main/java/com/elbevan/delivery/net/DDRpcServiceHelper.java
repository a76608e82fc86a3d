/*
 * Turns RPC service interfaces into dynamic proxies that post each call over HTTP. A proxy call
 * takes the callback out of its arguments and reads the base URL, token, JSON body and reply type
 * on the calling thread, then runs the POST on a daemon pool. The decoded BaseModel, or null after
 * any failure, is posted to the main looper, where the callback's dispatch or onReqFailure runs.
 * The proxy method itself returns null at once, so results reach the caller only through the
 * callback.
 */
package com.elbevan.delivery.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elbevan.delivery.EnvSet;
import com.elbevan.delivery.login.LoginFacade;
import com.elbevan.delivery.model.BaseModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the RPC service interfaces callable. Each call of a service method is sent to the backend
 * as POST &lt;base URL&gt;/&lt;interface simple name&gt;/&lt;method name&gt; with the arguments other
 * than the callback as a JSON array and the login token in the {@value #HEADER_TOKEN} header. The
 * reply, {errno, errmsg, data}, is decoded into the callback's BaseModel type and handed to the
 * callback on the main thread. The request itself runs on a background thread.
 */
public class DDRpcServiceHelper {

    public static final String HEADER_TOKEN = "token";

    private static final String TAG = "DDRpcServiceHelper";
    /**
     * The limits are 10 s to connect and 15 s to read; a timeout surfaces as an IOException and so
     * becomes a network failure.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * A single Gson is shared by all pool threads, which Gson supports.
     */
    private static final Gson GSON = new Gson();
    /**
     * Each call that runs at the same time as another gets its own thread, and idle threads are
     * reused; daemon threads never hold up the JVM's exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "rpc-call");
        thread.setDaemon(true);
        return thread;
    });

    private DDRpcServiceHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <S> S getRpcService(Class<S> service) {
        // The interface's simple name becomes the path's first segment, so
        // DriverRpcService.sign(...) posts to <base>/DriverRpcService/sign.
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new RpcHandler(service.getSimpleName()));
    }

    private static class RpcHandler implements InvocationHandler {
        private final String mServiceName;

        RpcHandler(String serviceName) {
            mServiceName = serviceName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString are answered by the handler itself and never sent to
            // the backend.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            BaseRpcServiceCallback<?> callback = null;
            List<Object> params = new ArrayList<>();
            if (args != null) {
                for (Object arg : args) {
                    // Every callback argument is left out of the body; if several are given, the
                    // last one receives the reply.
                    if (arg instanceof BaseRpcServiceCallback) {
                        callback = (BaseRpcServiceCallback<?>) arg;
                    } else {
                        // The other arguments keep their order, so the body is a positional JSON
                        // array; sign(param, cb) sends [{…param's fields…}].
                        params.add(arg);
                    }
                }
            }
            String path = "/" + mServiceName + "/" + method.getName();
            // The URL, token, body and reply type are all read here on the calling thread, so a
            // later logout does not change a request already made.
            String baseUrl = EnvSet.getInstance().getBaseUrl();
            String token = LoginFacade.getToken();
            String body = GSON.toJson(params);
            Type replyType = replyType(callback);
            BaseRpcServiceCallback<?> target = callback;
            EXECUTOR.execute(() -> {
                BaseModel<?> reply = null;
                try {
                    // Any IOException, including a non-200 status, and any RuntimeException from
                    // Gson on a malformed reply leave reply null; an empty body also decodes to
                    // null.
                    reply = GSON.fromJson(post(baseUrl, path, token, body), replyType);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, path + " failed", e);
                }
                // Without a callback the request is still sent, but its reply is discarded.
                if (target == null) {
                    return;
                }
                BaseModel<?> result = reply;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (result == null) {
                        // A null reply becomes ERRNO_NETWORK with the general network message.
                        target.onReqFailure(BaseModel.ERRNO_NETWORK, BaseModel.MSG_NETWORK);
                    } else {
                        target.dispatch(result);
                    }
                });
            });
            // The proxy always returns null, so service methods have to be void; a method with a
            // primitive return type would fail on the null.
            return null;
        }
    }

    /**
     * The reply type: the type argument T the callback's class gives BaseRpcServiceCallback.
     */
    private static Type replyType(BaseRpcServiceCallback<?> callback) {
        // Walks up from the callback's class to the class that extends BaseRpcServiceCallback
        // directly; new BaseRpcServiceCallback<BaseModel<List<Warehouse>>>() {} yields
        // BaseModel<List<Warehouse>>.
        for (Class<?> c = callback == null ? null : callback.getClass();
             c != null && c != BaseRpcServiceCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseRpcServiceCallback.class) {
                Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable, from a generic subclass passing T through, cannot be resolved
                // here, so the raw BaseModel is used and data is decoded without a known type.
                return type instanceof TypeVariable ? BaseModel.class : type;
            }
        }
        // No callback, or no type argument found, also means decoding as a raw BaseModel.
        return BaseModel.class;
    }

    private static String post(String baseUrl, String path, String token, String body) throws IOException {
        // A missing base URL is treated as a network failure, just like a failed connection.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IOException("no backend base URL");
        }
        // One trailing slash is dropped so that the path's leading slash does not double it: a
        // base ending in "/api/" plus "/S/m" gives ".../api/S/m".
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Calls made without a token are sent without the header.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty(HEADER_TOKEN, token);
            }
            // Closing the stream completes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, even another 2xx, counts as a failure, and the error body
            // is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                // The body is read whole and decoded as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs on every path, including the ones that throw.
            connection.disconnect();
        }
    }
}
