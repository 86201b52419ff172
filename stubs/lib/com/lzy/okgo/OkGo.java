// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PatchRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point: builds the requests, owns the one OkHttpClient that runs them on its own threads,
 * and hands every answer to the Android main thread.
 */
public class OkGo {
    private static volatile OkGo instance;

    private Application context;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Handler delivery;
    /** Calls whose callback has not been delivered yet, so cancelTag can still stop them. */
    private final List<Call> calls = new ArrayList<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    /** Remembers the application; called once from Application.onCreate. */
    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> PatchRequest<T> patch(String url) {
        return new PatchRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    /** Cancels every call made with this tag whose callback has not run yet; its callbacks never run. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        synchronized (calls) {
            Iterator<Call> it = calls.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    /** Main-thread handler every callback goes through. */
    public Handler getDelivery() {
        synchronized (this) {
            if (delivery == null) {
                delivery = new Handler(Looper.getMainLooper());
            }
            return delivery;
        }
    }

    /** Records a call until its callback is delivered (see {@link #finishCall}). */
    public void addCall(Call call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public void finishCall(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }
}
