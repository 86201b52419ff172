// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * One HTTP request being put together by chained calls, then run by {@link #execute}. R is the
 * concrete request type, so every chained call returns it.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        // OkGo 3's request constructor copies in the common headers and params set on OkGo, but
        // this stub starts every request with empty ones.
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                this.params.put(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The URL with the plain params added to its query. */
    protected HttpUrl urlWithQuery() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** The okhttp request: URL, method and body; headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Runs the request on okhttp's threads. An HTTP answer goes to onSuccess, but for 404 and 5xx,
     * which go to onError with a transport failure, both on the main thread; nothing is delivered
     * once the tag is cancelled.
     */
    public void execute(Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okhttp3.Request.Builder builder;
        try {
            builder = generateRequest();
        } catch (Exception e) {
            // 地址或参数无效：不发请求，直接按失败回调
            okGo.getDelivery().post(() -> callback.onError(com.lzy.okgo.model.Response.error(null, e)));
            return;
        }
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.tag(tag);
        final Call call = okGo.getOkHttpClient().newCall(builder.build());
        okGo.addCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(() -> callback.onError(com.lzy.okgo.model.Response.error(null, e)));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T body = callback.convertResponse(response);
                    deliver(() -> callback.onSuccess(com.lzy.okgo.model.Response.success(body, response)));
                } catch (Throwable t) {
                    deliver(() -> callback.onError(com.lzy.okgo.model.Response.error(response, t)));
                } finally {
                    response.close();
                }
            }

            private void deliver(Runnable runnable) {
                okGo.getDelivery().post(() -> {
                    okGo.finishCall(call);
                    if (!call.isCanceled()) {
                        runnable.run();
                    }
                });
            }
        });
    }
}
