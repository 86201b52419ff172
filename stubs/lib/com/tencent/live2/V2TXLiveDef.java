// Stand-in for the Tencent LiteAV SDK (com.tencent.live2), written for this app.
package com.tencent.live2;

/** Enums shared by the pusher and its observer. */
public class V2TXLiveDef {

    /** Protocol of the pusher. */
    public enum V2TXLiveMode {
        TXLiveMode_RTMP
    }

    /** State of the connection to the ingest server. */
    public enum V2TXLivePushStatus {
        V2TXLivePushStatusDisconnected,
        V2TXLivePushStatusConnecting,
        V2TXLivePushStatusConnectSuccess,
        V2TXLivePushStatusReconnecting
    }
}
