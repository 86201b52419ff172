// Stand-in for the Tencent LiteAV SDK (com.tencent.live2), written for this app.
package com.tencent.live2;

import android.os.Bundle;

/** Events of a pusher, all on the main thread; override the ones wanted. */
public abstract class V2TXLivePusherObserver {

    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onCaptureFirstAudioFrame() {
    }

    public void onCaptureFirstVideoFrame() {
    }

    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
    }
}
