/*
 * Bundles a CaptureRequest with its a$4 owner into a Runnable that passes both to a static method
 * of a$4 when run; the private constructor leaves factory a as the only entry.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;

final class d implements Runnable
{
    private final a$4            owner;
    private final CaptureRequest request;

    private d(a$4 owner, CaptureRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    public static Runnable a(a$4 owner, CaptureRequest request)
    {
        return new d(owner, request);
    }

    @Override
    public final void run()
    {
        a$4.access$7300(owner, request);
    }
}
