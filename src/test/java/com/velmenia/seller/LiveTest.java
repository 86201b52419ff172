/*
 * Robolectric tests of the live screens: the paged list of my lives (MyLivePusherActivity) and the
 * pusher screen (LivePusherActivity) it opens. openLive taps a row's action button and follows the
 * started intent, keeping that intent in opened so that a test can later hand the pusher's result
 * back to the list. goLive logs in, grants camera and microphone, opens live LV1001 and starts it,
 * then waits until the chat connection cim reports SELLER in ROOM. After that, the tests drive the
 * chat through cim, read the live's status in the backend's state, and read private fields of the
 * pusher through reflection.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmenia.seller.ui.activity.live.LivePusherActivity;
import com.velmenia.seller.ui.activity.live.MyLivePusherActivity;
import com.velmenia.stub.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class LiveTest extends AppTestBase {

    /**
     * These are the chat identities under which the seller and the room of LV1001 appear to cim.
     */
    private static final String SELLER = "seller_S1001";
    private static final String ROOM = "live_LV1001";

    /** The intent the list opened the pusher with, to hand its result back. */
    private Intent opened;

    private static JSONObject live(String code) {
        return Backend.find(backend.state.getJSONObject("lives").getJSONArray("lives"), "liveCode", code);
    }

    private static void grantCameraAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A private field of the app or of the device stand-in. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField only looks at the runtime class itself, so a field that a superclass
        // declares is not found and NoSuchFieldException is thrown.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Whether a dialog showing the text has been shown during the test. */
    private static boolean dialogShown(String text) {
        // All dialogs shown during the test are searched, so one that has already been dismissed
        // still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (findText(dialog.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    /** Taps the action button of the list row with this title and opens the screen it asks for. */
    private LivePusherActivity openLive(MyLivePusherActivity list, String title) {
        // The row exists only after the page answer arrives, so the test waits for its title
        // before looking up the button in the title's parent.
        await(() -> findText(root(list), title) != null);
        ((View) findText(root(list), title).getParent()).findViewById(R.id.tv_item_my_live_pusher_state_click).performClick();
        // peek, unlike get, leaves the intent queued, so it is still there for follow.
        opened = shadowOf(list).peekNextStartedActivity();
        return (LivePusherActivity) follow(list);
    }

    /** Logs in, opens live LV1001 from my lives and starts it until the chat has joined its room. */
    private LivePusherActivity goLive() {
        storeLogin();
        grantCameraAndMicrophone();
        LivePusherActivity pusher = openLive(launch(MyLivePusherActivity.class), "春季新品发布会");
        await(() -> findText(root(pusher), "开始直播") != null);
        click(root(pusher), "开始直播");
        // Both conditions are needed: joining the room and building the message list happen
        // separately.
        await(() -> cim.inRoom(ROOM, SELLER) && pusher.findViewById(R.id.rv_live_player_general_message) != null);
        return pusher;
    }

    @Test
    public void myLivesComePagedAndARowOpensItsPusher() {
        storeLogin();
        MyLivePusherActivity list = launch(MyLivePusherActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_refresh_layout_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds 10 rows, and scrolling to the last of them loads the second page,
        // which brings the total to 12.
        await(() -> adapter.getData().size() == 10);
        String shown = texts(root(list));
        assertTrue(shown, shown.contains("直播编号 LV1001\n") && shown.contains("未开始\n") && shown.contains("已暂停\n"));
        View pausedRow = (View) findText(root(list), "果蔬产地直采专场").getParent();
        assertEquals("恢复直播", ((TextView) pausedRow.findViewById(R.id.tv_item_my_live_pusher_state_click)).getText().toString());
        View endedRow = (View) findText(root(list), "年货节预热直播").getParent();
        // The paused row offers resume, and the ended row's button is disabled, so it cannot be
        // reopened from the list.
        assertFalse(endedRow.findViewById(R.id.tv_item_my_live_pusher_state_click).isEnabled());

        LivePusherActivity pusher = openLive(list, "春季新品发布会");
        assertNotNull(findText(root(pusher), "春季新品发布会"));

        rows.scrollToPosition(9);
        await(() -> adapter.getData().size() == 12);
        rows.scrollToPosition(11);
        await(() -> findText(root(list), "首场试播") != null);
    }

    @Test
    public void aFailedLoadMoreReloadsMyLivesFromTheFirstPage() {
        storeLogin();
        MyLivePusherActivity list = launch(MyLivePusherActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_refresh_layout_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        await(() -> adapter.getData().size() == 10);
        // After the failed next page, the list reloads from the first page, and paging must still
        // reach 12 rows afterwards.
        failNextPageAndReload(rows);
        await(() -> findText(root(list), "春季新品发布会") != null);
        rows.scrollToPosition(9);
        await(() -> adapter.getData().size() == 12);
    }

    @Test
    public void thePermissionPromptNeitherPausesNorStartsTheLive() {
        storeLogin();
        LivePusherActivity pusher = openLive(launch(MyLivePusherActivity.class), "春季新品发布会");
        await(() -> findText(root(pusher), "已选3个商品") != null);
        ShadowActivity.PermissionsRequest request = shadowOf(pusher).getLastRequestedPermission();
        // The system's prompt covers the screen while the anchor allows, then the screen resumes.
        controllerOf(pusher).pause();
        grantCameraAndMicrophone();
        // In grant results, 0 is PackageManager.PERMISSION_GRANTED.
        pusher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        controllerOf(pusher).resume();
        settle();
        assertEquals("10", live("LV1001").getString("liveStatus"));
        assertNotNull(findText(root(pusher), "开始直播"));
        assertNotNull(pusher.findViewById(R.id.tx_live_player_video).getBackground());
    }

    @Test
    public void beforeGoingLiveTheScreenShowsTheLiveAsksForCameraAndMicrophoneAndPreviews() {
        storeLogin();
        LivePusherActivity pusher = openLive(launch(MyLivePusherActivity.class), "春季新品发布会");
        await(() -> findText(root(pusher), "已选3个商品") != null);
        assertNotNull(findText(root(pusher), "开始直播"));
        ShadowActivity.PermissionsRequest request = shadowOf(pusher).getLastRequestedPermission();
        // The requests are compared as sets, so the order of the requested permissions does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        View preview = pusher.findViewById(R.id.tx_live_player_video);
        // The preview surface gets a background only once the preview starts, which needs both
        // grants.
        assertNull(preview.getBackground());

        grantCameraAndMicrophone();
        pusher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        idle();
        assertNotNull(preview.getBackground());
        assertEquals("10", live("LV1001").getString("liveStatus"));
    }

    @Test
    public void startingPushesToTheServersAddressAndOpensTheChat() throws Exception {
        LivePusherActivity pusher = goLive();
        assertEquals("20", live("LV1001").getString("liveStatus"));
        // The push URL is read from a private field of the pusher and has to end in the live code.
        assertEquals("rtmp://127.0.0.1:1935/live/LV1001", field(field(pusher, "mLivePusher"), "pushUrl"));
        assertEquals(View.VISIBLE, pusher.findViewById(R.id.ll_live_pusher_title).getVisibility());
        assertTrue(dialogShown("直播已开始"));
    }

    @Test
    public void chatShowsTheRoomAnswersPingsAndRefreshesTheOnlineCount() {
        LivePusherActivity pusher = goLive();
        TextView tip = pusher.findViewById(R.id.tv_live_pusher_top_custom_message);
        TextView watching = pusher.findViewById(R.id.tv_live_pusher_title_number);

        cim.heartbeat();
        // Each heartbeat from cim has to be answered with exactly one pong from the seller.
        await(() -> cim.pongs(SELLER) == 1);
        cim.enter(ROOM, "u2001", "小明");
        await(() -> "小明来了".contentEquals(tip.getText()));
        cim.chat(ROOM, "u2001", "苹果多少钱一斤？");
        await(() -> texts(root(pusher)).contains("小明：苹果多少钱一斤？"));
        cim.system(ROOM, "u2001", "buy");
        await(() -> "小明正在购买".contentEquals(tip.getText()));

        cim.leave(ROOM, "u2001");
        // Sixty seconds of looper time lets the periodic online-count refresh run after the viewer
        // leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> "1 观看中".contentEquals(watching.getText()));
    }

    @Test
    public void aDroppedChatReconnectsAndJoinsAgain() {
        LivePusherActivity pusher = goLive();
        assertTrue(cim.drop(SELLER));
        await(() -> !cim.inRoom(ROOM, SELLER));
        // The client waits a second of the main looper's clock before it reconnects.
        await(() -> {
            // Each poll moves the clock 200 ms, so the reconnect delay passes over several polls
            // without the test fixing its exact length.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return cim.inRoom(ROOM, SELLER);
        });
        cim.enter(ROOM, "u2002", "小红");
        cim.chat(ROOM, "u2002", "回来了");
        await(() -> texts(root(pusher)).contains("小红：回来了"));
    }

    @Test
    public void switchCameraLeaveForNowPausesAndEndingStops() throws Exception {
        LivePusherActivity pusher = goLive();
        pusher.findViewById(R.id.iv_live_pusher_camera).performClick();
        // Tapping the camera button flips the device manager from the front camera to the back
        // one.
        assertEquals(false, field(field(field(pusher, "mLivePusher"), "deviceManager"), "frontCamera"));
        pusher.findViewById(R.id.iv_live_pusher_close).performClick();
        idle();
        click(latestDialog().getWindow().getDecorView(), "暂时退出");
        await(pusher::isFinishing);
        // Leaving for now sets the status to "50" and returns RESULT_OK; the lifecycle is then run
        // down so that the chat leaves the room.
        assertEquals("50", live("LV1001").getString("liveStatus"));
        assertEquals(Activity.RESULT_OK, shadowOf(pusher).getResultCode());
        controllerOf(pusher).pause().stop().destroy();
        await(() -> !cim.inRoom(ROOM, SELLER));

        MyLivePusherActivity list = launch(MyLivePusherActivity.class);
        LivePusherActivity again = openLive(list, "春季新品发布会");
        await(() -> findText(root(again), "恢复直播") != null);
        click(root(again), "恢复直播");
        await(() -> "20".equals(live("LV1001").getString("liveStatus")) && cim.inRoom(ROOM, SELLER));
        again.onBackPressed();
        idle();
        click(latestDialog().getWindow().getDecorView(), "终止直播");
        await(again::isFinishing);
        // Ending from the back-press dialog sets the status to "40".
        assertEquals("40", live("LV1001").getString("liveStatus"));

        // opened now holds the intent of the second pusher; handing its RESULT_OK to the list
        // makes the list reload, and the row then shows the ended state with its button disabled.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        await(() -> findText(root(list), "已结束") != null
                && !((View) findText(root(list), "春季新品发布会").getParent()).findViewById(R.id.tv_item_my_live_pusher_state_click).isEnabled());
    }

    @Test
    public void goingToTheBackgroundPausesAndComingBackResumesWithoutAnError() {
        LivePusherActivity pusher = goLive();
        controllerOf(pusher).pause();
        // Going to the background alone pauses the live: the result is set and the status becomes
        // "50", with no error dialog.
        await(() -> shadowOf(pusher).getResultCode() == Activity.RESULT_OK && "50".equals(live("LV1001").getString("liveStatus")));
        idle();
        assertFalse(dialogShown("当前直播异常，请稍后重试或暂时退出"));
        controllerOf(pusher).resume();
        // Resuming starts the push again, sets the status back to "20" and shows the started
        // dialog once more.
        await(() -> "20".equals(live("LV1001").getString("liveStatus")) && latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), "直播已开始") != null);
        idle();
        assertFalse(pusher.isFinishing());
        assertFalse(dialogShown("当前直播异常，请稍后重试或暂时退出"));
    }

    @Test
    public void aLiveEndedElsewhereClosesTheScreen() {
        LivePusherActivity pusher = goLive();
        // The backend's state is changed before the custom status message, so any reload the app
        // makes sees the ended live.
        live("LV1001").put("liveStatus", "40");
        cim.custom(ROOM, "status", "40", "直播已结束");
        await(() -> dialogShown("本场直播已结束"));
        await(() -> !cim.inRoom(ROOM, SELLER));
        click(latestDialog().getWindow().getDecorView(), "退出直播间");
        assertTrue(pusher.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pusher).getResultCode());

        // Resuming a live that ended meanwhile: the server refuses and the screen closes.
        LivePusherActivity stale = openLive(launch(MyLivePusherActivity.class), "果蔬产地直采专场");
        // LV1002 is ended after its screen has opened, so the resume request is refused and the
        // screen closes through the dialog.
        live("LV1002").put("liveStatus", "40");
        click(root(stale), "恢复直播");
        await(() -> dialogShown("当前直播已结束"));
        click(latestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(stale.isFinishing());
    }
}
