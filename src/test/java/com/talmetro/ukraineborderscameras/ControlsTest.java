/*
 * Checks the activity's controls: the player and map buttons open choosers, each media shown swaps
 * the two ads, orientation hides and restores the controls, and pause and resume release and
 * rebuild the player. Started intents are read back from the activity's Robolectric shadow in the
 * order they were started.
 */
package com.talmetro.ukraineborderscameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ControlsTest extends AppTestBase {

    /**
     * Both buttons start a chooser, and the real intent is the one wrapped in EXTRA_INTENT.
     * getNextStartedActivity consumes one started intent per call, so calls must follow the clicks
     * in order.
     */
    private static Intent chosen(FullscreenActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void playerAndMapButtonsOfferTheStreamAndThePlace() {
        FullscreenActivity activity = startApp();

        activity.buttonOpenInPlayer.performClick();
        Intent stream = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertEquals("http://stream.dpsu.gov.ua:5101/004_Shegini_rear/index.m3u8", stream.getDataString());
        // The type is the bare word video, with no subtype.
        assertEquals("video", stream.getType());

        activity.buttonOpenMap.performClick();
        // The geo URI carries the first camera's coordinates and, after ?q=, its map title. These
        // are the Checkpoint geoLocation and geoName values.
        assertEquals("geo:49.799521, 22.95264?q=Shegyni Border crossing 81300", chosen(activity).getDataString());
    }

    @Test
    public void eachShowMediaSwapsTheAdsAndOwnAdOpensTheStore() {
        FullscreenActivity activity = startApp();
        // Read after start, so the comparison measures only the swap caused by the pick.
        int myAdBefore = activity.myAd.getVisibility();
        pick(0, "Грушів [UA] - Будомєж [PL]");

        // After one swap the ads trade states: the own ad changes, and the banner view takes the
        // own ad's old visibility.
        assertNotEquals(myAdBefore, activity.myAd.getVisibility());
        assertEquals(myAdBefore, activity.mAdView.getVisibility());

        activity.myAd.performClick();
        // The own ad opens the store page directly, not through a chooser.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.companionapp", store.getDataString());
    }

    @Test
    public void landscapeHidesTheControlsAndPortraitBringsThemBack() {
        // Kept as a controller rather than using startApp, so configuration changes and lifecycle
        // steps can be driven.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        FullscreenActivity activity = controller.get();
        View table = activity.findViewById(R.id.tableInfo);
        assertTrue(idleUntil(() -> table.getVisibility() == View.VISIBLE));
        // A copy of the current configuration, so only the orientation differs between the two
        // changes.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());

        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(configuration);
        assertEquals(View.GONE, FullscreenActivity.spinner1.getVisibility());
        assertEquals(View.GONE, activity.buttonsLayout.getVisibility());
        assertEquals(View.GONE, table.getVisibility());

        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(configuration);
        assertEquals(View.VISIBLE, FullscreenActivity.spinner1.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonsLayout.getVisibility());
        // the first camera's id names a queue, so the table comes back
        assertEquals(View.VISIBLE, table.getVisibility());
    }

    @Test
    public void pauseReleasesThePlayerAndResumeShowsTheMediaAgain() {
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        FullscreenActivity activity = controller.get();
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
        SimpleExoPlayer first = activity.player;

        // Running the looper lets work left from pause finish before the player state is checked.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        assertEquals(View.INVISIBLE, activity.simpleExoPlayerView.getVisibility());

        controller.resume();
        // resume builds a new player at once, but the view becomes visible only after loading,
        // hence the poll.
        assertNotSame(first, activity.player);
        assertTrue(idleUntil(() -> activity.simpleExoPlayerView.getVisibility() == View.VISIBLE));
    }
}
