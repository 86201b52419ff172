// Stand-in for the Luban library (top.zibin.luban), written for this app.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread, once per loaded picture: onStart, then onSuccess or onError. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
