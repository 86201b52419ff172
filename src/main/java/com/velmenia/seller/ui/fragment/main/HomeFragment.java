/*
 * Drives the seller home screen: it loads the signed-in user, lays out the screen by review status
 * and account type, then loads shop figures and pending-task counts. The user request fills
 * authoritys before it starts the index load and builds the common-function grid. Both grids and
 * the task tips are filtered by that list. homeBean, isSelectTopLeft, isSevenDays and the eye
 * icon's selected state are shared by the tab, period and eye handlers. Those handlers all redraw
 * through initTopAmount from the cached data without a new request. onResume also starts the index
 * load on its own, so it can run before the user data has arrived.
 */
package com.velmenia.seller.ui.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.AmountBean;
import com.velmenia.seller.bean.HomeBean;
import com.velmenia.seller.bean.HomeCommonFunctionsBean;
import com.velmenia.seller.bean.InnerOrderBean;
import com.velmenia.seller.bean.MessageCountBean;
import com.velmenia.seller.bean.UserDataBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.RuleActivity;
import com.velmenia.seller.ui.activity.live.MyLivePusherActivity;
import com.velmenia.seller.ui.activity.member.MemberManageActivity;
import com.velmenia.seller.ui.activity.my.AccountNumberSettingActivity;
import com.velmenia.seller.ui.activity.order.BaseOrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderStopActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.ui.adapter.HomeCommonFunctionAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.CornerImageView;
import com.velmenia.seller.widget.SingleGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMainFragment {
    /**
     * Holder passed to emptyLoadingView and emptyView for the loading and no-network states;
     * hidden once a response comes back.
     */
    @BindView(R.id.empty)
    LinearLayout empty;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_home_user_top_picture)
    CornerImageView ivHomeUserTopPicture;
    @BindView(R.id.tv_home_custom_name)
    TextView tvHomeCustomName;
    @BindView(R.id.tv_home_sales_this_month_company)
    TextView tvHomeSalesThisMonthCompany;
    @BindView(R.id.tv_home_sales_this_month)
    TextView tvHomeSalesThisMonth;
    @BindView(R.id.tv_home_seven_day_order_amount)
    TextView tvHomeSevenDayOrderAmount;
    @BindView(R.id.tv_home_seven_day_order_amount_company)
    TextView tvHomeSevenDayOrderAmountCompany;
    @BindView(R.id.tv_home_seven_day_order_number)
    TextView tvHomeSevenDayOrderNumber;
    /**
     * Pending-task section, visible only when initShopTips produced at least one tip.
     */
    @BindView(R.id.ll_home_shop_goods_tips_is_show)
    View llHomeShopGoodsTipsIsShow;

    /**
     * Sales figures block, hidden for customType 8 and shown for other types.
     */
    @BindView(R.id.ll_home_shop_amount_is_show)
    View llHomeShopAmountIsShow;

    /**
     * Common-function section, visible only when initCommonFunction matched at least one
     * authority.
     */
    @BindView(R.id.ll_home_common_functions_tips_is_show)
    View llHomeCommonFunctionsTipsIsShow;
    /**
     * Shown when the user's checkStatus is anything other than "20"; in that case the index and
     * function loads are skipped.
     */
    @BindView(R.id.ll_home_authority_empty)
    View llHomeAuthorityEmpty;

    /**
     * Shown only for customType 8 users who hold none of the six common-function authorities.
     */
    @BindView(R.id.ll_home_role_child)
    View llHomeRoleChild;

    @BindView(R.id.ll_home_top)
    View llHomeTop;
    @BindView(R.id.ll_home_toolbar)
    View llHomeToolbar;


    private SingleGridView gvHomeShopGoodsTips;
    private SingleGridView gvHomeCommonFunctions;
    /**
     * Eye toggle: selected means the amounts are masked with stars. Its state is saved under
     * IS_HOME_SHOW_MONTH and restored after each successful index load.
     */
    private ImageView ivHomeSalesThisMonthIsShow;
    private TextView tvFragmentHomeTopLeft;
    private TextView tvFragmentHomeTopRight;
    /**
     * Made visible in initCommonFunction when OP_MC_INNER_ORDER or OP_MC_LIVE is present; this
     * code never hides it again.
     */
    private View llFragmentHomeTopShow;
    private TextView tvFragmentHomeSalesTips;
    private TextView tvFragmentHomeOrderAmountTips;
    private TextView tvFragmentHomeOrderNumberTips;
    /**
     * Opens the 7-day/today chooser; initTopAmount shows it only while the left tab is selected.
     */
    private View tvFragmentHomeSwitchData;
    private TextView tvHomeQualificationsClick;
    private Button btHomeQualificationsClick;

    /**
     * The most recently created period dialog; its item click dismisses it and onDestroy cancels
     * it.
     */
    private AlertDialog bottomDialog;


    /**
     * Starts as an empty bean and is replaced only by a successful index response.
     */
    private HomeBean homeBean = new HomeBean();
    /**
     * Authority strings of the current user. It starts empty, so tips built before the user has
     * loaded match nothing.
     */
    private List<String> authoritys = new ArrayList<>();
    /**
     * Makes onMainListener.saveLogin fire at most once per fragment instance, on the first
     * successful user load that finds a listener set.
     */
    private boolean saveLogin = true;//是否是登录首页需保存菜单
    /**
     * True selects store sales figures from AmountBean; false selects inner-order figures from
     * InnerOrderBean.
     */
    private boolean isSelectTopLeft = true;//是否选中左边
    /**
     * Chooses 7-day (status) figures over today's figures; it has effect only while the left tab
     * is selected.
     */
    private boolean isSevenDays = true;//选中七天日期数据

    @Override
    public View getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_home with attachToRoot false, so the returned view is not yet added to
        // container.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        gvHomeShopGoodsTips = view.findViewById(R.id.gv_home_shop_goods_tips);
        gvHomeCommonFunctions = view.findViewById(R.id.gv_home_common_functions);
        ivHomeSalesThisMonthIsShow = view.findViewById(R.id.iv_home_sales_this_month_is_show);

        tvFragmentHomeTopLeft = view.findViewById(R.id.tv_fragment_home_top_left);
        tvFragmentHomeTopRight = view.findViewById(R.id.tv_fragment_home_top_right);
        llFragmentHomeTopShow = view.findViewById(R.id.ll_fragment_home_top_show);
        tvFragmentHomeSalesTips = view.findViewById(R.id.tv_fragment_home_sales_tips);
        tvFragmentHomeOrderAmountTips = view.findViewById(R.id.tv_fragment_home_order_amount_tips);
        tvFragmentHomeOrderNumberTips = view.findViewById(R.id.tv_fragment_home_order_number_tips);
        tvFragmentHomeSwitchData = view.findViewById(R.id.tv_fragment_home_switch_data);
        // The left tab starts selected and orange to match isSelectTopLeft's default. The right
        // tab's selected state is first set on the first toggle.
        tvFragmentHomeTopLeft.setSelected(isSelectTopLeft);

        tvHomeQualificationsClick = view.findViewById(R.id.tv_home_qualifications_click);
        btHomeQualificationsClick = view.findViewById(R.id.bt_home_qualifications_click);
        tvFragmentHomeTopLeft.setTextColor(ContextCompat.getColor(view.getContext(),R.color.orange));
        // Starts the user request, which on success chains into the index load and the function
        // grid.
        initNetworkCurrentUser();
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);

        tvFragmentHomeSwitchData.setOnClickListener(v -> {//点击切换天数
            // The chooser list is rebuilt on each click; the item handler below reads its labels
            // by position.
            final List<String> list = new ArrayList<>();
            list.add("7天内数据");
            list.add("当天数据");
            DialogBottomAdapter dialogBottomAdapter = new DialogBottomAdapter(list);
            dialogBottomAdapter.setOnItemClickListener((adapter, itemView, position) -> {
                bottomDialog.dismiss();
                // The mode is decided by comparing the tapped label text. Tapping position 1
                // ("当天数据") sets isSevenDays false.
                isSevenDays = "7天内数据".equals(list.get(position));
                // While amounts are masked, only the two labels below change and the numbers stay
                // as stars.
                if (!ivHomeSalesThisMonthIsShow.isSelected()) {
                    AmountBean amount = homeBean.getAmount();
                    double sevenDayAmount = isSevenDays?amount.getStatusAmount().doubleValue():amount.getTodayAmount().doubleValue();
                    // Example: 123456.78 is greater than 10000, becomes 12.345678, and shows as
                    // 12.34 万元. Exactly 10000 stays 10000.00 元, because the test is strictly
                    // greater.
                    if (sevenDayAmount > 10000) {//单位为万或元 保留两位小数
                        sevenDayAmount = sevenDayAmount / 10000;//转为万
                        tvHomeSevenDayOrderAmountCompany.setText("万元");
                    } else {
                        tvHomeSevenDayOrderAmountCompany.setText("元");
                    }
                    // BigDecimal.valueOf takes the decimal value of the double (5926.2, not its
                    // binary 5926.19999...), and ROUND_DOWN cuts it off at two places with no
                    // rounding up, so 9999.999 shows as 9999.99 元.
                    tvHomeSevenDayOrderAmount.setText(getString(R.string.money) + BigDecimal.valueOf(sevenDayAmount).setScale(2, BigDecimal.ROUND_DOWN));//订单金额
                    tvHomeSevenDayOrderNumber.setText(String.valueOf(isSevenDays?amount.getStatusCount():amount.getTodayCount()));//订单数量
                }
                tvFragmentHomeOrderAmountTips.setText(isSevenDays?"7天内订单金额":"当天订单金额");
                tvFragmentHomeOrderNumberTips.setText(isSevenDays?"7天内订单数量":"当天订单数量");
            });
            // The item listener reads the bottomDialog field. It is assigned here before the
            // dialog can receive a tap, so dismiss acts on this dialog.
            bottomDialog = DialogUtils.getInstance().createBottomDialog(v.getContext(), list, dialogBottomAdapter);
        });
        // Pull-to-refresh reruns the whole user-then-index chain. Each callback calls
        // finishRefresh to end the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout -> initNetworkCurrentUser());


        // Both tabs share this listener, and it flips the flag without checking which tab was
        // tapped. It then sets selection and colors on both tabs.
        View.OnClickListener onClickListener = v -> {
            isSelectTopLeft = !isSelectTopLeft;
            tvFragmentHomeTopLeft.setSelected(isSelectTopLeft);
            tvFragmentHomeTopRight.setSelected(!isSelectTopLeft);
            tvFragmentHomeTopLeft.setTextColor(ContextCompat.getColor(v.getContext(), isSelectTopLeft?R.color.orange:R.color.white));
            tvFragmentHomeTopRight.setTextColor(ContextCompat.getColor(v.getContext(), isSelectTopLeft?R.color.white:R.color.orange));
            // Redraws from the cached homeBean; no request is made.
            initTopAmount();
        };

        tvFragmentHomeTopLeft.setOnClickListener(onClickListener);
        tvFragmentHomeTopRight.setOnClickListener(onClickListener);

        view.findViewById(R.id.iv_home_setting).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), AccountNumberSettingActivity.class);
            startActivity(intent);
        });

        ivHomeSalesThisMonthIsShow.setOnClickListener(v -> {//点击查看隐藏
            boolean selected = ivHomeSalesThisMonthIsShow.isSelected();
            ivHomeSalesThisMonthIsShow.setSelected(!selected);
            ((BaseActivity) requireActivity()).editorUser.putBoolean("IS_HOME_SHOW_MONTH", !selected).commit();
            initTopAmount();
        });

        btHomeQualificationsClick.setOnClickListener(v -> {
            startActivity(new Intent(v.getContext(), RuleActivity.class));
        });

    }

    private void initNetworkCurrentUser() {//获取当前登录人信息
        // Shows the loading state in empty until one of the callbacks below replaces it.
        emptyLoadingView(empty);
        OkGoUtil.getInstance().get((BaseActivity) getActivity(), Constant.URL_CURRENT_USER, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String s) {
                refreshLayout.finishRefresh();
                UserDataBean userDataBean = JSON.parseObject(s, UserDataBean.class);
                UserDataBean.Data user = userDataBean.getUser();
                // The success path requires recode 200 and a non-null user; any other response
                // shows the server's msg in a toast.
                if (200 == userDataBean.getRecode() && user != null) {
                    ((BaseActivity)requireActivity()).editorUser.putString("USER_DATA", user.toString()).commit();//保存用户数据
                    Tools.initGlide(getActivity(), user.getTopPicture(), ivHomeUserTopPicture, R.mipmap.no_picture);//图片
                    tvHomeCustomName.setText(user.getCustomName());//店名
                    authoritys = user.getAuthorities(); //权限集合
                    int customType = user.getCustomType();
                    String checkStatus = user.getCheckStatus(); //审核状态
                    // Any checkStatus other than "20", including null, takes this branch. That
                    // skips initNetworkIndex and initCommonFunction, so the shop figures and grids
                    // are not loaded.
                    if (!"20".equals(checkStatus)) {//没有权限
                        llHomeAuthorityEmpty.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {//有权限
                        // customType 8 gets the plain layout: orange toolbar, no header image and
                        // no sales block.
                        if (customType == 8) {//没有任何常用功能权限时显示提示
                            // These six strings are the same ones initCommonFunction checks, so
                            // this hint appears exactly when that grid would come out empty.
                            if (!authoritys.contains("OP_MC_MEMBER") && !authoritys.contains("/agency/storeOrder/orderList/all") &&
                                    !authoritys.contains("/agency/deliveryOrder/list") && !authoritys.contains("OP_MC_RETURN_ORDERS")
                                    && !authoritys.contains("OP_MC_INNER_ORDER") && !authoritys.contains("OP_MC_LIVE")) {
                                llHomeRoleChild.setVisibility(View.VISIBLE);
                            } else {
                                llHomeRoleChild.setVisibility(View.GONE);
                            }
                            llHomeTop.setBackgroundResource(0);
                            llHomeToolbar.setBackgroundResource(R.color.orange);
                            llHomeShopAmountIsShow.setVisibility(View.GONE);//销售
                            llHomeAuthorityEmpty.setVisibility(View.GONE);
                        } else {
                            llHomeTop.setBackgroundResource(R.mipmap.bg_home);
                            llHomeToolbar.setBackgroundResource(0);
                            llHomeShopAmountIsShow.setVisibility(View.VISIBLE);//销售
                            llHomeAuthorityEmpty.setVisibility(View.GONE);
                            llHomeRoleChild.setVisibility(View.GONE);
                        }
                        // Runs after authoritys is assigned, so initShopTips filters against this
                        // user's authorities.
                        initNetworkIndex();//店内信息
                        initCommonFunction();
                    }
                    // Sits outside the checkStatus branch, so the listener is told after any
                    // successful user load, whether or not the user is approved.
                    if (saveLogin && onMainListener != null) {//登录首页更新菜单权限
                        saveLogin = false;
                        onMainListener.saveLogin();
                    }
                } else {
                    empty.setVisibility(View.GONE);
                    Toast.makeText(context.getApplicationContext(), userDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View noNetwork) {
                refreshLayout.finishRefresh();
                // Puts the no-network view into empty; onReload below retries the same request.
                emptyView(empty, noNetwork);
            }

            @Override
            public void onReload() {
                initNetworkCurrentUser();
            }
        });
    }

    /**
     * Fetches the shop figures and message counts, and is also called on every onResume.
     */
    private void initNetworkIndex() {

        OkGoUtil.getInstance().get((BaseActivity) getActivity(), Constant.URL_INDEX, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String s) {
                refreshLayout.finishRefresh();
                // empty is hidden for any response that reaches onSuccess, including one whose
                // recode is not 200.
                empty.setVisibility(View.GONE);
                // Only a successful response replaces homeBean; after a failed one the tab and
                // switch handlers keep reading the last loaded data.
                HomeBean bean = JSON.parseObject(s, HomeBean.class);
                if (200 == bean.getRecode()) {//成功
                    homeBean = bean;
                    // A missing key defaults to false, so amounts are visible unless the user
                    // chose to hide them.
                    boolean isShow = ((BaseActivity) requireActivity()).spUser.getBoolean("IS_HOME_SHOW_MONTH", false);
                    ivHomeSalesThisMonthIsShow.setSelected(isShow);
                    initTopAmount();
                    // The tips depend on authoritys. If this runs from onResume before the user
                    // load has finished, it filters against the previous or empty list.
                    initShopTips(homeBean.getMessageCount());
                } else {
                    Toast.makeText(context.getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View noNetwork) {
                refreshLayout.finishRefresh();
                emptyView(empty, noNetwork);
            }

            @Override
            public void onReload() {
                initNetworkIndex();
            }
        });
    }

    /**
     * Draws the three figures and their labels from homeBean, isSelectTopLeft and isSevenDays.
     * When the eye is selected it draws stars instead of the figures.
     */
    private void initTopAmount() {
        if (ivHomeSalesThisMonthIsShow.isSelected()) {
            tvHomeSalesThisMonth.setText(getString(R.string.money) + "******");
            tvHomeSevenDayOrderAmount.setText(getString(R.string.money) + "******");
            tvHomeSevenDayOrderNumber.setText("***");
        } else {
            AmountBean amount = homeBean.getAmount();
            InnerOrderBean innerOrder = homeBean.getInnerOrder();
            // Left tab uses the store order amount; right tab uses the inner-order amount.
            double atMonthAmount = isSelectTopLeft?amount.getOrderAmount().doubleValue():innerOrder.getAmount().doubleValue(); //本月订单金额
            // Same scaling as the period handler: values above 10000 are divided by 10000 and
            // labelled 万元.
            if (atMonthAmount > 10000) {//单位为万或元 保留两位小数
                atMonthAmount = atMonthAmount / 10000;//转为万
                tvHomeSalesThisMonthCompany.setText("万元");
            } else {
                tvHomeSalesThisMonthCompany.setText("元");
            }
            tvHomeSalesThisMonth.setText(getString(R.string.money) + BigDecimal.valueOf(atMonthAmount).setScale(2, BigDecimal.ROUND_DOWN));//本月订单金额


            // The nested ternary picks one of three sources. Left tab with 7 days uses
            // statusAmount, left tab with today uses todayAmount, and the right tab uses
            // innerOrder's yesterdayAmount.
            double sevenDayAmount = isSelectTopLeft?isSevenDays?amount.getStatusAmount().doubleValue():amount.getTodayAmount().doubleValue():innerOrder.getYesterdayAmount().doubleValue();
            if (sevenDayAmount > 10000) {//单位为万或元 保留两位小数
                sevenDayAmount = sevenDayAmount / 10000;//转为万
                tvHomeSevenDayOrderAmountCompany.setText("万元");
            } else {
                tvHomeSevenDayOrderAmountCompany.setText("元");
            }
            tvHomeSevenDayOrderAmount.setText(getString(R.string.money) + BigDecimal.valueOf(sevenDayAmount).setScale(2, BigDecimal.ROUND_DOWN));//订单金额
            // The count follows the same three-way choice as the amount above, then unboxes the
            // chosen value with intValue.
            tvHomeSevenDayOrderNumber.setText(String.valueOf((isSelectTopLeft?isSevenDays?amount.getStatusCount():amount.getTodayCount():innerOrder.getYesterdayNum()).intValue()));//订单数量 null时会异常
        }
        // Labels are updated even when the figures are masked, so they always match the current
        // tab and period.
        tvFragmentHomeSalesTips.setText(isSelectTopLeft?"总销售额(截止昨天)":"总成交额 (截止昨天)");
        tvFragmentHomeOrderAmountTips.setText(isSelectTopLeft?isSevenDays?"7天内订单金额":"当天订单金额":"昨天订单金额");
        tvFragmentHomeOrderNumberTips.setText(isSelectTopLeft?isSevenDays?"7天内订单数量":"当天订单数量":"昨天订单数量");
        // The period chooser is hidden on the right tab, whose figures come only from the
        // yesterday fields.
        tvFragmentHomeSwitchData.setVisibility(isSelectTopLeft?View.VISIBLE:View.GONE);



    }

    /**
     * 常用功能
     */
    private void initCommonFunction() {
        // Entries are added in a fixed order, each gated by one authority string.
        // OrderManageActivity and BaseOrderManageActivity each appear twice, and only the
        // FRAGMENT_FLAG value tells those entries apart.
        final List<HomeCommonFunctionsBean> homeCommonFunctionsBeanList = new ArrayList<>();
        if (authoritys.contains("OP_MC_MEMBER")) {//会员管理
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.mipmap.home_function01,
                    R.string.member_manage, MemberManageActivity.class, ""));
        }
        if (authoritys.contains("/agency/storeOrder/orderList/all")) {//订单管理
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.mipmap.home_function02,
                    R.string.order_manage, OrderManageActivity.class, "/agency/storeOrder/orderList/all"));
        }

        if (authoritys.contains("/agency/deliveryOrder/list")) {//配送管理
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.mipmap.home_function03,
                    R.string.delivery_manage, OrderManageActivity.class, "/agency/deliveryOrder/list"));
        }
        if (authoritys.contains("OP_MC_RETURN_ORDERS")) {//退货管理
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.drawable.ic_home_function04_44dp,
                    R.string.return_manage, BaseOrderManageActivity.class, "OP_MC_RETURN_ORDERS"));
        }
        if (authoritys.contains("OP_MC_INNER_ORDER")) {//内部订单管理
            // Holding either OP_MC_INNER_ORDER or OP_MC_LIVE reveals the top tab row.
            llFragmentHomeTopShow.setVisibility(View.VISIBLE);
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.mipmap.home_function04,
                    R.string.internal_order, BaseOrderManageActivity.class, "OP_MC_INNER_ORDER"));
        }

        if (authoritys.contains("OP_MC_LIVE")) {//我的直播
            llFragmentHomeTopShow.setVisibility(View.VISIBLE);
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(R.drawable.ic_home_function05_44dp,
                    R.string.my_live_pusher, MyLivePusherActivity.class, ""));
        }
        if (homeCommonFunctionsBeanList.isEmpty()) {
            llHomeCommonFunctionsTipsIsShow.setVisibility(View.GONE);
        } else {
            llHomeCommonFunctionsTipsIsShow.setVisibility(View.VISIBLE);
            HomeCommonFunctionAdapter homeFunctionAdapter = new HomeCommonFunctionAdapter(getContext(), homeCommonFunctionsBeanList);
            // The one-second guard uses the inherited lastClickTime, which the tips grid also
            // uses, so a tap on either grid blocks both. Example: taps at 5000 ms and 5800 ms
            // differ by 800, so the second tap is ignored.
            gvHomeCommonFunctions.setOnItemClickListener((parent, view, position, id) -> {
                final long nowTime = SystemClock.elapsedRealtime();
                if (nowTime - lastClickTime > 1000) {//只响应1秒钟
                    lastClickTime = nowTime;
                    // position indexes the same list handed to the adapter, so the tapped cell and
                    // the entry line up.
                    HomeCommonFunctionsBean homeCommonFunctionsBean = homeCommonFunctionsBeanList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), homeCommonFunctionsBean.getClassVo());
                    intent.putExtra("FRAGMENT_FLAG", homeCommonFunctionsBean.getFragmentFlag());
                    // The authority string or "" is passed as FRAGMENT_FLAG to the target
                    // activity.
                    startActivity(intent);
                }
            });
            gvHomeCommonFunctions.setAdapter(homeFunctionAdapter);
        }
    }


    /**
     * Builds up to five task tips in a fixed order, each gated by its authority string. The
     * authority string is also passed as the FRAGMENT_FLAG extra.
     */
    private void initShopTips(MessageCountBean messageCountBean) {
        final List<HomeCommonFunctionsBean> homeCommonFunctionsBeanList = new ArrayList<>();

        int applyMemberNum = messageCountBean.getApplyMemberNum();//待审核会员
        addShopTips(homeCommonFunctionsBeanList, "OP_MC_MEMBER", R.mipmap.home_hint01, applyMemberNum,
                R.string.wait_examine_member, MemberManageActivity.class);

        int quotePrice = messageCountBean.getQuotePrice();//待报价
        addShopTips(homeCommonFunctionsBeanList, "/agency/storeOrder/orderList/14", R.mipmap.home_hint02, quotePrice,
                R.string.quoted_price, OrderManageActivity.class);

        int toPay = messageCountBean.getToPay();//待付款
        addShopTips(homeCommonFunctionsBeanList, "/agency/storeOrder/orderList/16", R.mipmap.home_hint03, toPay,
                R.string.payment, OrderManageActivity.class);

        int deal = messageCountBean.getDeal();//待发货
        addShopTips(homeCommonFunctionsBeanList, "/agency/storeOrder/orderList/20", R.mipmap.home_hint04, deal,
                R.string.ship, OrderManageActivity.class);

        int applyStopDelivery = messageCountBean.getApplyStopDelivery();//停止配送
        addShopTips(homeCommonFunctionsBeanList, "/agency/deliveryOrder/stopDelivery", R.mipmap.home_hint05, applyStopDelivery,
                R.string.application_stop_delivery, OrderStopActivity.class);

        // With no matching authority the whole tips section is hidden, and the grid keeps whatever
        // adapter it had before.
        if (homeCommonFunctionsBeanList.isEmpty()) {
            llHomeShopGoodsTipsIsShow.setVisibility(View.GONE);
        } else {
            llHomeShopGoodsTipsIsShow.setVisibility(View.VISIBLE);
            HomeCommonFunctionAdapter homeFunctionAdapter = new HomeCommonFunctionAdapter(getContext(), homeCommonFunctionsBeanList);
            // Same one-second guard and position lookup as the common-function grid.
            gvHomeShopGoodsTips.setOnItemClickListener((parent, view, position, id) -> {
                final long nowTime = SystemClock.elapsedRealtime();
                if (nowTime - lastClickTime > 1000) {//只响应1秒钟
                    lastClickTime = nowTime;
                    HomeCommonFunctionsBean homeCommonFunctionsBean = homeCommonFunctionsBeanList.get(position);
                    String fragmentFlag = homeCommonFunctionsBean.getFragmentFlag();
                    Intent intent = new Intent();
                    intent.setClass(requireActivity(), homeCommonFunctionsBean.getClassVo());
                    intent.putExtra("FRAGMENT_FLAG", fragmentFlag);
                    startActivity(intent);
                }

            });
            gvHomeShopGoodsTips.setAdapter(homeFunctionAdapter);
        }

    }

    /**
     * 有对应权限时添加提示项
     */
    private void addShopTips(List<HomeCommonFunctionsBean> homeCommonFunctionsBeanList, String authority, int iconResId, int count, int nameResId, Class classVo) {
        // A tip is added whenever the authority is held, even when its count is zero.
        if (authoritys.contains(authority)) {
            homeCommonFunctionsBeanList.add(new HomeCommonFunctionsBean(iconResId, count, nameResId, classVo, authority));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Reloads the figures and tips on every resume, including the first. On the first resume
        // this can run alongside the user load started in initView.
        initNetworkIndex();
    }

    /**
     * Set by the host; while it is null, the first successful user load leaves saveLogin pending
     * for a later load.
     */
    private OnMainListener onMainListener;

    public void setOnMainListener(OnMainListener onMainListener) {
        this.onMainListener = onMainListener;
    }

    /**
     * Callback to the host, fired once after the first successful user load that finds a listener
     * set.
     */
    public interface OnMainListener {
        void saveLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the period dialog if one was created, so it does not outlive the fragment.
        if (bottomDialog != null) {
            bottomDialog.cancel();
        }
    }
}
