/*
 * Wraps a$4, a TotalCaptureResult and the CaptureRequest behind it into a Runnable, so the pair
 * can be handed off now and given, unchanged, to a static method of a$4 later when run.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

final class c implements Runnable
{
    private final a$4                owner;
    private final TotalCaptureResult result;
    private final CaptureRequest     request;

    private c(a$4 owner, TotalCaptureResult result,
            CaptureRequest request)
    {
        this.owner = owner;
        this.result = result;
        this.request = request;
    }

    /**
     * The constructor is private, so this static factory is the only way to create one.
     */
    public static Runnable a(a$4 owner, TotalCaptureResult result,
            CaptureRequest request)
    {
        return new c(owner, result, request);
    }

    @Override
    public final void run()
    {
        a$4.access$7400(owner, result, request);
    }
}
