/*
 * Checks the help screen's privacy link and the rating prompt. Whether the prompt shows depends on
 * the "AppRater" preferences, which the tests write before launch. Each launch builds a new
 * activity and idles the main looper so the prompt can appear, and prompt reads the latest dialog
 * Robolectric recorded.
 */
package com.pellania.audiospeedchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpAndRatingTest {
    Application app;
    SharedPreferences rater;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE.
        rater = app.getSharedPreferences("AppRater", 0);
    }

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    AlertDialog prompt() {
        // This can return a dialog from an earlier launch, which is why the test calls
        // ShadowDialog.reset before relaunching.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUnderlinedPrivacyLinkOpensThePolicyInTheUsersLanguage() {
        MainActivity activity = launch();
        activity.navView.getMenu().performIdentifierAction(R.id.nav_help, 0);
        ShadowLooper.idleMainLooper();
        TextView link = activity.findViewById(R.id.privacy_policy);
        // The link's text must carry exactly one underline span.
        assertEquals(1, ((android.text.Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);

        link.performClick();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // hl carries the user's language, here English, the test's default locale.
        assertEquals("en", view.getData().getQueryParameter("hl"));
    }

    @Test
    public void theRatingPromptShowsWhenDueAndNotAfterNoThanks() {
        launch();
        assertNull(prompt());

        // A reminder four days in the past makes the prompt due; the first launch, with no stored
        // time, shows none.
        rater.edit().putLong("lastRemindMeLater", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        launch();
        assertTrue(prompt().isShowing());
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // "No thanks" stores showRater as false; the default of true means a missing key counts as
        // still prompting.
        assertFalse(rater.getBoolean("showRater", true));

        ShadowDialog.reset();
        launch();
        assertNull(prompt());
    }

    @Test
    public void rateNowOpensTheStorePage() {
        // A reminder time of 0 is long past, so the prompt shows on this launch.
        rater.edit().putLong("lastRemindMeLater", 0).commit();
        MainActivity activity = launch();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.pellania.audiospeedchanger", store.getDataString());
        assertFalse(rater.getBoolean("showRater", true));
    }
}
