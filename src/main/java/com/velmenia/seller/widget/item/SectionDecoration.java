/*
 * Draws group headers into a RecyclerView. getItemOffsets reserves a gap above every row that
 * starts a group. onDraw paints a gray bar with that group's title into the gap for each attached
 * child. Both decisions go through hasHeader, which limits positions by the size of dataList and
 * compares each row's group id with the row above. dataList is read on every call, so the caller
 * must keep its size in step with the rows that should get headers.
 */
package com.velmenia.seller.widget.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmenia.seller.R;

import java.util.List;

/**
 * 列表分组标题
 * <p>
 * Above the first row of every group a header bar with the group's title is drawn. Rows past the
 * end of the title list (e.g. the load-more footer) and groups with id "-1" get no header.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private static final String NO_GROUP = "-1";

    private final List<String> dataList;
    private final DecorationCallback callback;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once after the text size is set, since the metrics depend on it; the baseline
     * calculation in onDraw relies on them.
     */
    private final Paint.FontMetrics fontMetrics;
    /**
     * The header height in pixels (90px at density 3). It serves as both the row's top offset and
     * the bar height, so the bar always exactly fills the reserved gap.
     */
    private final int topGap;
    private final int textPaddingLeft;

    /**
     * 分组回调
     */
    public interface DecorationCallback {
        /**
         * 群组的Id，相邻两行Id不同时后一行是新的群组
         */
        String getGroupId(int position);

        /**
         * 群组标题
         */
        String getGroupFirstLine(int position);
    }

    public SectionDecoration(List<String> dataList, Context context, DecorationCallback callback) {
        this.dataList = dataList;
        this.callback = callback;
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.gray_f1));
        textPaint.setColor(ContextCompat.getColor(context, R.color.black_33));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        fontMetrics = textPaint.getFontMetrics();
        topGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view without a current adapter
        // position, and hasHeader turns that into no offset.
        if (hasHeader(parent.getChildAdapterPosition(view))) {
            outRect.top = topGap;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasHeader(position)) {
                continue;
            }
            // The bar occupies exactly the offset above the child, from its top edge upward by
            // topGap, spanning the list's width inside its padding.
            float bottom = child.getTop();
            float top = bottom - topGap;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            // Text vertically centred in the bar.
            float baseline = top + (topGap - fontMetrics.bottom - fontMetrics.top) / 2;
            // The baseline above centres the text box in the bar: with topGap 90, top -40 and
            // bottom 10 it is top + 60, so the text spans 20 to 70 below the bar's top, around the
            // middle at 45.
            c.drawText(callback.getGroupFirstLine(position), left + textPaddingLeft, baseline, textPaint);
        }
    }

    /**
     * 是否是群组的第一行（且有群组）
     */
    private boolean hasHeader(int position) {
        if (position < 0 || position >= dataList.size()) {
            return false;
        }
        String groupId = callback.getGroupId(position);
        if (NO_GROUP.equals(groupId)) {
            return false;
        }
        // Position 0 always starts a group. After that, a header appears only where the id differs
        // from the previous row's; ids A, A, B give headers at 0 and 2. A previous id of "-1"
        // counts as different, so the row after an ungrouped run gets a header.
        return 0 == position || !groupId.equals(callback.getGroupId(position - 1));
    }
}
