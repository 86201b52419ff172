// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.device), written for this app.
package com.tencent.liteav.device;

/** Camera controls of a pusher: which camera (front or back) is in use. */
public class TXDeviceManager {
    private boolean frontCamera = true;

    /** @return 0 */
    public int switchCamera(boolean frontCamera) {
        // This stub always returns 0 and switches no camera, while the SDK returns a negative code
        // on failure.
        this.frontCamera = frontCamera;
        return 0;
    }
}
