// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/** Callback whose error and progress steps may be left out: by default they only log. */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
