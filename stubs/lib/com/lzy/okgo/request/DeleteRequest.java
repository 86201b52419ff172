// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * DELETE: the params go to the query; a body is sent only when upRequestBody gave one or a file
 * param is present.
 */
public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        if (requestBody == null && !params.fileParamsMap.isEmpty()) {
            return bodyRequest("DELETE");
        }
        return new okhttp3.Request.Builder().url(urlWithQuery()).method("DELETE", requestBody);
    }
}
