package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Runnable that defers a single call to a$4.access$7400, passing the owner, capture result and
 * request captured when it was created.
 */
final class c implements Runnable
{
    private final a$4              a_3;
    private final TotalCaptureResult b;
    private final CaptureRequest     c;

    private c(a$4 owner, TotalCaptureResult result,
            CaptureRequest request)
    {
        this.a_3 = owner;
        this.b = result;
        this.c = request;
    }

    /**
     * The constructor is private, so instances are only made through this factory.
     */
    public static Runnable a(a$4 owner, TotalCaptureResult result,
            CaptureRequest request)
    {
        return new c(owner, result, request);
    }

    @Override
    public final void run()
    {
        a$4.access$7400(a_3, b, c);
    }
}
