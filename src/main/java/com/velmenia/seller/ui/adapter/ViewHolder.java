/*
 * Caches a row's child views for GridView or ListView adapters. The constructor stores the holder
 * as the row view's tag, which lets getInstance reuse it for recycled rows. getView looks each id
 * up once with findViewById and keeps the result in a SparseArray.
 */
package com.velmenia.seller.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

//GridView,ListView的适配
public class ViewHolder {

    public final View convertView;
    public final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View view) {
        convertView = view;
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have been built through this class, or its tag will not be a
     * ViewHolder.
     */
    public static ViewHolder getInstance(Context context, View convertView, int layoutId) {
        if (convertView == null) {
            View view = View.inflate(context, layoutId, null);
            return new ViewHolder(view);
        }
        return (ViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
