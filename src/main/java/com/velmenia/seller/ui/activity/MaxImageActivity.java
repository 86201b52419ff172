/*
 * Shows one image full screen with zoom enabled, in one of two modes chosen by intent extras. With
 * no delivery order code or image id, tapping the picture closes the screen. With both present,
 * the title-right label offers to delete the image on the server. A confirmed delete sends a
 * DELETE request, and a 200 reply returns RESULT_OK and finishes. A long press asks for storage
 * permission and then opens a bottom dialog whose single "save" entry writes the separately loaded
 * bitmap to storage. That dialog is shared through a field so both the save action and onDestroy
 * can cancel it.
 */
package com.velmenia.seller.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.PermissionUtils;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MaxImageActivity extends BaseActivity {
    PhotoView pvMaxImage;
    /**
     * Null until the extra Glide load in delete mode delivers; the save entry does nothing while
     * it is null.
     */
    Bitmap bitmap;
    /**
     * Assigned only after storage permission is granted; still null in onDestroy if the user never
     * long-pressed or was denied.
     */
    AlertDialog bottomDialog;

    @Override
    public void initData() {
        super.initData();
        pvMaxImage = findViewById(R.id.pv_max_image);
        //开启缩放
        pvMaxImage.enable();

        Intent intent = getIntent();
        String maxImage = intent.getStringExtra("URL");
        // Defaults to 0 when absent. It is the picture shown when no URL is given.
        int pictureEmpty = intent.getIntExtra("PICTURE_EMPTY", 0);
        String deliveryOrderCode = intent.getStringExtra("DELIVERY_CODE");
        String imageId = intent.getStringExtra("ID");

        TextView tvTitleRight = findViewById(R.id.tv_title_right);

        // Either extra null or empty gives view-only mode; delete, save and the bitmap load below
        // all need both values.
        if (Tools.isEmpty(deliveryOrderCode) || Tools.isEmpty(imageId)) {
            pvMaxImage.setOnClickListener(v -> finish());
        } else {
            tvTitleRight.setText("删除");
            tvTitleRight.setOnClickListener(v -> DialogUtils.getInstance().showTipsDialog(v.getContext(),
                    "系统提示", "您是否删除此照片，删除后无法恢复！", "", "删除",
                    num -> {
                        // The delete request goes out only when the dialog callback reports 1; any
                        // other value just dismisses.
                        if (1 == num) {
                            requestDeleteVoucher(deliveryOrderCode, imageId);
                        }
                    }));

            pvMaxImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Asks for the whole storage permission group; the dialog is built only in
                    // onGranted.
                    PermissionUtils.permission(v.getContext(), "android.permission-group.STORAGE")
                            .rationale(shouldRequest -> {
                                // The rationale step always agrees to ask again, so the system
                                // prompt is repeated rather than dropped.
                                shouldRequest.again(true);
                            })
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    List<String> bottomList = new ArrayList<>();
                                    bottomList.add("保存");
                                    DialogBottomAdapter dialogAdapter = new DialogBottomAdapter(bottomList);
                                    dialogAdapter.setOnItemClickListener((adapter, view, position) -> {
                                        // Safe to use here because bottomDialog is assigned at the
                                        // end of onGranted, before any item can be tapped.
                                        bottomDialog.cancel();

                                        Log.d(TAG, "onGranted: " + bitmap);

                                        // If the bitmap load has not finished or failed, the tap
                                        // closes the dialog and shows no toast.
                                        if (bitmap != null) {
                                            Tools.saveBitmap(view.getContext(), bitmap);

                                            Toast.makeText(view.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    bottomDialog = DialogUtils.getInstance().createBottomDialog(v.getContext(), bottomList, dialogAdapter);
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    DialogUtils.getInstance().showTipsDialog(MaxImageActivity.this,
                                            getString(R.string.application_for_authority), "请先打开文件权限", getString(R.string.go_open),
                                            num -> {
                                                if (1 == num) {
                                                    Tools.toSelfSetting(MaxImageActivity.this);
                                                }
                                            });
                                }
                            }).request();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        Log.e(TAG, "initData: " + maxImage);
        Log.d(TAG, "initData: " + pictureEmpty);

        // Same test as the delete-mode branch above, so only that mode pays for this second load
        // of the same URL.
        if (!Tools.isEmpty(deliveryOrderCode) && !Tools.isEmpty(imageId)) {
            Glide.with(this)
                    .asBitmap()
                    .load(maxImage)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.d(TAG, "onResourceReady: " + resource);
                            // The stored bitmap is the one Tools.compressScale returns, not the
                            // raw resource; it feeds only the save action.
                            bitmap = Tools.compressScale(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        // The displayed image loads in both modes; with no URL the PICTURE_EMPTY picture shows.
        Tools.initGlide(this, maxImage, pvMaxImage, pictureEmpty);
    }

    /**
     * Sends both ids as a JSON body in a DELETE request; the loading indicator is hidden on every
     * path that reports back.
     */
    private void requestDeleteVoucher(String deliveryOrderCode, String imageId) {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deliveryOrderCode", deliveryOrderCode);
        jsonObject.put("imageId", imageId);
        OkGoUtil.getInstance().delete(this, Constant.URL_DELIVERY_ORDERS + "/voucher", jsonObject.toJSONString(),
                new OkGoUtil.OnOkGoListener() {
                    @Override
                    public void onSuccess(Context context, String data) {
                        hideLoading();
                        BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                        // Only a recode of 200 counts as deleted; for example, a recode of 500
                        // shows the server message and keeps the screen open.
                        if (200 == baseBean.getRecode()) {
                            // RESULT_OK lets the opener know the image is gone and refresh its
                            // list.
                            MaxImageActivity.this.setResult(RESULT_OK);
                            MaxImageActivity.this.finish();
                        } else {
                            DialogUtils.getInstance().showTipsDialog(context, baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(View v) {
                        // A failed request leaves the screen open with no message from this code.
                        hideLoading();
                    }

                    @Override
                    public void onReload() {
                        // Retries with the same codes, so each reload starts a fresh request and
                        // loading indicator.
                        requestDeleteVoucher(deliveryOrderCode, imageId);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps the dialog from outliving the activity window.
        if (bottomDialog != null) {
            bottomDialog.cancel();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_max_image;
    }
}
