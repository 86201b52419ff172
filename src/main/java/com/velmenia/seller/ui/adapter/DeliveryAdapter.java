/*
 * Binds each delivery order to an item_orders row in three passes: a header with the order code,
 * status text and a pending-review flag; a middle showing either one product in detail or a strip
 * of pictures; and a footer with the product count, the total price and, for unshipped orders
 * only, a delete button. Rows are recycled, so each pass sets every visibility it touches for both
 * outcomes. Taps leave the adapter only through the listener given to setOnDeliveryListener.
 */
package com.velmenia.seller.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.delivery.DeliveryBean;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseQuickAdapter<DeliveryBean.DeliveryList, BaseViewHolder> implements LoadMoreModule {


    /**
     * Null until setOnDeliveryListener is called; both call sites check it before use.
     */
    private OnDeliveryListener onDeliveryListener;

    public DeliveryAdapter(List<DeliveryBean.DeliveryList> data) {
        super(R.layout.item_orders, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, DeliveryBean.DeliveryList item) {
        initTop(holder,item);
        initMiddle(holder,item);
        initBottom(holder,item);
    }

    //顶部
    private void initTop(BaseViewHolder holder, DeliveryBean.DeliveryList item){
        TextView orderCode = holder.getView(R.id.tv_item_orders_code);
        TextView orderStatusName = holder.getView(R.id.tv_item_orders_status_name);
        View flag = holder.getView(R.id.tv_item_orders_apply_close_deliver_goods_flag);
        orderCode.setText("发货单号："+item.getDeliveryOrderCode());

        String statusName;
        // Codes "20", "30" and "40" get their own labels; any other code, including an unknown
        // one, shows the closed label.
        switch (item.getDeliveryStatus()) {
            case "20":
                statusName = "未发货";
                break;
            case "30":
                statusName = "待收货";
                break;
            case "40":
                statusName = "已收货";
                break;
            default:
                statusName = "已关闭";
                break;
        }
        // The flag needs both closeStatus 10 and status "30"; closeStatus 10 with status "20"
        // still hides it, and the else branch clears a flag left on a recycled row.
        orderStatusName.setText(statusName);
        //只有 查看申请关闭原因  才会有待审核标签
        if (10 == item.getCloseStatus() && "30".equals(item.getDeliveryStatus())) {
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

    }

    //中部
    private void initMiddle(BaseViewHolder holder, DeliveryBean.DeliveryList item){
        View standAlone = holder.getView(R.id.ll_item_orders);
        RecyclerView recyclerView = holder.getView(R.id.rv_item_orders);
        // Exactly one detail selects the standalone layout; zero or several go to the picture
        // strip.
        List<StoreOrderDetailsBean> storeOrderDetails = item.getStoreOrderDetails();
        //单独商品
        if (storeOrderDetails.size() == 1) {
            StoreOrderDetailsBean details = storeOrderDetails.get(0);
            standAlone.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ImageView picture = holder.getView(R.id.iv_item_orders_product_picture);
            TextView name = holder.getView(R.id.tv_item_orders_product_name);
            TextView price = holder.getView(R.id.tv_item_orders_product_price);
            holder.setText(R.id.tv_item_orders_product_code, getContext().getString(R.string.product_code) + details.getProductCode());
            Tools.initGlide(getContext(), details.getPicturePath(), picture, R.mipmap.no_picture);
            name.setText(details.getProductName());
            price.setText(getContext().getString(R.string.order_price_tips) + getContext().getString(R.string.money) + details.getPrice().toPlainString() + "/" + details.getMeasureUnit());
        } else {
            standAlone.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new list and a new OrderPictureAdapter are built on every bind, so the strip
            // shares nothing with the row this view showed before.
            List<StoreOrderDetailsBean> data = new ArrayList<>();
            //最多不能超过10个
            if (storeOrderDetails.size() > 10) {
                // More than ten details are cut to the first ten plus one empty bean whose picture
                // path is "-1"; 13 details give 11 strip items, while ten or fewer are shown in
                // full.
                for (int i = 0; i < 10; i++) {
                    data.add(storeOrderDetails.get(i));
                }
                StoreOrderDetailsBean details = new StoreOrderDetailsBean();
                details.setPicturePath("-1");//最后一个,固定布局样式
                data.add(details);
            } else {
                data.addAll(storeOrderDetails);
            }
            OrderPictureAdapter adapter = new OrderPictureAdapter();
            adapter.setList(data);
            recyclerView.setAdapter(adapter);
            // A tap on any picture reports the delivery order code, not the tapped product.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                if (onDeliveryListener != null) {
                    onDeliveryListener.onClick(item.getDeliveryOrderCode());
                }
            });
        }
    }

    //底部
    private void initBottom(BaseViewHolder holder, DeliveryBean.DeliveryList item){
        // The count uses the full detail list, so 13 details read 共13种 even though the strip shows
        // ten pictures.
        holder.setText(R.id.tv_item_orders_left_total_price, "共"+item.getStoreOrderDetails().size()+"种商品 总价："+getContext().getString(R.string.money)+ Tools.decimalFormat(item.getTotalPrice()));
        TextView delete = holder.getView(R.id.tv_item_orders_delete_deliver_goods_click);
        View bottom = holder.getView(R.id.ll_item_orders_bottom);
        // Both footer views are hidden first because recycled rows may still show them; only
        // status "20" turns them back on.
        bottom.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);

        //只有未发货才显示底部删除按钮
        if ("20".equals(item.getDeliveryStatus())) {
            bottom.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            // Codes travel as view tags and are read at tap time; String.valueOf turns a missing
            // tag into the text "null".
            delete.setTag(R.id.key_A,item.getConsumerCode());
            delete.setTag(R.id.key_B,item.getDeliveryOrderCode());
            delete.setOnClickListener(view -> {
                // The button stays disabled until the dialog callback runs, so repeated taps
                // cannot open several dialogs.
                view.setEnabled(false);
                String consumerCode = String.valueOf(view.getTag(R.id.key_A));
                String deliveryOrderCode = String.valueOf(view.getTag(R.id.key_B));
                DialogUtils.getInstance().showTipsDialog(getContext(), "删除发货单", "确认删除发货单（" + deliveryOrderCode + "）？\n删除后将无法恢复", "",  "", type -> {
                    view.setEnabled(true);
                    // Only type 1 reaches delete; any other type just re-enables the button.
                    if (type == 1) {
                        if (onDeliveryListener != null) {
                            onDeliveryListener.delete(consumerCode,deliveryOrderCode);
                        }
                    }
                });
            });

        }
    }



    /**
     * Within this adapter, onClick comes from the picture strip and delete from the dialog.
     */
    public interface OnDeliveryListener {
        void deliveryClose(String deliveryOrderCode);

        void refuseClose(String deliveryOrderCode);

        void onClick(String deliveryOrderCode);

        void delete(String consumerCode,String deliveryOrderCode);
    }

    public void setOnDeliveryListener(OnDeliveryListener onDeliveryListener) {
        this.onDeliveryListener = onDeliveryListener;
    }
}
