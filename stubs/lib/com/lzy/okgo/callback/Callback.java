// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Receives the outcome of a request. convertResponse runs on the HTTP thread; the other methods
 * run on the main thread.
 */
public interface Callback<T> {
    /** Turns the raw answer into the body handed to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** Any HTTP answer, whatever its status code. */
    void onSuccess(Response<T> response);

    /** A transport failure (no answer) or a failure while reading the answer. */
    void onError(Response<T> response);

    /**
     * OkGo 3 also declares onStart, onCacheSuccess, onFinish and uploadProgress, which this stub
     * leaves out.
     */
    void downloadProgress(Progress progress);
}
