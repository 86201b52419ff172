/*
 * Shows logistics companies grouped by map entry key: each entry's value is parsed as a JSON
 * object whose pairs each become one clickable text line, reporting that pair's key as code and
 * value as name. As a SectionIndexer over the entry keys, getSections builds both the section list
 * and the position table that getSectionForPosition reads.
 */
package com.velmenia.seller.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderLogisticsCompanyAdapter extends BaseQuickAdapter<Map.Entry<String, Object>, BaseViewHolder> implements SectionIndexer, LoadMoreModule {

    private ArrayList<Integer> mSectionPositions;

    public OrderLogisticsCompanyAdapter(List<Map.Entry<String, Object>> list) {
        super(R.layout.item_order_logistics_company, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map.Entry<String, Object> item) {
        LinearLayout layout = holder.getView(R.id.ll_item_order_logistics_company);

        JSONObject jsonObject = JSON.parseObject(String.valueOf(item.getValue()));
        // Old lines are removed first, since a recycled row still holds the previous entry's
        // lines.
        layout.removeAllViews();

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            View view = View.inflate(getContext(), R.layout.item_text_standard_line, null);
            TextView content = view.findViewById(R.id.tv_item_text_standard_line_content);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setText(String.valueOf(entry.getValue()));
            // The pair rides on the view as tags so the click handler reports the tapped line's
            // own key and value.
            content.setTag(R.id.key_A, entry.getKey());
            content.setTag(R.id.key_B, entry.getValue());
            content.setOnClickListener(v -> {
                if (listener != null) {
                    String code = String.valueOf(v.getTag(R.id.key_A));
                    String name = String.valueOf(v.getTag(R.id.key_B));
                    listener.onClick(code, name);
                }
            });
            layout.addView(view);
        }
    }

    @Override
    public Object[] getSections() {
        // Adds a section for each key not yet listed, recording the index of its first entry, and
        // lists a "hot" key in any case as "#"; keys hot, A, A, B give #, A, B at positions 0, 1,
        // 3.
        List<String> sections = new ArrayList<>(27);
        mSectionPositions = new ArrayList<>(27);

        for (int i = 0; i < getData().size(); i++) {
            String section = getData().get(i).getKey();

            if (!sections.contains(section)) {
                if ("hot".equalsIgnoreCase(section)) {
                    sections.add("#");
                } else {
                    sections.add(section);
                }
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Reads the table at index position; getSections must have run first, or the table is
        // still null.
        return mSectionPositions.get(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the section index unchanged.
        return section;
    }

    private onLogisticsCompanyListener listener;

    public void setOnLogisticsCompanyListener(onLogisticsCompanyListener listener) {
        this.listener = listener;
    }


    public interface onLogisticsCompanyListener {
        void onClick(String code, String name);
    }
}
