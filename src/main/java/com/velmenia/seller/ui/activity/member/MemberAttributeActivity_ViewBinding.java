/*
 * Butter Knife view binding for MemberAttributeActivity. The constructor looks up each required
 * view by id in a root view and assigns it to a field of the activity. unbind sets every one of
 * those fields back to null and can run only once. Each field set in the constructor is cleared in
 * unbind, so adding or removing a view means editing both lists together.
 */
package com.velmenia.seller.ui.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;
import com.velmenia.seller.widget.ClearEditText;

public class MemberAttributeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
     * detected.
     */
    private MemberAttributeActivity target;

    /**
     * Binds against the window's decor view, so every id below must exist somewhere in the
     * activity's inflated layout.
     */
    @UiThread
    public MemberAttributeActivity_ViewBinding(MemberAttributeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root so the views can come from a tree other than the window's decor view;
     * lookups run only inside that tree.
     */
    @UiThread
    public MemberAttributeActivity_ViewBinding(MemberAttributeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception when the id is missing or the view is not
        // of the given class; the quoted field name only feeds that error message.
        target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        // The ids prefixed iv_item_members and tv_item_members come from a member row layout that
        // the activity's layout must include.
        target.ivItemMembersPicUser = Utils.findRequiredViewAsType(source, R.id.iv_item_members_pic_user, "field 'ivItemMembersPicUser'", ImageView.class);
        target.tvItemMembersCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_item_members_customer_name, "field 'tvItemMembersCustomerName'", TextView.class);
        target.tvItemMembersPhone = Utils.findRequiredViewAsType(source, R.id.tv_item_members_phone, "field 'tvItemMembersPhone'", TextView.class);
        target.tvItemMembersRightContent = Utils.findRequiredViewAsType(source, R.id.tv_item_members_right_content, "field 'tvItemMembersRightContent'", TextView.class);
        // findRequiredView returns a plain View with no type check, so each field bound this way
        // is used only as a View.
        target.llMemberAttributeCreateTime = Utils.findRequiredView(source, R.id.ll_member_attribute_create_time, "field 'llMemberAttributeCreateTime'");
        target.tvMemberAttributeCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_create_time, "field 'tvMemberAttributeCreateTime'", TextView.class);
        target.llMemberAttributeExamineTime = Utils.findRequiredView(source, R.id.ll_member_attribute_examine_time, "field 'llMemberAttributeExamineTime'");
        target.tvMemberAttributeExamineTime = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_examine_time, "field 'tvMemberAttributeExamineTime'", TextView.class);
        target.tvMemberAttributeReason = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_reason, "field 'tvMemberAttributeReason'", TextView.class);
        target.tvMemberAttributeLinkman = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_linkman, "field 'tvMemberAttributeLinkman'", TextView.class);
        target.ivMemberAttributePicture = Utils.findRequiredViewAsType(source, R.id.iv_member_attribute_picture, "field 'ivMemberAttributePicture'", ImageView.class);
        target.llMemberAttributeRefuseReason = Utils.findRequiredView(source, R.id.ll_member_attribute_refuse_reason, "field 'llMemberAttributeRefuseReason'");
        target.tvMemberAttributeRefuseReason = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_refuse_reason, "field 'tvMemberAttributeRefuseReason'", TextView.class);
        // The two text inputs are bound as the app's ClearEditText widget; a plain EditText under
        // these ids would fail the type check.
        target.etMemberAttributeNoteName = Utils.findRequiredViewAsType(source, R.id.et_member_attribute_note_name, "field 'etMemberAttributeNoteName'", ClearEditText.class);
        target.llMemberAttributePriceTypeClick = Utils.findRequiredView(source, R.id.ll_member_attribute_price_type_click, "field 'llMemberAttributePriceTypeClick'");
        target.tvMemberAttributeConfirmPriceType = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_confirm_price_type, "field 'tvMemberAttributeConfirmPriceType'", TextView.class);
        target.tvMemberAttributeShopIntegral = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_shop_integral, "field 'tvMemberAttributeShopIntegral'", TextView.class);
        // Unlike the other ll fields, this row is bound with a type check and must be a
        // LinearLayout.
        target.llMemberAttributeErpShopCode = Utils.findRequiredViewAsType(source, R.id.ll_member_attribute_erp_shop_code, "field 'llMemberAttributeErpShopCode'", LinearLayout.class);
        target.tvMemberAttributeErpShopCode = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_erp_shop_code, "field 'tvMemberAttributeErpShopCode'", TextView.class);
        // The ERP shop code has a label, a text view and an input bound separately.
        target.etMemberAttributeErpShopCode = Utils.findRequiredViewAsType(source, R.id.et_member_attribute_erp_shop_code, "field 'etMemberAttributeErpShopCode'", ClearEditText.class);
        target.llMemberAttributeMemberRankClick = Utils.findRequiredView(source, R.id.ll_member_attribute_member_rank_click, "field 'llMemberAttributeMemberRankClick'");
        target.tvMemberAttributeMemberRank = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_member_rank, "field 'tvMemberAttributeMemberRank'", TextView.class);
        target.tvMemberAttributeMemberRankContent = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_member_rank_content, "field 'tvMemberAttributeMemberRankContent'", TextView.class);
        target.tvMemberAttributeTips = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_tips, "field 'tvMemberAttributeTips'", TextView.class);
        // Only the RecyclerView is bound here; its adapter and layout manager are left to the
        // activity.
        target.rvMemberAttributeLogistics = Utils.findRequiredViewAsType(source, R.id.rv_member_attribute_logistics, "field 'rvMemberAttributeLogistics'", RecyclerView.class);
        target.llMemberAttributeDirectDeliveryFlag = Utils.findRequiredView(source, R.id.ll_member_attribute_direct_delivery_flag, "field 'llMemberAttributeDirectDeliveryFlag'");
        target.ivMemberAttributeDirectDeliveryFlagClick = Utils.findRequiredViewAsType(source, R.id.iv_member_attribute_direct_delivery_flag_click, "field 'ivMemberAttributeDirectDeliveryFlagClick'", ImageView.class);
        target.llMemberAttributeNote = Utils.findRequiredView(source, R.id.ll_member_attribute_note, "field 'llMemberAttributeNote'");
        // The next two bind views whose ids use the item_member_round_check prefix, not
        // member_attribute.
        target.tvItemMemberRoundCheckContent = Utils.findRequiredViewAsType(source, R.id.tv_item_member_round_check_content, "field 'tvItemMemberRoundCheckContent'", TextView.class);
        // The field name drops the _click suffix that the id carries.
        target.ivItemMemberRoundCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_member_round_check_click, "field 'ivItemMemberRoundCheck'", ImageView.class);
        target.tvMemberAttributeConfirm = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_confirm, "field 'tvMemberAttributeConfirm'", TextView.class);
        target.llMemberAttributeExamineApply = Utils.findRequiredView(source, R.id.ll_member_attribute_examine_apply, "field 'llMemberAttributeExamineApply'");
        target.tvMemberAttributeAgreeApply = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_agree_apply, "field 'tvMemberAttributeAgreeApply'", TextView.class);
        target.tvMemberAttributeRefuse = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_refuse, "field 'tvMemberAttributeRefuse'", TextView.class);
        // The field name omits the "product" part of its id.
        target.tvMemberAttributeWhitelist = Utils.findRequiredViewAsType(source, R.id.tv_member_attribute_product_whitelist, "field 'tvMemberAttributeWhitelist'", TextView.class);
        // Bound under the bare id empty, as a LinearLayout.
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    }

    /**
     * Releases the view references so the activity no longer holds on to its views.
     */
    @Override
    public void unbind() {
        MemberAttributeActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the next call sees null and throws.
        this.target = null;

        // Nulls the same fields, in the same order, as the constructor.
        target.tvTitleContent = null;
        target.tvTitleRight = null;
        target.ivItemMembersPicUser = null;
        target.tvItemMembersCustomerName = null;
        target.tvItemMembersPhone = null;
        target.tvItemMembersRightContent = null;
        target.llMemberAttributeCreateTime = null;
        target.tvMemberAttributeCreateTime = null;
        target.llMemberAttributeExamineTime = null;
        target.tvMemberAttributeExamineTime = null;
        target.tvMemberAttributeReason = null;
        target.tvMemberAttributeLinkman = null;
        target.ivMemberAttributePicture = null;
        target.llMemberAttributeRefuseReason = null;
        target.tvMemberAttributeRefuseReason = null;
        target.etMemberAttributeNoteName = null;
        target.llMemberAttributePriceTypeClick = null;
        target.tvMemberAttributeConfirmPriceType = null;
        target.tvMemberAttributeShopIntegral = null;
        target.llMemberAttributeErpShopCode = null;
        target.tvMemberAttributeErpShopCode = null;
        target.etMemberAttributeErpShopCode = null;
        target.llMemberAttributeMemberRankClick = null;
        target.tvMemberAttributeMemberRank = null;
        target.tvMemberAttributeMemberRankContent = null;
        target.tvMemberAttributeTips = null;
        target.rvMemberAttributeLogistics = null;
        target.llMemberAttributeDirectDeliveryFlag = null;
        target.ivMemberAttributeDirectDeliveryFlagClick = null;
        target.llMemberAttributeNote = null;
        target.tvItemMemberRoundCheckContent = null;
        target.ivItemMemberRoundCheck = null;
        target.tvMemberAttributeConfirm = null;
        target.llMemberAttributeExamineApply = null;
        target.tvMemberAttributeAgreeApply = null;
        target.tvMemberAttributeRefuse = null;
        target.tvMemberAttributeWhitelist = null;
        target.empty = null;
    }
}
