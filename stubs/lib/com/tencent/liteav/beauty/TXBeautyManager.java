// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.beauty), written for this app.
package com.tencent.liteav.beauty;

/** Beauty filter settings of a pusher; the stand-in camera only keeps them. */
public class TXBeautyManager {
    private boolean sharpnessEnhancement;
    private float beautyLevel;
    private int beautyStyle;
    private float ruddyLevel;
    private float noseWingLevel;

    /**
     * This stub only stores these settings and never applies them to any picture, unlike the SDK.
     */
    public void enableSharpnessEnhancement(boolean enable) {
        this.sharpnessEnhancement = enable;
    }

    public void setBeautyLevel(float level) {
        this.beautyLevel = level;
    }

    public void setBeautyStyle(int style) {
        this.beautyStyle = style;
    }

    public void setRuddyLevel(float level) {
        this.ruddyLevel = level;
    }

    public void setNoseWingLevel(float level) {
        this.noseWingLevel = level;
    }
}
