/*
 * Checks the first launch: the launcher shows the privacy dialog, and agreeing starts the login
 * screen.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.velmenia.seller.ui.activity.GuideActivity;
import com.velmenia.seller.ui.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsPrivacyDialogAndAgreeingOpensLogin() {
        GuideActivity guide = launch(GuideActivity.class);
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        click(privacy.getWindow().getDecorView(), "同意");
        Activity login = null;
        // peek leaves the started intent in place, so it is still there when follow takes it.
        await(() -> org.robolectric.Shadows.shadowOf(guide).peekNextStartedActivity() != null);
        login = follow(guide);
        assertEquals(LoginActivity.class, login.getClass());
    }
}
