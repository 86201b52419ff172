/*
 * Keeps a clear icon in the end compound slot only while the field has text, and empties the field
 * when a touch is released over that icon. init runs after the super constructor and reads the
 * start and end drawables once. If no end drawable is set, it uses a system icon sized to the line
 * height. updateClearIcon then rewrites all four compound slots on every text change, and
 * onTouchEvent hit-tests against the end padding that the icon creates.
 */
package com.velmenia.seller.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框
 * <p>
 * The clear icon sits at the end while there is text; tapping it empties the text. The icon is the
 * layout's drawableEnd/drawableRight if one is set, else the system clear icon at line height.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Captured once in init and passed again on every update, so rewriting all four slots never
     * drops a start drawable set in the layout.
     */
    private Drawable startDrawable;
    /**
     * Stays null until init runs; updateClearIcon and onTouchEvent both treat null as "not ready
     * yet".
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] relative = getCompoundDrawablesRelative();
        Drawable[] drawables = getCompoundDrawables();
        // Relative slots win over absolute ones, so drawableStart/drawableEnd take priority over
        // drawableLeft/drawableRight when both are set.
        startDrawable = null != relative[0] ? relative[0] : drawables[0];
        clearDrawable = null != relative[2] ? relative[2] : drawables[2];
        if (null == clearDrawable) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawablesRelative draws a drawable at its own bounds, so the fallback
            // icon needs explicit bounds; a 48px line height gives a 48x48 icon.
            int size = getLineHeight();
            clearDrawable.setBounds(0, 0, size, size);
        }
        updateClearIcon();
    }

    /**
     * 有文字时显示清除按钮
     */
    private void updateClearIcon() {
        // onTextChanged also runs inside the super constructor, before init.
        if (null == clearDrawable) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = length() > 0;
        // Top and bottom come from the current slots unchanged, so only the end slot toggles; with
        // empty text it is set to null and the end padding shrinks back.
        setCompoundDrawablesRelative(startDrawable, drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so a gesture clears whenever it is released over the icon,
        // wherever it started; the event still reaches super for focus and cursor handling.
        if (MotionEvent.ACTION_UP == event.getAction() && length() > 0 && null != clearDrawable) {
            // The icon area is the padding the compound drawable adds at the end side.
            boolean touchClear = View.LAYOUT_DIRECTION_RTL == getLayoutDirection()
                    ? event.getX() <= getTotalPaddingLeft()
                    : event.getX() >= getWidth() - getTotalPaddingRight();
            if (touchClear) {
                // The empty text triggers onTextChanged, which hides the icon through
                // updateClearIcon.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
