/*
 * Clips the image to a circle or a rounded rectangle by drawing through a Path that is rebuilt
 * whenever the size or the type changes. onSizeChanged and setType both call updatePath with the
 * current size. onDraw then clips the canvas to that path only around the normal image drawing.
 */
package com.velmenia.seller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形/圆角图片
 * <p>
 * Type {@link #TYPE_CIRCLE} (default, e.g. the user's head picture) clips to the largest centred
 * circle; type {@link #TYPE_CORNER} (e.g. the live cover) clips to a rectangle with 5dp round
 * corners.
 */
public class CornerImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_CORNER = 1;

    private final Path clipPath = new Path();
    private final RectF rectF = new RectF();
    /**
     * Fixed at construction as 5dp in pixels, for example 15px at density 3.
     */
    private final float cornerRadius;
    private int type = TYPE_CIRCLE;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param type 0：圆形，1：圆角
     */
    public void setType(int type) {
        this.type = type;
        // Before the first layout the size is 0x0 and the path is empty; onSizeChanged rebuilds it
        // at the real size.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        rectF.set(0, 0, w, h);
        if (TYPE_CORNER == type) {
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            // The radius is half the shorter side, so a 200x120 view gets a 60px circle centred at
            // (100, 60); any type other than TYPE_CORNER takes this branch.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so drawing that follows onDraw in the
        // same pass is not clipped.
        canvas.restoreToCount(save);
    }
}
