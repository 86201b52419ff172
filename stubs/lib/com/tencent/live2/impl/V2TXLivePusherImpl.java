// Stand-in for the Tencent LiteAV SDK (com.tencent.live2.impl), written for this app.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The live pusher as a plain device stand-in: no camera, microphone or network. The camera fills
 * the render view with a plain dark colour while it runs; startPush accepts an rtmp:// address and
 * reports the connection to the observer as one would (connecting, then connected). stopPush, the
 * app's own stop, reports nothing: the app pauses by stopping the push and treats any other status
 * as a broken live. Every observer call comes on the main thread.
 */
public class V2TXLivePusherImpl {
    /** 成功 */
    private static final int CODE_OK = 0;
    /** 参数无效（推流地址为空或不是 rtmp://） */
    private static final int CODE_INVALID_PARAMETER = -2;

    private static final int PREVIEW_COLOR = Color.rgb(32, 32, 32);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();

    private V2TXLivePusherObserver observer;
    private TXCloudVideoView renderView;
    private boolean cameraStarted;
    private boolean microphoneStarted;
    private String pushUrl;

    /** The stand-in needs neither the context nor the mode (the app pushes RTMP only). */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    public int setRenderView(TXCloudVideoView view) {
        if (renderView != null && renderView != view) {
            renderView.setBackground(null);
        }
        renderView = view;
        showPreview();
        return CODE_OK;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Opens the front (true) or back camera; the first frame is reported once per start. */
    public int startCamera(boolean frontCamera) {
        deviceManager.switchCamera(frontCamera);
        if (!cameraStarted) {
            cameraStarted = true;
            showPreview();
            mainHandler.post(() -> {
                if (cameraStarted && observer != null) {
                    observer.onCaptureFirstVideoFrame();
                }
            });
        }
        return CODE_OK;
    }

    public int stopCamera() {
        cameraStarted = false;
        showPreview();
        return CODE_OK;
    }

    public int startMicrophone() {
        if (!microphoneStarted) {
            microphoneStarted = true;
            mainHandler.post(() -> {
                if (microphoneStarted && observer != null) {
                    observer.onCaptureFirstAudioFrame();
                }
            });
        }
        return CODE_OK;
    }

    public int stopMicrophone() {
        microphoneStarted = false;
        return CODE_OK;
    }

    private void showPreview() {
        if (renderView != null) {
            if (cameraStarted) {
                renderView.setBackgroundColor(PREVIEW_COLOR);
            } else {
                renderView.setBackground(null);
            }
        }
    }

    /**
     * Starts pushing to an rtmp:// address: returns 0 and then reports connecting and connected.
     * A push already running is restarted on the new address.
     *
     * @return 0, or -2 when the address is empty or not rtmp://
     */
    public int startPush(String url) {
        if (url == null || !url.trim().toLowerCase().startsWith("rtmp://")) {
            return CODE_INVALID_PARAMETER;
        }
        mainHandler.removeCallbacksAndMessages(this);
        pushUrl = url.trim();
        postStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting to " + pushUrl);
        postStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected to " + pushUrl);
        return CODE_OK;
    }

    /** Stops the push, dropping statuses not yet reported; the stop itself is not reported. */
    public int stopPush() {
        mainHandler.removeCallbacksAndMessages(this);
        pushUrl = null;
        return CODE_OK;
    }

    /** Status changes go out in order on the main thread, tagged with this pusher so stops can drop them. */
    private void postStatus(V2TXLiveDef.V2TXLivePushStatus newStatus, String msg) {
        mainHandler.postAtTime(() -> {
            if (observer != null) {
                observer.onPushStatusUpdate(newStatus, msg, new Bundle());
            }
        }, this, SystemClock.uptimeMillis());
    }
}
