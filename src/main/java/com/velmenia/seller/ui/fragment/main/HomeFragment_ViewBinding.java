/*
 * Binds the views of a HomeFragment's inflated layout to its fields and later clears them. The
 * constructor looks up each view by id in the given source view and assigns it straight onto the
 * fragment, so the fields are usable as soon as the binding exists. unbind nulls the same sixteen
 * fields and drops the stored fragment, and it can succeed only once per binding.
 */
package com.velmenia.seller.ui.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.widget.CornerImageView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks this binding as already
     * cleared.
     */
    private HomeFragment target;

    /**
     * Must run after the layout holding all these ids is inflated, since every lookup below is
     * required.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent or the view has another type, and the
        // quoted field name appears in that error, so a layout missing any of these ids cannot be
        // bound.
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
        // This lookup is untyped, so the fragment's field must accept a plain View.
        target.llHomeTop = Utils.findRequiredView(source, R.id.ll_home_top, "field 'llHomeTop'");
        target.llHomeToolbar = Utils.findRequiredView(source, R.id.ll_home_toolbar, "field 'llHomeToolbar'");
        target.ivHomeUserTopPicture = Utils.findRequiredViewAsType(source, R.id.iv_home_user_top_picture, "field 'ivHomeUserTopPicture'", CornerImageView.class);
        target.tvHomeCustomName = Utils.findRequiredViewAsType(source, R.id.tv_home_custom_name, "field 'tvHomeCustomName'", TextView.class);
        target.llHomeShopAmountIsShow = Utils.findRequiredView(source, R.id.ll_home_shop_amount_is_show, "field 'llHomeShopAmountIsShow'");
        target.tvHomeSalesThisMonth = Utils.findRequiredViewAsType(source, R.id.tv_home_sales_this_month, "field 'tvHomeSalesThisMonth'", TextView.class);
        target.tvHomeSalesThisMonthCompany = Utils.findRequiredViewAsType(source, R.id.tv_home_sales_this_month_company, "field 'tvHomeSalesThisMonthCompany'", TextView.class);
        target.tvHomeSevenDayOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_home_seven_day_order_amount, "field 'tvHomeSevenDayOrderAmount'", TextView.class);
        target.tvHomeSevenDayOrderAmountCompany = Utils.findRequiredViewAsType(source, R.id.tv_home_seven_day_order_amount_company, "field 'tvHomeSevenDayOrderAmountCompany'", TextView.class);
        target.tvHomeSevenDayOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_home_seven_day_order_number, "field 'tvHomeSevenDayOrderNumber'", TextView.class);
        target.llHomeShopGoodsTipsIsShow = Utils.findRequiredView(source, R.id.ll_home_shop_goods_tips_is_show, "field 'llHomeShopGoodsTipsIsShow'");
        target.llHomeCommonFunctionsTipsIsShow = Utils.findRequiredView(source, R.id.ll_home_common_functions_tips_is_show, "field 'llHomeCommonFunctionsTipsIsShow'");
        target.llHomeAuthorityEmpty = Utils.findRequiredView(source, R.id.ll_home_authority_empty, "field 'llHomeAuthorityEmpty'");
        target.llHomeRoleChild = Utils.findRequiredView(source, R.id.ll_home_role_child, "field 'llHomeRoleChild'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind fails at once instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared so this binding no longer references the fragment.
        this.target = null;

        // Each field set in the constructor is nulled here, so a new binding must be added in both
        // places to avoid holding views after unbind.
        target.empty = null;
        target.llHomeTop = null;
        target.llHomeToolbar = null;
        target.ivHomeUserTopPicture = null;
        target.tvHomeCustomName = null;
        target.llHomeShopAmountIsShow = null;
        target.tvHomeSalesThisMonth = null;
        target.tvHomeSalesThisMonthCompany = null;
        target.tvHomeSevenDayOrderAmount = null;
        target.tvHomeSevenDayOrderAmountCompany = null;
        target.tvHomeSevenDayOrderNumber = null;
        target.llHomeShopGoodsTipsIsShow = null;
        target.llHomeCommonFunctionsTipsIsShow = null;
        target.llHomeAuthorityEmpty = null;
        target.llHomeRoleChild = null;
        target.refreshLayout = null;
    }
}
