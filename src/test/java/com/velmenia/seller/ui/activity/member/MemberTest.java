/*
 * Tests the member screens against the members part of the backend state. This covers the home
 * tile that leads to the applications tab, and MemberManageActivity's applications and cooperating
 * tabs with paging, refresh and recreation. It also covers MemberSearchActivity in its apply and
 * invitation kinds, and MemberAttributeActivity for approving, refusing, inviting and editing.
 * Screens are chained by reading the started intent and launching it with follow, and results are
 * carried back by hand with receiveResult. Helpers read rows from adapter data as customer names,
 * find tab fragments by the pager's fragment tag, and wait 1100 ms of looper time before row taps
 * because the lists ignore quick repeats.
 */
package com.velmenia.seller.ui.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.AppTestBase;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.member.MemberSearchItemBean;
import com.velmenia.seller.ui.activity.MainActivity;
import com.velmenia.stub.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The member lists, search, invitation, the member detail and its pickers. */
public class MemberTest extends AppTestBase {

    @Test
    public void pendingMembersTileOpensApplicationsTab() {
        storeLogin();
        MainActivity main = launch(MainActivity.class);
        GridView tips = main.findViewById(R.id.gv_home_shop_goods_tips);
        await(() -> findText(tips, "待审核会员") != null);
        View tile = findText(tips, "待审核会员");
        while (tile.getParent() != tips) tile = (View) tile.getParent();
        // Passes the one-second guard against quick repeated taps before clicking the tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tips.performItemClick(tile, tips.indexOfChild(tile), 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberManageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OP_MC_MEMBER", started.getStringExtra("FRAGMENT_FLAG"));

        MemberManageActivity manage = launch(MemberManageActivity.class, started);
        TabLayout tabs = manage.findViewById(R.id.tab_member_manage);
        // The OP_MC_MEMBER flag opens the screen on the applications tab, index 0.
        assertEquals("待审核", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        RecyclerView apply = list(manage, 0);
        await(() -> rows(apply).size() == 3);
        assertEquals(List.of("上城区水果摊", "滨江区便利店", "西湖区茶饮店"), rows(apply));
        assertTrue(texts(apply).contains("上城区水果摊"));
    }

    @Test
    public void cooperativeTabPagesToItsEndAndRefreshes() {
        // Turns every pending application, status 10, into status 30 so the applications tab is
        // empty. The launch below carries no flag and opens on the cooperating tab.
        for (Object m : backend.state.getJSONObject("members").getJSONArray("members")) {
            if ("10".equals(((JSONObject) m).getString("applyCheckStatus"))) ((JSONObject) m).put("applyCheckStatus", "30");
        }
        storeLogin();
        MemberManageActivity manage = launch(MemberManageActivity.class);
        TabLayout tabs = manage.findViewById(R.id.tab_member_manage);
        assertEquals("已合作", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        // No applications: the tab says so and hides its search entry.
        RecyclerView apply = list(manage, 0);
        await(() -> texts(apply).contains("目前没有待审核会员"));
        assertEquals(View.GONE, fragmentView(manage, 0).findViewById(R.id.tv_members).getVisibility());

        // 12 members in pages of 10: scrolling to the end loads page 2, and there it ends.
        RecyclerView cooperative = list(manage, 1);
        await(() -> rows(cooperative).size() >= 10);
        // Scrolling to the last adapter item triggers the load of page 2.
        cooperative.scrollToPosition(cooperative.getAdapter().getItemCount() - 1);
        await(() -> rows(cooperative).size() == 12);
        assertEquals("杭州鲜果超市", rows(cooperative).get(11));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cooperative.getAdapter();
        // The load-more status reaches End once the second page, holding the last 2 of 12 rows,
        // has loaded.
        await(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);

        // Pull to refresh reloads page 1, showing a member who came meanwhile.
        JSONObject newcomer = Backend.copy(member("C2004"));
        newcomer.put("customerCode", "C2099");
        newcomer.put("customerName", "新来的会员");
        newcomer.put("telephone", "");
        newcomer.put("inviteTime", "2099-01-01 00:00:00");
        backend.state.getJSONObject("members").getJSONArray("members").add(newcomer);
        ((SmartRefreshLayout) fragmentView(manage, 1).findViewById(R.id.refresh_layout)).autoRefresh();
        await(() -> !rows(cooperative).isEmpty() && "新来的会员".equals(rows(cooperative).get(0)));
        // Its row shows no phone, not the one its recycled view showed before.
        assertEquals("", ((TextView) rowWith(cooperative, "新来的会员").findViewById(R.id.tv_item_members_phone)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreReloadsFromTheFirstPage() {
        storeLogin();
        MemberManageActivity manage = launch(MemberManageActivity.class);
        RecyclerView cooperative = list(manage, 1);
        await(() -> rows(cooperative).size() == 10);
        // With 12 cooperating members the first page has 10. After the failure and reload,
        // scrolling again fetches the last 2.
        failLoadMoreAndReload(cooperative);
        await(() -> rows(cooperative).size() == 12);

        // The same in a search among the cooperating members, which matches all 12 phones.
        fragmentView(manage, 1).findViewById(R.id.tv_members).performClick();
        MemberSearchActivity search = (MemberSearchActivity) follow(manage);
        RecyclerView rv = search.findViewById(R.id.rv_refresh_layout_list);
        // The keyword matches all 12 phones, so the same 10-then-2 paging applies in search.
        search("1380000", search);
        await(() -> rows(rv).size() == 10);
        failLoadMoreAndReload(rv);
        await(() -> rows(rv).size() == 12);
    }

    @Test
    public void theMemberTabsComeBackWhenTheScreenIsRecreated() {
        storeLogin();
        MemberManageActivity manage = launch(MemberManageActivity.class);
        await(() -> rows(list(manage, 1)).size() == 10);
        // Both tabs are checked on the recreated instance, the cooperating tab with 10 rows and
        // the applications tab with its 3.
        MemberManageActivity again = (MemberManageActivity) controllerOf(manage).recreate().get();
        await(() -> rows(list(again, 1)).size() == 10);
        await(() -> rows(list(again, 0)).size() == 3);
    }

    @Test
    public void searchWithinAListKindAndOpenARow() {
        storeLogin();
        Intent intent = new Intent(context(), MemberManageActivity.class).putExtra("FRAGMENT_FLAG", "OP_MC_MEMBER");
        MemberManageActivity manage = launch(MemberManageActivity.class, intent);
        View entry = fragmentView(manage, 0).findViewById(R.id.tv_members);
        // The search entry is hidden when there are no applications, so the test waits for it to
        // appear before clicking.
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        // peek leaves the intent in place for follow to launch.
        Intent sent = shadowOf(manage).peekNextStartedActivity();
        // URL_LAST_NAME picks the search kind: apply here, and invitation in the next test.
        assertEquals("apply", sent.getStringExtra("URL_LAST_NAME"));
        MemberSearchActivity search = (MemberSearchActivity) follow(manage);
        RecyclerView rv = search.findViewById(R.id.rv_refresh_layout_list);

        // A member who is not applying is not found among the applications.
        search("宁波", search);
        await(() -> texts(rv).contains("没有找到“宁波”待审核会员的相关记录"));
        search("滨江", search);
        await(() -> rows(rv).equals(List.of("滨江区便利店")));
        tapRow(rv, "滨江区便利店");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MemberAttributeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C3102", detail.getStringExtra("CUSTOMER_CODE"));
    }

    @Test
    public void inviteABuyerFromTheInvitationSearch() {
        storeLogin();
        MemberManageActivity manage = launch(MemberManageActivity.class);
        click(manage.getWindow().getDecorView(), "邀请");
        Intent toSearch = shadowOf(manage).peekNextStartedActivity();
        assertEquals("invitation", toSearch.getStringExtra("URL_LAST_NAME"));
        MemberSearchActivity search = (MemberSearchActivity) follow(manage);
        RecyclerView rv = search.findViewById(R.id.rv_refresh_layout_list);
        search("临平", search);
        await(() -> rows(rv).equals(List.of("临平区水果店")));

        click(rowWith(rv, "临平区水果店"), "邀请");
        Intent toDetail = shadowOf(search).peekNextStartedActivity();
        // A row in the invitation results passes a CUSTOMER_ID, not a CUSTOMER_CODE.
        assertEquals("9302", toDetail.getStringExtra("CUSTOMER_ID"));
        MemberAttributeActivity detail = (MemberAttributeActivity) follow(search);
        // contentEquals compares against the CharSequence the TextView holds, without converting
        // it with toString.
        await(() -> "邀请会员".contentEquals(detail.tvTitleContent.getText()));
        // In invite mode the edit block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_member_attribute_edit).getVisibility());
        detail.tvMemberAttributeConfirm.performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Inviting puts the member straight into status 20, the same status that approval gives in
        // approveAnApplication.
        assertEquals("20", member("C3302").getString("applyCheckStatus"));
        assertFalse(member("C3302").getString("inviteTime").isEmpty());

        // The results go back: the search closes and the cooperating tab reloads with the new member.
        shadowOf(search).receiveResult(toDetail, Activity.RESULT_OK, new Intent());
        assertTrue(search.isFinishing());
        // Forwards the search screen's own result code to the manage screen, which then reloads
        // tab 1 with the invited member first.
        shadowOf(manage).receiveResult(toSearch, shadowOf(search).getResultCode(), new Intent());
        RecyclerView cooperative = list(manage, 1);
        await(() -> !rows(cooperative).isEmpty() && "临平区水果店".equals(rows(cooperative).get(0)));
    }

    @Test
    public void approveAnApplication() {
        storeLogin();
        MemberAttributeActivity screen = detail("C3101");
        assertEquals("会员审核", screen.tvTitleContent.getText().toString());
        assertEquals("想长期在贵店进货", screen.tvMemberAttributeReason.getText().toString());
        assertEquals(View.GONE, screen.llMemberAttributeExamineTime.getVisibility());

        screen.tvMemberAttributeAgreeApply.performClick();
        // Approving switches the title to the attribute mode, and the result code is already OK.
        await(() -> "会员属性".contentEquals(screen.tvTitleContent.getText()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("20", member("C3101").getString("applyCheckStatus"));
        // The examine time shown is the agreeTime the backend stored.
        assertEquals(member("C3101").getString("agreeTime"), screen.tvMemberAttributeExamineTime.getText().toString());
        assertEquals(View.VISIBLE, screen.llMemberAttributeExamineTime.getVisibility());
        assertEquals("保存", screen.tvMemberAttributeConfirm.getText().toString());
    }

    @Test
    public void refuseNeedsAReasonAndAHandledApplicationSaysSo() {
        storeLogin();
        MemberAttributeActivity screen = detail("C3102");
        screen.tvMemberAttributeRefuse.performClick();
        Dialog dialog = latestDialog();
        View root = dialog.getWindow().getDecorView();
        // An empty reason is rejected on the screen with a toast. The dialog stays open and the
        // member's status does not change.
        click(root, "确定");
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("10", member("C3102").getString("applyCheckStatus"));

        ((EditText) root.findViewById(R.id.et_dialog_edit_content)).setText("暂不供货该区域");
        click(root, "确定");
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("30", member("C3102").getString("applyCheckStatus"));
        assertEquals("暂不供货该区域", member("C3102").getString("rebackMessage"));

        // Someone else handled C3103 meanwhile: approving it shows the server's message.
        MemberAttributeActivity other = detail("C3103");
        // Changes the backend after the screen has loaded, so the screen still offers approval but
        // the server refuses it.
        member("C3103").put("applyCheckStatus", "20");
        other.tvMemberAttributeAgreeApply.performClick();
        await(() -> latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains("该申请已处理"));
        assertFalse(other.isFinishing());
        // The refused approval leaves the result at RESULT_CANCELED, the default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());

        // The refused one has left the applications tab.
        MemberManageActivity manage = launch(MemberManageActivity.class,
                new Intent(context(), MemberManageActivity.class).putExtra("FRAGMENT_FLAG", "OP_MC_MEMBER"));
        RecyclerView apply = list(manage, 0);
        // Of the three applications, C3102 was refused and C3103 set to 20, which leaves one.
        await(() -> rows(apply).equals(List.of("上城区水果摊")));
    }

    @Test
    public void editAMemberThroughThePickersAndSave() {
        storeLogin();
        // A price strategy name may hold quotes.
        Backend.find(backend.state.getJSONObject("members").getJSONArray("strategys"), "priceStrategyId", "PS03").put("priceStrategyName", "\"大客户\"价");
        MemberAttributeActivity screen = detail("C2002");
        assertEquals("会员属性", screen.tvTitleContent.getText().toString());
        assertEquals("零售价", screen.tvMemberAttributeConfirmPriceType.getText().toString());
        // The whitelist line counts the joined and not-joined entries, 0 of 3 here.
        assertEquals("已加入0个，未加入3个", screen.tvMemberAttributeWhitelist.getText().toString());
        screen.etMemberAttributeNoteName.setText("宁波老李");
        screen.etMemberAttributeErpShopCode.setText("ERP-NB-02");

        pick(screen, screen.llMemberAttributePriceTypeClick, picker -> tapRow(picker.findViewById(R.id.rv_refresh_layout_list), "\"大客户\"价"));
        assertEquals("\"大客户\"价", screen.tvMemberAttributeConfirmPriceType.getText().toString());
        pick(screen, screen.llMemberAttributeMemberRankClick, picker -> tapRow(picker.findViewById(R.id.rv_refresh_layout_list), "金卡会员"));
        assertEquals("金卡会员", screen.tvMemberAttributeMemberRankContent.getText().toString());
        // Whitelist: one tap selects a row; select-all selects every row, and again clears them.
        pick(screen, screen.tvMemberAttributeWhitelist, picker -> {
            RecyclerView rv = picker.findViewById(R.id.rv_refresh_layout_list);
            tapRow(rv, "进口水果专供");
            // chosen reads the marks of attached child rows only, so these checks rely on all
            // three rows being laid out.
            await(() -> chosen(rv).equals(List.of(true, false, false)));
            click(picker.getWindow().getDecorView(), "全选");
            await(() -> chosen(rv).equals(List.of(true, true, true)));
            click(picker.getWindow().getDecorView(), "全选");
            await(() -> chosen(rv).equals(List.of(false, false, false)));
            tapRow(rv, "冷链海鲜");
            click(picker.getWindow().getDecorView(), "确定");
        });
        // Only the row tapped after the second select-all is still chosen.
        assertEquals("已加入1个，未加入2个", screen.tvMemberAttributeWhitelist.getText().toString());

        // Payment rows: express offers online payment only; untick it. Direct delivery on.
        View express = rowWith(screen.rvMemberAttributeLogistics, "快递物流");
        // Unticks online payment in the express row. The save below finds that row at index 2 of
        // paymentDistributions.
        express.findViewById(R.id.iv_item_member_round_check_click).performClick();
        screen.llMemberAttributeDirectDeliveryFlag.performClick();
        assertTrue(screen.ivMemberAttributeDirectDeliveryFlagClick.isSelected());

        screen.tvMemberAttributeConfirm.performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject saved = member("C2002");
        assertEquals("宁波老李", saved.getString("customerMemoName"));
        assertEquals("ERP-NB-02", saved.getString("insideCustomerCode"));
        assertEquals("PS03", saved.getString("priceStrategy"));
        assertEquals("L3", saved.getString("memberLevel"));
        // restrictCodes holds the single whitelist code that was chosen.
        assertEquals("W002", saved.getString("restrictCodes"));
        assertEquals(1, saved.getIntValue("directDeliveryFlag"));
        assertEquals(0, saved.getJSONArray("paymentDistributions").getJSONObject(2).getJSONObject("paymentType").getIntValue("payOnline"));
        assertEquals(1, saved.getJSONArray("paymentDistributions").getJSONObject(0).getJSONObject("paymentType").getIntValue("payOnline"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Fails the load-more of a list of 10, reloads, and once 10 rows are back scrolls to their end again. */
    private static void failLoadMoreAndReload(RecyclerView rv) {
        failNextPageAndReload(rv);
        // Waits for the first page to return before scrolling to the end again, which triggers the
        // next load-more.
        await(() -> rows(rv).size() == 10);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    private static JSONObject member(String code) {
        return Backend.find(backend.state.getJSONObject("members").getJSONArray("members"), "customerCode", code);
    }

    private MemberAttributeActivity detail(String code) {
        Intent intent = new Intent(context(), MemberAttributeActivity.class).putExtra("CUSTOMER_CODE", code);
        MemberAttributeActivity screen = launch(MemberAttributeActivity.class, intent);
        // The empty view is gone once the member's data has loaded.
        await(() -> screen.empty.getVisibility() == View.GONE);
        return screen;
    }

    private static View fragmentView(MemberManageActivity manage, int tab) {
        ViewPager pager = manage.findViewById(R.id.vp_member_manage);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so a
        // tab's fragment can be found without the adapter.
        String tag = "android:switcher:" + pager.getId() + ":" + tab;
        // Waits for both the fragment and its view, since pages are attached during layout.
        await(() -> manage.getSupportFragmentManager().findFragmentByTag(tag) != null
                && manage.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return manage.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static RecyclerView list(MemberManageActivity manage, int tab) {
        return fragmentView(manage, tab).findViewById(R.id.rv_refresh_layout_list);
    }

    /** The names of the members the list holds, in order. */
    private static List<String> rows(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Casts every item to MemberSearchItemBean, so the helper suits only the member lists.
        for (Object item : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) names.add(((MemberSearchItemBean) item).getCustomerName());
        return names;
    }

    private static void search(String text, MemberSearchActivity search) {
        ((EditText) search.findViewById(R.id.et_title_search)).setText(text);
        click(search.getWindow().getDecorView(), "搜索");
    }

    private static View rowWith(RecyclerView rv, String text) {
        await(() -> findText(rv, text) != null);
        // Looks only at attached child rows. The await above makes sure one of them holds the
        // text.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(rv));
    }

    /** Taps the row, a while after the last tap (the lists ignore quick repeats). */
    private static void tapRow(RecyclerView rv, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        rowWith(rv, text).performClick();
        idle();
    }

    private static List<Boolean> chosen(RecyclerView rv) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View mark = rv.getChildAt(i).findViewById(R.id.iv_item_member_promotion_chosen);
            // Rows without the mark view are skipped, so the list has one entry per selectable
            // row.
            if (mark != null) marks.add(mark.isSelected());
        }
        return marks;
    }

    /** Opens the picker the view starts, lets the test pick in it, and hands its result back. */
    private void pick(Activity from, View opener, Consumer<Activity> picking) {
        opener.performClick();
        // peek keeps the intent so it can serve as the request passed to receiveResult.
        Intent sent = shadowOf(from).peekNextStartedActivity();
        Activity picker = follow(from);
        picking.accept(picker);
        // The picking step must end the picker itself, either through a confirm or through a
        // selection.
        assertTrue(picker.isFinishing());
        // Returns the picker's result code and intent to the opener as the answer to that request.
        shadowOf(from).receiveResult(sent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
