// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Hands the answer's body over as text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
