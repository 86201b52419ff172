// Stand-in for the Tencent LiteAV SDK's camera capture callback (com.tencent.liteav.videoproducer.capture.b), written for this app.
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Camera capture callback stand-in: the app's c and d runnables hand it a finished capture or a
 * request; it only records the latest of each.
 */
final class a$4 {
    CaptureRequest lastRequest;
    TotalCaptureResult lastResult;

    /** A request was handed over (see d). */
    static void access$7300(a$4 owner, CaptureRequest request) {
        owner.lastRequest = request;
    }

    /** A capture finished for the request (see c). */
    static void access$7400(a$4 owner, TotalCaptureResult result, CaptureRequest request) {
        owner.lastResult = result;
        owner.lastRequest = request;
    }
}
