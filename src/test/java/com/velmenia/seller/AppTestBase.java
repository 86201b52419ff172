/*
 * Base for Robolectric tests that drive the app's activities against a local Backend and CimServer
 * started once per JVM. Each test starts from reset server state and records every activity it
 * launches so they can be torn down afterwards. The helpers move between screens (launch, follow,
 * returnResult) and wait for work from other threads (await, settle). Others simulate outages or
 * fixed answers (offline, answering) and find or tap views by their visible text. Helpers that
 * post to the main looper run it idle so assertions see the result.
 */
package com.velmenia.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.stub.Backend;
import com.velmenia.stub.CimServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free loopback
 * port; Constant reads its address from the seller.base.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test in the JVM; resetBackend restores its data before each test.
     */
    protected static final Backend backend;
    protected static final CimServer cim;

    static {
        try {
            // Any failure here is rethrown as ExceptionInInitializerError, which fails every test
            // class built on this base.
            backend = Backend.start(0);
            cim = CimServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Set only after both servers have started, because their addresses are known only then.
        System.setProperty("seller.base.url", backend.baseUrl());
        System.setProperty("seller.cim.url", cim.url());
    }

    /**
     * The controllers from launch for the current test, in start order; closeActivities walks them
     * all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetBackend() {
        backend.reset();
        cim.reset();
        // A static flag, reset so every test starts with it false whatever the previous test left.
        OkGoUtil.isOkGoErrorTipsShow = false;
        // FileProvider keeps the folders of the first test's device; each test has its own.
        try {
            // sCache is a private static map, so it is reached by reflection; if the field is
            // missing the test fails at once instead of running with stale entries.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Any step may throw once the app has finished the activity itself; catching per
                // controller lets the loop close the remaining ones.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences userPrefs() {
        // The preferences file named by the app_name string, which storeLogin writes into.
        return context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** Stores a login of the seed seller as LoginActivity does after a good answer. */
    protected static void storeLogin() {
        com.alibaba.fastjson.JSONObject tokens = backend.issueTokens("seller01");
        // commit writes synchronously, so the tokens are stored before the next screen reads them.
        userPrefs().edit()
                .putString("REFRESH_TOKEN", tokens.getString("refresh_token"))
                .putString("Authorization", "Bearer " + tokens.getString("access_token"))
                .putString("ACCESS_TOKEN", tokens.getString("access_token"))
                .commit();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup moves the activity through create, start, post-create, resume and visible, so the
        // returned activity is on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs what the activity posted to the main looper while starting.
        idle();
        return controller.get();
    }

    /** The controller of a screen launched here, to move it through its lifecycle. */
    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            // Compared by identity, so only the exact instance returned by launch matches.
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError("not launched here: " + activity);
    }

    /** Starts the screen that the activity asked for last, as the system would. */
    protected Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started by " + from);
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // followed.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result back to the parent that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        // The child's own intent identifies the request, so the parent receives the request code
        // it used in startActivityForResult together with the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (HTTP answers arrive from other threads);
     * the looper's clock moves on with the waiting, so delayed posts run too.
     */
    protected static void await(BooleanSupplier condition) {
        // A 10-second wall-clock limit. Each round advances the looper by 10ms and then sleeps
        // 10ms, giving HTTP threads real time to deliver.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no HTTP call is under way and the main looper has run what the answers posted. */
    protected static void settle() {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        int[] quiet = {0};
        // Counts consecutive rounds with no call running or queued and resets to 0 on any
        // activity; three quiet rounds end the wait. Active counts 0,0,1,0,0,0 give 1,2,0,1,2,3,
        // so a call started by an answer posted between rounds restarts the count.
        await(() -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) >= 3);
    }

    /** Runs the action with the stand-in not listening, so its requests fail as without network. */
    protected static void offline(Runnable action) {
        int port = backend.port();
        // Stopping frees the port. Listening again on the same port afterwards keeps the base URL
        // set in the static block valid.
        backend.stop();
        try {
            action.run();
        } finally {
            // This runs in finally, so the Backend comes back even when the action fails an
            // assertion.
            try {
                backend.listen(port);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action with another server on the stand-in's port answering every request so. */
    protected static void answering(int status, String body, Runnable action) {
        int port = backend.port();
        offline(() -> {
            com.sun.net.httpserver.HttpServer server;
            try {
                // Binds the port the Backend just released, so the app's requests reach this
                // server while the action runs.
                server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            server.createContext("/", exchange -> {
                // A length of -1 tells HttpServer there is no body; a non-empty body is sent with
                // its exact byte length.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            try {
                action.run();
            } finally {
                // Stopped at once, before offline reopens the Backend on the same port.
                server.stop(0);
            }
        });
    }

    /** Scrolls the list to its end with the stand-in away, so its next page fails, and taps reload. */
    protected static void failNextPageAndReload(androidx.recyclerview.widget.RecyclerView list) {
        offline(() -> {
            // The wait below stays inside offline so the failed page and its reload text appear
            // before the Backend returns; the reload click then runs with it listening.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            await(() -> findText(list, "重新加载") != null);
        });
        click(list, "重新加载");
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The TextView under the root that shows exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        // Matches by characters through contentEquals. Only the TextView's own visibility is
        // checked, so a visible view inside a hidden parent can still match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins when a text
            // appears twice.
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void click(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) throw new AssertionError("no visible \"" + text + "\"");
        // performClick calls the click listener directly with no touch events; idle then runs what
        // the click posted.
        view.performClick();
        idle();
    }

    /** Every visible text under the root, one per line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Unlike findText, a hidden group here hides every view under it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
