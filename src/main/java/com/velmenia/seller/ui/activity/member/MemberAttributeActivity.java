/*
 * Loads one member's detail by customer code and lets the seller act on it. initView reads the
 * codes from the intent and calls initNetworkMember, whose success hands the flat JSON to
 * initMemberView; that fills memberBean and the price strategy, level and whitelist option lists
 * the rest of the screen shares. Toggles change memberBean in place, while the three pickers get
 * an option list as JSON and hand it back through onActivityResult. Saving, approving, refusing
 * and inviting each build one request and share changeListener for the answer. onClick ignores
 * every click until memberBean exists, so none of these requests can go out before the detail has
 * loaded.
 */
package com.velmenia.seller.ui.activity.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.PriceStrategyBean;
import com.velmenia.seller.bean.member.MemberBean;
import com.velmenia.seller.bean.member.MemberLevelBean;
import com.velmenia.seller.bean.member.WhiteListItemBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.MemberPaysAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.ClearEditText;
import com.velmenia.seller.widget.dialog.EditDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员详情（会员属性）
 * The member's applyCheckStatus picks the mode: "10" approve or refuse the application, "20" edit
 * and save the member's attributes, anything else invite the buyer. Every change that succeeds
 * sets RESULT_OK, so the calling list (request code 99) reloads.
 */
public class MemberAttributeActivity extends BaseActivity {

    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.iv_item_members_pic_user)
    ImageView ivItemMembersPicUser;                     //头像
    @BindView(R.id.tv_item_members_customer_name)
    TextView tvItemMembersCustomerName;                 //买家名称
    @BindView(R.id.tv_item_members_phone)
    TextView tvItemMembersPhone;                        //手机号
    @BindView(R.id.tv_item_members_right_content)
    TextView tvItemMembersRightContent;                 //状态
    @BindView(R.id.ll_member_attribute_create_time)
    View llMemberAttributeCreateTime;
    @BindView(R.id.tv_member_attribute_create_time)
    TextView tvMemberAttributeCreateTime;               //申请（邀请）时间
    @BindView(R.id.ll_member_attribute_examine_time)
    View llMemberAttributeExamineTime;
    @BindView(R.id.tv_member_attribute_examine_time)
    TextView tvMemberAttributeExamineTime;              //审核时间
    @BindView(R.id.tv_member_attribute_reason)
    TextView tvMemberAttributeReason;                   //申请理由
    @BindView(R.id.tv_member_attribute_linkman)
    TextView tvMemberAttributeLinkman;                  //联系人
    @BindView(R.id.iv_member_attribute_picture)
    ImageView ivMemberAttributePicture;                 //名片
    @BindView(R.id.ll_member_attribute_refuse_reason)
    View llMemberAttributeRefuseReason;
    @BindView(R.id.tv_member_attribute_refuse_reason)
    TextView tvMemberAttributeRefuseReason;             //拒绝理由
    @BindView(R.id.et_member_attribute_note_name)
    ClearEditText etMemberAttributeNoteName;            //备注名
    @BindView(R.id.ll_member_attribute_price_type_click)
    View llMemberAttributePriceTypeClick;
    @BindView(R.id.tv_member_attribute_confirm_price_type)
    TextView tvMemberAttributeConfirmPriceType;         //价格策略
    @BindView(R.id.tv_member_attribute_shop_integral)
    TextView tvMemberAttributeShopIntegral;             //店铺积分
    @BindView(R.id.ll_member_attribute_erp_shop_code)
    LinearLayout llMemberAttributeErpShopCode;
    @BindView(R.id.tv_member_attribute_erp_shop_code)
    TextView tvMemberAttributeErpShopCode;
    @BindView(R.id.et_member_attribute_erp_shop_code)
    ClearEditText etMemberAttributeErpShopCode;         //ERP门店编码
    @BindView(R.id.ll_member_attribute_member_rank_click)
    View llMemberAttributeMemberRankClick;
    @BindView(R.id.tv_member_attribute_member_rank)
    TextView tvMemberAttributeMemberRank;
    @BindView(R.id.tv_member_attribute_member_rank_content)
    TextView tvMemberAttributeMemberRankContent;        //会员等级
    @BindView(R.id.tv_member_attribute_tips)
    TextView tvMemberAttributeTips;
    @BindView(R.id.rv_member_attribute_logistics)
    RecyclerView rvMemberAttributeLogistics;            //送货方式与收款方式
    @BindView(R.id.ll_member_attribute_direct_delivery_flag)
    View llMemberAttributeDirectDeliveryFlag;
    @BindView(R.id.iv_member_attribute_direct_delivery_flag_click)
    ImageView ivMemberAttributeDirectDeliveryFlagClick; //直发配送
    @BindView(R.id.ll_member_attribute_note)
    View llMemberAttributeNote;
    @BindView(R.id.tv_item_member_round_check_content)
    TextView tvItemMemberRoundCheckContent;
    @BindView(R.id.iv_item_member_round_check_click)
    ImageView ivItemMemberRoundCheck;                   //展示店铺
    @BindView(R.id.tv_member_attribute_confirm)
    TextView tvMemberAttributeConfirm;                  //保存 / 邀请
    @BindView(R.id.ll_member_attribute_examine_apply)
    View llMemberAttributeExamineApply;
    @BindView(R.id.tv_member_attribute_agree_apply)
    TextView tvMemberAttributeAgreeApply;               //通过申请
    @BindView(R.id.tv_member_attribute_refuse)
    TextView tvMemberAttributeRefuse;                   //拒绝申请
    @BindView(R.id.tv_member_attribute_product_whitelist)
    TextView tvMemberAttributeWhitelist;                //商品白名单
    @BindView(R.id.empty)
    LinearLayout empty;                                 //加载中、加载失败时的布局

    /**
     * Part of every URL here; a null extra would put the text null into the path.
     */
    private String customerCode;
    private String customerId;
    /**
     * Null until the detail has loaded; every click handler reads it.
     */
    private MemberBean memberBean;
    /**
     * The option lists start empty, so the show methods' loops and the JSON handed to the pickers
     * never meet null; initMemberView and onActivityResult replace them whole.
     */
    private List<PriceStrategyBean.PriceStrategyItemBean> priceStrategyList = new ArrayList<>();
    private List<MemberLevelBean> memberLevelList = new ArrayList<>();
    private List<WhiteListItemBean> whiteList = new ArrayList<>();
    /**
     * Built on the first refuse click and reused for later ones.
     */
    private EditDialog refuseDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_attribute;
    }

    @Override
    public void initView() {
        super.initView();
        customerCode = getIntent().getStringExtra(IntentCodes.CUSTOMER_CODE);
        // Only the lists pass CUSTOMER_ID; the invitation needs it, the other modes do not.
        customerId = getIntent().getStringExtra(IntentCodes.CUSTOMER_ID);
        tvTitleContent.setText("会员详情");
        rvMemberAttributeLogistics.setLayoutManager(new LinearLayoutManager(this));
        // Turned off so the list does not take nested scroll events for itself.
        rvMemberAttributeLogistics.setNestedScrollingEnabled(false);
        initNetworkMember();
    }

    @Override
    public void initListener() {
        super.initListener();
        // These eight views route into onClick below; each case there matches one of their ids.
        setOnClickListener(llMemberAttributePriceTypeClick, llMemberAttributeMemberRankClick,
                llMemberAttributeDirectDeliveryFlag, ivItemMemberRoundCheck, tvMemberAttributeWhitelist,
                tvMemberAttributeConfirm, tvMemberAttributeAgreeApply, tvMemberAttributeRefuse);
    }

    /**
     * GET members/{customerCode}: the member, the buyer's name, phone, picture and linkman, the
     * choices for price strategy, member level and whitelist, and which delivery services the shop
     * has opened, all in one flat answer beside recode and msg.
     */
    private void initNetworkMember() {
        // Shows the loading state in the empty layout until one of the callbacks replaces or hides
        // it.
        emptyLoadingView(empty);
        // Every call on this screen builds its URL from URL_MEMBERS_V2 and customerCode.
        OkGoUtil.getInstance().get(this, Constant.URL_MEMBERS_V2 + "/" + customerCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                // getIntValue reads a missing recode as 0, which falls into the else branch with
                // the server's msg.
                if (200 == jsonObject.getIntValue("recode")) {
                    // Hiding the empty layout uncovers the detail.
                    empty.setVisibility(View.GONE);
                    initMemberView(jsonObject);
                } else {
                    // A non-200 answer shows the member empty image with the server's message in
                    // place of the detail.
                    emptyView(empty, emptySearchView(R.mipmap.member_empty, jsonObject.getString("msg")));
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkMember();
            }
        });
    }

    private void initMemberView(JSONObject jsonObject) {
        // The same flat object is read twice, as MemberBean and as PriceStrategyBean, because the
        // member fields and the strategys list sit on one level.
        memberBean = jsonObject.toJavaObject(MemberBean.class);
        PriceStrategyBean priceStrategyBean = jsonObject.toJavaObject(PriceStrategyBean.class);
        // A missing list becomes an empty one, so showPriceStrategy and the picker's JSON always
        // have a list.
        priceStrategyList = priceStrategyBean.getStrategys() == null ? new ArrayList<>() : priceStrategyBean.getStrategys();
        // getString gives null for an absent key and parseArray returns null for null text; both
        // end as an empty list below.
        List<MemberLevelBean> levels = JSON.parseArray(jsonObject.getString("memberLevels"), MemberLevelBean.class);
        memberLevelList = levels == null ? new ArrayList<>() : levels;
        List<WhiteListItemBean> whites = JSON.parseArray(jsonObject.getString("whiteList"), WhiteListItemBean.class);
        whiteList = whites == null ? new ArrayList<>() : whites;

        // 买家信息
        Tools.initGlide(this, jsonObject.getString("topPicture"), ivItemMembersPicUser, R.mipmap.pic_user);
        // Name, phone and linkman are read straight from the JSON, not from MemberBean.
        tvItemMembersCustomerName.setText(jsonObject.getString("customerName"));
        tvItemMembersPhone.setText(jsonObject.getString("telephone"));
        tvItemMembersRightContent.setText(memberBean.getApplyCheckStatusName());

        // 申请信息：an application shows its time, an invitation its own
        String createTime = Tools.isEmpty(memberBean.getApplyTime()) ? memberBean.getInviteTime() : memberBean.getApplyTime();
        llMemberAttributeCreateTime.setVisibility(Tools.isEmpty(createTime) ? View.GONE : View.VISIBLE);
        tvMemberAttributeCreateTime.setText(createTime);
        llMemberAttributeExamineTime.setVisibility(Tools.isEmpty(memberBean.getAgreeTime()) ? View.GONE : View.VISIBLE);
        tvMemberAttributeExamineTime.setText(memberBean.getAgreeTime());
        tvMemberAttributeReason.setText(memberBean.getApplyReason());
        tvMemberAttributeLinkman.setText(jsonObject.getString("linkman"));
        Tools.initGlide(this, memberBean.getVisitingCard(), ivMemberAttributePicture, R.mipmap.no_picture);
        llMemberAttributeRefuseReason.setVisibility(Tools.isEmpty(memberBean.getRebackMessage()) ? View.GONE : View.VISIBLE);
        tvMemberAttributeRefuseReason.setText(memberBean.getRebackMessage());

        // 会员属性：only a member ("20") has them to edit
        View llMemberAttributeEdit = findViewById(R.id.ll_member_attribute_edit);
        llMemberAttributeEdit.setVisibility("20".equals(memberBean.getApplyCheckStatus()) ? View.VISIBLE : View.GONE);
        etMemberAttributeNoteName.setText(memberBean.getCustomerMemoName());
        showPriceStrategy();
        // Points show without trailing zeros and never in exponent form: 120.50 shows as 120.5,
        // 100.00 as 100, and a missing value as 0.
        tvMemberAttributeShopIntegral.setText(memberBean.getPoints() == null ? "0" : memberBean.getPoints().stripTrailingZeros().toPlainString());
        etMemberAttributeErpShopCode.setText(memberBean.getInsideCustomerCode());
        showMemberLevel();
        // The adapter gets memberBean's paymentDistributions, which initNetworkSave later reads
        // from memberBean for the body, plus the three service flags from getFlag.
        MemberPaysAdapter memberPaysAdapter = new MemberPaysAdapter(memberBean.getPaymentDistributions(),
                getFlag(jsonObject, "isSupportBuyerTake"), getFlag(jsonObject, "isSupportDelivery"),
                getFlag(jsonObject, "isSupportExpressLogistics"));
        rvMemberAttributeLogistics.setAdapter(memberPaysAdapter);
        // Only 1 shows as selected; 0, 2 or any other value shows unselected.
        ivMemberAttributeDirectDeliveryFlagClick.setSelected(1 == memberBean.getDirectDeliveryFlag());
        ivItemMemberRoundCheck.setSelected(1 == memberBean.getShowShopFlag());
        showWhiteList();

        // 底部按键
        switch (String.valueOf(memberBean.getApplyCheckStatus())) {
            case "10":
                tvTitleContent.setText("会员审核");
                llMemberAttributeExamineApply.setVisibility(View.VISIBLE);
                tvMemberAttributeConfirm.setVisibility(View.GONE);
                break;
            case "20":
                tvTitleContent.setText("会员属性");
                llMemberAttributeExamineApply.setVisibility(View.GONE);
                tvMemberAttributeConfirm.setVisibility(View.VISIBLE);
                tvMemberAttributeConfirm.setText("保存");
                break;
            default:
                tvTitleContent.setText("邀请会员");
                llMemberAttributeExamineApply.setVisibility(View.GONE);
                tvMemberAttributeConfirm.setVisibility(View.VISIBLE);
                tvMemberAttributeConfirm.setText(R.string.invitation);
                break;
        }
    }

    /**
     * A missing flag counts as "" (service not opened); MemberPaysAdapter takes no null.
     */
    private String getFlag(JSONObject jsonObject, String key) {
        String flag = jsonObject.getString(key);
        return flag == null ? "" : flag;
    }

    private void showPriceStrategy() {
        // Marks as selected the item whose id equals the member's strategy, so the picker opens
        // with it ticked; with no match every item is cleared and the row reads 请选择. If two items
        // share the id, the later one's name is shown.
        String name = "";
        for (PriceStrategyBean.PriceStrategyItemBean itemBean : priceStrategyList) {
            itemBean.setSelect(TextUtils.equals(itemBean.getPriceStrategyId(), memberBean.getPriceStrategy()));
            if (itemBean.isSelect()) name = itemBean.getPriceStrategyName();
        }
        tvMemberAttributeConfirmPriceType.setText(Tools.isEmpty(name) ? "请选择" : name);
    }

    private void showMemberLevel() {
        // Same matching as showPriceStrategy, by level key; the name shown is the level's value.
        String name = "";
        for (MemberLevelBean levelBean : memberLevelList) {
            levelBean.setSelect(TextUtils.equals(levelBean.getKey(), memberBean.getMemberLevel()));
            if (levelBean.isSelect()) name = levelBean.getValue();
        }
        tvMemberAttributeMemberRankContent.setText(Tools.isEmpty(name) ? "请选择" : name);
    }

    /**
     * restrictCodes is the comma-joined codes of the whitelist items this member is in.
     */
    private void showWhiteList() {
        // Example: three items, two of them with customerInRestrict 1 and codes A and B, give
        // restrictCodes "A,B", joinNum 2, notJoinNum 1 and the text 已加入2个，未加入1个.
        int joinNum = 0;
        List<String> codes = new ArrayList<>();
        for (WhiteListItemBean itemBean : whiteList) {
            if (1 == itemBean.getCustomerInRestrict()) {
                joinNum++;
                codes.add(itemBean.getRestrictCode());
            }
        }
        // With no whitelist items, the restrictCodes and restrictNum the server sent stay as they
        // are, and the row reads 请选择 only when restrictNum is null.
        if (!whiteList.isEmpty()) {
            memberBean.setRestrictCodes(TextUtils.join(",", codes));
            MemberBean.RestrictNumBean restrictNum = new MemberBean.RestrictNumBean();
            restrictNum.setJoinNum(joinNum);
            // notJoinNum is the rest of the list, so the two counts always add up to its size.
            restrictNum.setNotJoinNum(whiteList.size() - joinNum);
            memberBean.setRestrictNum(restrictNum);
        }
        MemberBean.RestrictNumBean restrictNum = memberBean.getRestrictNum();
        tvMemberAttributeWhitelist.setText(restrictNum == null ? "请选择"
                : "已加入" + restrictNum.getJoinNum() + "个，未加入" + restrictNum.getNotJoinNum() + "个");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Until the detail has loaded every click here is ignored.
        if (memberBean == null) return;
        switch (view.getId()) {
            case R.id.ll_member_attribute_price_type_click: {
                Intent intent = new Intent(this, MemberPriceStrategiesActivity.class);
                // The picker gets the whole list as JSON, with select flags already set by
                // showPriceStrategy, and returns it under the same LIST extra.
                intent.putExtra(IntentCodes.LIST, JSON.toJSONString(priceStrategyList));
                startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_PRICE_STRATEGIES_REQUEST_CODE);
                break;
            }
            case R.id.ll_member_attribute_member_rank_click: {
                Intent intent = new Intent(this, MemberLevelsActivity.class);
                intent.putExtra(IntentCodes.LIST, JSON.toJSONString(memberLevelList));
                startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_LEVELS_REQUEST_CODE);
                break;
            }
            case R.id.tv_member_attribute_product_whitelist: {
                Intent intent = new Intent(this, MemberMarketingActivity.class);
                intent.putExtra(IntentCodes.PRODUCT_WHITELIST_LIST, JSON.toJSONString(whiteList));
                startActivityForResult(intent, IntentCodes.PRODUCT_WHITELIST_CODE);
                break;
            }
            case R.id.ll_member_attribute_direct_delivery_flag: {
                // Flips the flag in memberBean only; the server sees it on save. 1 becomes 0,
                // while 0 or any other value becomes 1.
                memberBean.setDirectDeliveryFlag(1 == memberBean.getDirectDeliveryFlag() ? 0 : 1);
                ivMemberAttributeDirectDeliveryFlagClick.setSelected(1 == memberBean.getDirectDeliveryFlag());
                break;
            }
            case R.id.iv_item_member_round_check_click: {
                // Same toggle rule as the direct delivery flag, applied to showShopFlag.
                memberBean.setShowShopFlag(1 == memberBean.getShowShopFlag() ? 0 : 1);
                ivItemMemberRoundCheck.setSelected(1 == memberBean.getShowShopFlag());
                break;
            }
            case R.id.tv_member_attribute_confirm: {
                Tools.hideKeyboard(this, view.getWindowToken());
                // A member saves its attributes; any other status that reaches here invites, since
                // for "10" this button is hidden.
                if ("20".equals(memberBean.getApplyCheckStatus())) {
                    initNetworkSave();
                } else {
                    initNetworkInvite();
                }
                break;
            }
            case R.id.tv_member_attribute_agree_apply: {
                // Approve sends no body; passing null as the reason picks the bodyless PUT in
                // initNetworkExamine.
                initNetworkExamine("approve", null);
                break;
            }
            case R.id.tv_member_attribute_refuse: {
                // The dialog does not close itself on confirm, so an empty reason keeps it open.
                if (refuseDialog == null) {
                    refuseDialog = new EditDialog(this, "拒绝理由", "", (index, editText) -> {
                        // Only index 1 acts; the reason is trimmed, so a reason made only of
                        // spaces counts as empty.
                        if (1 == index) {
                            String reason = editText.getText().toString().trim();
                            if (Tools.isEmpty(reason)) {
                                Toast.makeText(getApplicationContext(), "请输入拒绝理由", Toast.LENGTH_SHORT).show();
                            } else {
                                Tools.hideKeyboard(this, editText.getWindowToken());
                                refuseDialog.dismiss();
                                initNetworkExamine("refuse", reason);
                            }
                        }
                    });
                }
                // Shown again on every refuse click, on the same dialog object.
                refuseDialog.show();
                break;
            }
        }
    }

    /**
     * PUT members/{customerCode}/approve without a body, or PUT members/{customerCode}/refuse with
     * {"rebackMessage": reason}. An approved buyer is a member now, so the screen reloads in the
     * edit mode; a refusal closes it.
     */
    private void initNetworkExamine(String action, String reason) {
        showLoading();
        // Any action other than "approve" is treated as a refusal, both for the message and for
        // closing the screen.
        boolean approve = "approve".equals(action);
        OkGoUtil.OnOkGoListener listener = changeListener(approve ? "已通过该买家的会员申请" : "已拒绝该买家的会员申请",
                approve, () -> initNetworkExamine(action, reason));
        String url = Constant.URL_MEMBERS_V2 + "/" + customerCode + "/" + action;
        // A null reason means approve; refuse always arrives here with a non-empty reason from the
        // dialog.
        if (reason == null) {
            OkGoUtil.getInstance().put(this, url, listener);
        } else {
            JSONObject jsonObject = new JSONObject();
            // The reason goes under rebackMessage, the same name MemberBean reads back as the
            // refusal text this screen shows.
            jsonObject.put("rebackMessage", reason);
            OkGoUtil.getInstance().put(this, url, jsonObject.toJSONString(), listener);
        }
    }

    /**
     * POST members/{customerCode}/invite with {"customerId": …}.
     */
    private void initNetworkInvite() {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        // customerId comes only from the intent; the loaded detail does not supply it.
        jsonObject.put("customerId", customerId);
        OkGoUtil.getInstance().post(this, Constant.URL_MEMBERS_V2 + "/" + customerCode + "/invite", jsonObject.toJSONString(),
                changeListener("邀请已发送", false, this::initNetworkInvite));
    }

    /**
     * PUT members/{customerCode} with the editable attributes as JSON.
     */
    private void initNetworkSave() {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        // The note name and ERP code are read from the edit fields at save time; the other values
        // come from memberBean, which the pickers and toggles have updated.
        jsonObject.put("customerMemoName", etMemberAttributeNoteName.getText().toString().trim());
        jsonObject.put("insideCustomerCode", etMemberAttributeErpShopCode.getText().toString().trim());
        jsonObject.put("priceStrategy", memberBean.getPriceStrategy());
        jsonObject.put("memberLevel", memberBean.getMemberLevel());
        jsonObject.put("paymentDistributions", memberBean.getPaymentDistributions());
        jsonObject.put("directDeliveryFlag", memberBean.getDirectDeliveryFlag());
        jsonObject.put("showShopFlag", memberBean.getShowShopFlag());
        // Holds the comma-joined codes set by showWhiteList, or the server's value when the
        // whitelist was empty.
        jsonObject.put("restrictCodes", memberBean.getRestrictCodes());
        OkGoUtil.getInstance().put(this, Constant.URL_MEMBERS_V2 + "/" + customerCode, jsonObject.toJSONString(),
                changeListener("保存成功", false, this::initNetworkSave));
    }

    /**
     * The answer to a change: on 200 the caller's list is told to reload (RESULT_OK) and this
     * screen reloads or closes; any other answer shows the server's message.
     */
    private OkGoUtil.OnOkGoListener changeListener(String done, boolean reload, Runnable retry) {
        return new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // Loading is hidden in both the success and the error callback.
                hideLoading();
                // Only recode and msg are needed here, so the answer is parsed as the plain
                // BaseBean.
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                if (200 == baseBean.getRecode()) {
                    Toast.makeText(context.getApplicationContext(), done, Toast.LENGTH_SHORT).show();
                    // Set before reloading or finishing, so the list gets RESULT_OK whenever this
                    // screen closes afterwards.
                    setResult(RESULT_OK);
                    if (reload) {
                        // After approval the reload brings the member back as "20", so
                        // initMemberView switches the screen to the edit mode.
                        initNetworkMember();
                    } else {
                        finish();
                    }
                } else {
                    // The screen stays open with the user's edits, so the action can be tried
                    // again.
                    DialogUtils.getInstance().showTipsDialog(context, "", baseBean.getMsg(), getString(R.string.i_see), null);
                }
            }

            @Override
            public void onError(View view) {
                // On a network error the screen stays as it is; a retry goes through onReload.
                hideLoading();
            }

            @Override
            public void onReload() {
                // Re-runs the whole request the caller built, loading view included.
                retry.run();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a result without data, or a result that arrives before the detail
        // has loaded changes nothing.
        if (resultCode != RESULT_OK || data == null || memberBean == null) return;
        switch (requestCode) {
            case IntentCodes.MEMBER_ATTRIBUTE_PRICE_STRATEGIES_REQUEST_CODE: {
                String list = data.getStringExtra(IntentCodes.LIST);
                if (Tools.isEmpty(list)) return;
                // The returned list replaces the old one; the member takes the id of the item
                // marked select, or the last one if several are marked.
                priceStrategyList = JSON.parseArray(list, PriceStrategyBean.PriceStrategyItemBean.class);
                for (PriceStrategyBean.PriceStrategyItemBean itemBean : priceStrategyList) {
                    if (itemBean.isSelect()) memberBean.setPriceStrategy(itemBean.getPriceStrategyId());
                }
                // If no item came back selected, the member keeps its earlier strategy and
                // showPriceStrategy marks that one selected again.
                showPriceStrategy();
                break;
            }
            case IntentCodes.MEMBER_ATTRIBUTE_LEVELS_REQUEST_CODE: {
                String list = data.getStringExtra(IntentCodes.LIST);
                if (Tools.isEmpty(list)) return;
                // Same handling as the price strategies, by level key.
                memberLevelList = JSON.parseArray(list, MemberLevelBean.class);
                for (MemberLevelBean levelBean : memberLevelList) {
                    if (levelBean.isSelect()) memberBean.setMemberLevel(levelBean.getKey());
                }
                showMemberLevel();
                break;
            }
            case IntentCodes.PRODUCT_WHITELIST_CODE: {
                // An empty whitelist comes back without the extra.
                String list = data.getStringExtra(IntentCodes.PRODUCT_WHITELIST_LIST);
                // Returning here keeps the previous list and restrictCodes.
                if (Tools.isEmpty(list)) return;
                whiteList = JSON.parseArray(list, WhiteListItemBean.class);
                // showWhiteList recomputes restrictCodes and the joined and not-joined counts from
                // the new list.
                showWhiteList();
                break;
            }
        }
    }
}
