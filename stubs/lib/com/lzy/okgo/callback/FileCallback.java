// Stand-in for the OkGo 3 library (com.lzy.okgo), written for this app.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Saves a successful (2xx) answer's body into destFileDir/destFileName and reports the download
 * progress on the main thread. Any other answer is not saved: onSuccess gets its code and a null
 * body.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param destFileDir  folder to save into
     * @param destFileName file name; when empty the last segment of the URL is used
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return null;
        }
        String name = destFileName;
        if (TextUtils.isEmpty(name)) {
            // When no file name is given, OkGo 3 first looks for one in the Content-Disposition
            // header, but this stub goes straight to the URL's last path segment.
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (TextUtils.isEmpty(name)) {
                name = "download_" + System.currentTimeMillis();
            }
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        long total = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                int percent = total > 0 ? (int) (current * 100 / total) : -1;
                // 每变化 1% 通知一次，长度未知时不报进度
                if (percent != lastPercent && percent >= 0) {
                    lastPercent = percent;
                    final Progress progress = new Progress(current, total);
                    mainHandler.post(() -> downloadProgress(progress));
                }
            }
        }
        return file;
    }
}
