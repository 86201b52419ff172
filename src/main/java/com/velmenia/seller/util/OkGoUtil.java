/*
 * Wraps OkGo GET, POST, PUT, PATCH and DELETE calls. Each request is tagged with the calling
 * activity and sends the Authorization value stored in that activity's spUser preferences. Every
 * request uses a callback from initStringCallback. That callback passes 2xx bodies to the
 * listener's onSuccess and shows dialogs for 403 and for session error codes. On error code 40102
 * it posts a refresh-token request; when that succeeds, the new tokens are saved and the
 * listener's onReload runs so the caller can repeat its call. Failures reach the listener's
 * onError as an inflated retry view whose button also calls onReload.
 */
package com.velmenia.seller.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PatchRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.ErrorBean;
import com.velmenia.seller.bean.TokenBean;
import com.velmenia.seller.ui.activity.BaseActivity;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public class OkGoUtil {
    /**
     * Volatile, so a thread that skips the lock in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile OkGoUtil instance;
    /**
     * Static and shared by every callback, so only one login dialog is raised at a time; in this
     * file it is cleared only when a dialog returns choice 1.
     */
    public static boolean isOkGoErrorTipsShow = false;
    /**
     * The class holds no instance fields, so every instance behaves the same.
     */
    public OkGoUtil() {
    }

    public static OkGoUtil getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (OkGoUtil.class) {
                if (instance == null) {
                    instance = new OkGoUtil();
                }
            }
        }
        return instance;
    }

    //get请求
    public void get(BaseActivity context, String url, OnOkGoListener onOkGoListener) {
        // Tagging with the activity groups its requests under one tag; a missing stored token
        // sends an empty Authorization header.
        OkGo.<String>get(url)//
                .tag(context)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    public void get(BaseActivity context, String stringUrl, Map<String, String> params, OnOkGoListener onOkGoListener) {
        // For GET, OkGo appends the map entries to the URL as query parameters.
        OkGo.<String>get(stringUrl)//
                .tag(context)//
                .params(params)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //post请求
    public void post(BaseActivity context, String url, OnOkGoListener onOkGoListener) {
        OkGo.<String>post(url)//
                .tag(context)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    public void post(BaseActivity context, String url, Map<String, String> params, OnOkGoListener onOkGoListener) {
        // The map entries are sent as form fields of the POST body.
        OkGo.<String>post(url)//
                .tag(context)//
                .params(params)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //文件上传
    public void post(BaseActivity context, String url, Map<String, String> params, String fileKey, File file, OnOkGoListener onOkGoListener) {
        // Adding a File parameter makes OkGo send the fields and the file as a multipart body
        // under fileKey.
        OkGo.<String>post(url)//
                .tag(context)//
                .params(params)//
                .params(fileKey, file)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //json上传
    public void post(BaseActivity context, String url, String json, OnOkGoListener onOkGoListener) {
        // The raw JSON string becomes the whole body with a JSON media type, so no form params are
        // sent.
        OkGo.<String>post(url)//
                .tag(context)//
                .upRequestBody(RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json))
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //put请求
    public void put(BaseActivity context, String url, OnOkGoListener onOkGoListener) {
        OkGo.<String>put(url)//
                .tag(context)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    public void put(BaseActivity context, String url, Map<String, String> params, OnOkGoListener onOkGoListener) {
        OkGo.<String>put(url)//
                .tag(context)//
                .params(params)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //json上传
    public void put(BaseActivity context, String url, String json, OnOkGoListener onOkGoListener) {
        // Same JSON body handling as the JSON post, with the PUT method.
        OkGo.<String>put(url)//
                .tag(context)//
                .upRequestBody(RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json))
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //patch请求
    public void patch(BaseActivity context, String url, Map<String, String> params, OnOkGoListener onOkGoListener) {
        OkGo.<String>patch(url)//
                .tag(context)//
                .params(params)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //json上传
    public void patch(BaseActivity context, String url, String json, OnOkGoListener onOkGoListener) {
        // Same JSON body handling as the JSON post, with the PATCH method.
        OkGo.<String>patch(url)//
                .tag(context)//
                .upRequestBody(RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json))
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //delete
    public void delete(BaseActivity context, String url, OnOkGoListener onOkGoListener) {
        OkGo.<String>delete(url)//
                .tag(context)//
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    //json上传
    public void delete(BaseActivity context, String url, String json, OnOkGoListener onOkGoListener) {
        // DELETE with a JSON request body, built the same way as the JSON post.
        OkGo.<String>delete(url)//
                .tag(context)//
                .upRequestBody(RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json))
                .headers("Authorization", context.spUser.getString("Authorization", ""))//
                .execute(initStringCallback(context, onOkGoListener));
    }

    /**
     * Handles HTTP statuses by hand. The listener's onSuccess runs only for 2xx statuses, and
     * onError for transport failures and for other statuses whose body is no error body.
     */
    private StringCallback initStringCallback(BaseActivity act, OnOkGoListener listener) {
        // The HTTP status is tested by hand in onSuccess rather than left to the callback type, so
        // status, error code and dialog state decide what the listener receives.
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Integer division groups the status by its first digit: 204 / 100 = 2 passes,
                    // while 302 / 100 = 3 and 404 / 100 = 4 do not.
                    if (2 == response.code() / 100) {
                        if (listener != null) {
                            listener.onSuccess(act, response.body());
                        }
                    } else if (403 == response.code()) {
                        // A 403 only shows this tip, with no choice handler, and calls neither
                        // listener method, so the caller gets no result for that request.
                        DialogUtils.getInstance().showTipsDialog(act, "", "当前网络不可用，请切换网络","",null);
                    } else {//刷新
                        // Any other status must carry an ErrorBean body. An unparsable or empty
                        // body throws, and the catch below hands the failure to onError.
                        ErrorBean errorBean = JSON.parseObject(response.body(), ErrorBean.class);
                        // The failed request is not repeated here; a successful refresh calls
                        // listener.onReload, and the caller must issue it again.
                        if ("40102".equals(errorBean.getError())) {
                            refreshToken(act, listener);
                        } else if("40101".equals(errorBean.getError())){
                            // The flag is set right after the dialog is shown, so further 40101
                            // responses are ignored until the user picks choice 1 and logs out.
                            if (!isOkGoErrorTipsShow) {
                                DialogUtils.getInstance().showTipsDialog(act, "", act.getString( R.string.invalid_login), "", choice -> {
                                    if (1 == choice) {
                                        isOkGoErrorTipsShow = false;
                                        act.logout();
                                    }
                                });
                                isOkGoErrorTipsShow = true;
                            }
                        }else if(!isOkGoErrorTipsShow) {
                            // Any other parsed error code gets the general login-tips dialog,
                            // under the same shared flag.
                            DialogUtils.getInstance().showTipsDialog(act, "", act.getString( R.string.login_tips_content), "", choice -> {
                                if (1 == choice) {
                                    isOkGoErrorTipsShow = false;
                                    act.logout();
                                }
                            });
                            isOkGoErrorTipsShow = true;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the 2xx branch, such as one thrown by the listener's
                    // onSuccess, are only logged; only non-2xx failures go on to onError. For
                    // example, a 500 with an HTML body fails JSON parsing and shows the toast and
                    // retry view.
                    e.printStackTrace();
                    if (2 != response.code() / 100) {
                        onError(response);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // The application context is used for the toast so it does not depend on the
                    // activity's window.
                    Toast.makeText(act.getApplicationContext(), R.string.no_data_error, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        // A new retry view is inflated for each failure.
                        listener.onError(emptyNetworkView(act, listener));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void refreshToken(BaseActivity act, OnOkGoListener listener) {
        // The refresh sends the current Authorization header together with the stored
        // REFRESH_TOKEN; either is an empty string if it was never saved.
        OkGo.<String>post(Constant.URL_REFRESH_TOKEN)//
                .tag(act)//
                .headers("Authorization", act.spUser.getString("Authorization", ""))//
                .params("refresh_token", act.spUser.getString("REFRESH_TOKEN", ""))//
                .params("client_type", "app_mc")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Only exactly 200 counts as success here, unlike the 2xx test above;
                            // a 201 falls to the default branch and is parsed as an ErrorBean.
                            switch (response.code()) {
                                case 200:
                                    TokenBean tokenBean = JSON.parseObject(response.body(), TokenBean.class);
                                    act.editorUser.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
                                    // Authorization is stored with its "Bearer " prefix because
                                    // every request sends this value unchanged; ACCESS_TOKEN keeps
                                    // the bare token.
                                    act.editorUser.putString("Authorization", "Bearer " + tokenBean.getAccess_token());
                                    act.editorUser.putString("ACCESS_TOKEN", tokenBean.getAccess_token());
                                    // commit writes synchronously, so the new header is already
                                    // stored when onReload makes the caller send its request
                                    // again.
                                    act.editorUser.commit();

                                    if (listener != null) {
                                        listener.onReload();
                                    }
                                    break;
                                case 401:
                                    // Same single-dialog guard as the 40101 case in the main
                                    // callback.
                                    if (!isOkGoErrorTipsShow) {
                                        DialogUtils.getInstance().showTipsDialog(act, "", act.getString( R.string.invalid_login), "", choice -> {
                                            if (1 == choice) {
                                                isOkGoErrorTipsShow = false;
                                                act.logout();
                                            }
                                        });
                                        isOkGoErrorTipsShow = true;
                                    }
                                    break;
                                default:
                                    // Other statuses show the server's error description; a body
                                    // that fails to parse is only logged, and the listener is not
                                    // called.
                                    ErrorBean bean = JSON.parseObject(response.body(), ErrorBean.class);
                                    Toast.makeText(act.getApplicationContext(), bean.getErrorDescription(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        try {
                            // Transport failures of the refresh are reported exactly as in the
                            // main callback.
                            Toast.makeText(act.getApplicationContext(), R.string.no_data_error, Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onError(emptyNetworkView(act, listener));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private View emptyNetworkView(Context context, OnOkGoListener listener) {
        // With no parent at inflation, the root gets no parent layout params, so match-parent
        // LinearLayout params are set on it by hand.
        View view = View.inflate(context, R.layout.empty_network, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View empty_btn_refresh = view.findViewById(R.id.empty_btn_refresh);
        empty_btn_refresh.setOnClickListener(v -> {
            // listener is non-null here, since emptyNetworkView is only called after the listener
            // null checks.
            listener.onReload();
        });
        return view;
    }

    /**
     * Callers receive the raw body string on 2xx, a retry view on failure, and onReload after a
     * token refresh or a press of the retry button.
     */
    public interface OnOkGoListener {
        void onSuccess(Context context, String response);
        void onError(View view);
        void onReload();
    }
}
