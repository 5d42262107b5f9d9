/*
 * Checks the privacy gate. PrivacyCheck sends a first-time user to PrivacyStatement and a
 * returning one to PahliClass, finishing itself either way. PrivacyStatement stores privacyChecked
 * on agree, links to the policy page and needs two back presses to exit. privacyChecked in the
 * default preferences is the only state the two activities share.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * These are the same default preferences both activities read; each test starts without
     * privacyChecked.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void privacyCheckRoutesToStatementUntilCheckedThenToMainScreen() {
        PrivacyCheck first = Robolectric.buildActivity(PrivacyCheck.class).setup().get();
        assertEquals(PrivacyStatement.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Once privacyChecked is true, the same activity skips the statement and opens the main
        // screen directly.
        prefs.edit().putBoolean("privacyChecked", true).apply();
        PrivacyCheck later = Robolectric.buildActivity(PrivacyCheck.class).setup().get();
        assertEquals(PahliClass.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void agreeStoresTheCheckAndOpensMainScreen() {
        PrivacyStatement statement = Robolectric.buildActivity(PrivacyStatement.class).setup().get();
        // agree stores the flag that PrivacyCheck reads, opens PahliClass and finishes the
        // statement.
        statement.agree(null);
        assertTrue(prefs.getBoolean("privacyChecked", false));
        assertEquals(PahliClass.class.getName(), shadowOf(statement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(statement.isFinishing());
    }

    @Test
    public void openLinkViewsThePolicy() {
        PrivacyStatement statement = Robolectric.buildActivity(PrivacyStatement.class).setup().get();
        statement.openLink(null);
        Intent view = shadowOf(statement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-policy.example/", view.getDataString());
    }

    @Test
    public void firstBackOnlyWarnsSecondExits() {
        PrivacyStatement statement = Robolectric.buildActivity(PrivacyStatement.class).setup().get();
        // The first press only shows the toast and keeps the screen open; the second press
        // finishes it.
        statement.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(statement.isFinishing());
        statement.onBackPressed();
        assertTrue(statement.isFinishing());
    }
}
