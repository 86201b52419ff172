/*
 * Runs the app by hand rather than asserting anything. It makes sure a backend URL is set and
 * opens the launcher, then prints every visible text of that screen and of its privacy dialog.
 * Next it taps the agree button, waits for the next activity and prints that screen too. Any step
 * that finds nothing ends the run quietly.
 */
package com.velmenia.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmenia.seller.ui.activity.GuideActivity;
import com.velmenia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host: the launcher screen under Robolectric, against the backend stand-in
 * at seller.base.url (one is started on a free loopback port when none is given). It prints what
 * each screen it reaches shows: the launcher with its privacy dialog, then, after agreeing, the
 * screen the app goes on to. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The resulting base URL is stored in the
        // property before any activity is built, so the app started below sees it.
        if (System.getProperty("seller.base.url") == null) {
            System.setProperty("seller.base.url", Backend.start(0).baseUrl());
        }
        System.out.println("Backend: " + System.getProperty("seller.base.url"));
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(guide, dialog);
        // Without a showing dialog there is nothing to agree to, so only the launcher is printed.
        if (dialog == null || !dialog.isShowing()) return;
        TextView agree = find(dialog.getWindow().getDecorView(), "同意");
        if (agree == null) return;
        agree.performClick();
        Intent next = null;
        // Polls up to 1000 times, each advancing the main looper by 10 ms of virtual time and
        // sleeping 10 ms of real time, giving background work about ten seconds to start the next
        // screen; getNextStartedActivity removes the intent it returns.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            next = shadowOf(guide).getNextStartedActivity();
        }
        if (next == null) return;
        // The started class is loaded by name; asSubclass throws ClassCastException if it is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog is printed with the second screen only when it is a new one, not the privacy
        // dialog still held as the latest.
        print(screen, ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
    }

    private static void print(Activity activity, Dialog dialog) {
        System.out.println("== " + activity.getClass().getSimpleName());
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
    }

    private static TextView find(View view, String text) {
        // Matches the whole text exactly, depth-first in child order, returning the first hit or
        // null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with all their children; each non-empty
        // text goes on its own line with a two-space indent.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
