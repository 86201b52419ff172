/*
 * Fills the home function grid from HomeCommonFunctionsBean items, using the holder that
 * AbstractCommonListAdapter.getView inflates from item_home_function.
 */
package com.velmenia.seller.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmenia.seller.R;
import com.velmenia.seller.bean.HomeCommonFunctionsBean;

import java.util.List;

public class HomeCommonFunctionAdapter extends AbstractCommonListAdapter<HomeCommonFunctionsBean> {


    public HomeCommonFunctionAdapter(Context context, List<HomeCommonFunctionsBean> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder viewHolder) {

        HomeCommonFunctionsBean item = getItem(position);

        ImageView picture = viewHolder.getView(R.id.iv_item_home_function_picture);
        TextView content = viewHolder.getView(R.id.tv_item_home_function_content);
        TextView number = viewHolder.getView(R.id.tv_item_home_function_number);

        picture.setImageResource(item.getPicture());
        content.setText(item.getContent());

        // The badge shows only for positive counts and caps its text: 5 shows "5", 150 shows
        // "99+", while 0 or less hides it and clears a badge left on a recycled view.
        int num = item.getNumber();
        if(num > 0){
            //消息数量最多显示99+
            number.setText(num > 99 ? "99+" : String.valueOf(num));
            number.setVisibility(View.VISIBLE);
        }else {
            number.setVisibility(View.GONE);
        }
        // Returns the view passed in, which the base getView has already inflated and tagged.
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_home_function;
    }
}
