/*
 * Groups small static helpers that screens call directly: image loading through Glide, clipboard
 * copying, amount formatting and coloring, screen and keyboard queries, cache and picture folders,
 * APK install, network type, dialer and settings pages, and bitmap scaling and saving. The methods
 * share no state; getOutPutMediaDir feeds saveBitmap, and installApk expects a file under a folder
 * the FileProvider shares, such as the one from getCachePath.
 */
package com.velmenia.seller.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具
 */
public class Tools {

    /**
     * 安装包共享用的 FileProvider（与清单中的 authorities 一致）
     */
    private static final String FILE_PROVIDER = "com.velmenia.seller.FileProvider";

    /**
     * Null-safe: null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 加载图片，无占位图
     */
    public static void initGlide(Context context, String url, ImageView imageView) {
        // -1 tells the other overload to set no placeholder.
        initGlide(context, url, imageView, -1);
    }

    /**
     * 加载图片。A null url shows the placeholder (or nothing); -1 and 0 mean no placeholder.
     */
    public static void initGlide(Context context, String url, ImageView imageView, int placeholder) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        // Resource id 0 is never a valid resource, so it is treated like -1; a real id is used
        // both while loading and when loading fails.
        if (placeholder != -1 && placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(imageView);
    }

    /**
     * 复制单号
     */
    public static void copyOrderNumber(Context context, String orderNumber) {
        copyText(context, orderNumber);
    }

    /**
     * 复制文字到剪贴板并提示
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboard) {
            // The clip label is fixed; only the text matters to a paste.
            clipboard.setPrimaryClip(ClipData.newPlainText("yos", text));
        }
        // The application context keeps the toast from holding on to a screen that may close.
        Toast.makeText(context.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 金额保留两位小数（四舍五入），e.g. "12" gives "12.00" and "12.345" gives "12.35". Empty
     * gives "0.00".
     */
    public static String decimalFormat(String amount) {
        if (isEmpty(amount)) {
            return "0.00";
        }
        // Text that is not a plain number, such as "abc" or " 12", makes the BigDecimal
        // constructor throw NumberFormatException.
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 价格文字 "￥12.50/箱"：金额部分（"/" 之前）用给定颜色并放大，"/单位" 保持原样。
     * Without a "/" the whole text is the amount.
     */
    public static CharSequence amountSize(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        // Only the first "/" splits the text; for "￥12.50/箱" it is at index 6, so characters 0 to
        // 5, "￥12.50", get the color and the 1.2 times size.
        int end = text.indexOf("/");
        if (end < 0) {
            end = text.length();
        }
        spannableString.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, which gives the 0 result.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 缓存目录（安装包下载到这里）：外部缓存，没有时用内部缓存。Both are shared by the FileProvider.
     */
    public static String getCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (null == cacheDir) {
            // The internal cache is the fallback when external storage is not available.
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 图片目录（压缩图片、保存图片），不存在时创建
     */
    public static String getOutPutMediaDir(Context context) {
        File mediaDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (null == mediaDir) {
            // Falls back to a Pictures folder in internal storage; whether mkdirs succeeds is not
            // checked.
            mediaDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }
        return mediaDir.getAbsolutePath();
    }

    /**
     * 安装APK：经 FileProvider 把文件交给系统安装器
     */
    public static void installApk(File file, Context context) {
        // The file must lie inside a path the provider shares, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK lets a context that is
        // not an activity start the screen.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 当前网络是否是WiFi
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, and a network that is not connected counts as not WiFi.
        return null != networkInfo && networkInfo.isConnected() && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
    }

    /**
     * 打开拨号界面并填好号码（the caller has already asked; dialing needs no runtime permission）
     */
    public static void callThePhone(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * 打开本应用的系统设置页（去开权限）
     */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI selects this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按比例缩小图片：长边超过 1280 px 时等比缩到 1280 px，否则原图返回
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        int maxSide = 1280;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        if (longSide <= maxSide) {
            return bitmap;
        }
        // For 4000 x 3000 the scale is 0.32, giving 1280 x 960; Math.max keeps a very thin image
        // such as 3000 x 1 from rounding to 0 px.
        float scale = (float) maxSide / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * 保存图片到图片目录（JPEG），并通知媒体库
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(getOutPutMediaDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the least compression JPEG allows, so the file keeps the most detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the media scan is skipped.
            return;
        }
        // The scan makes the new picture visible to galleries; the null callback means nothing
        // waits for it to finish.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
