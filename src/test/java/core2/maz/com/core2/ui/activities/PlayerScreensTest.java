/*
 * Each test taps the item vid-night-market through PlayerTestBase and checks which player screen
 * the tap's intent names. It starts that screen with StartApp.start and polls with runUntil until
 * the screen reaches the expected state. usePlayer picks the configured player first: "bitmovin"
 * leads to BitmovinPlayerActivity and "theo" to ValsaFenActivity. Media3 plays the item; the other
 * two stop at their licence check.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerActivity;

/**
 * Tapping a video item of the stand-in feed opens the screen of the configured player with the
 * item's stream: Media3 plays it; the other two libraries stop at their licence check, which
 * refuses here, and the screen's own error path shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest extends PlayerTestBase {

    @Test
    public void media3ScreenPlaysTheTappedItem() throws Exception {
        Intent intent = tap("vid-night-market");
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity screen = ((VideoActivity) StartApp.start(intent));

        Player player = readyPlayer(screen.findViewById(R.id.player_view));
        // The media item's URI must be the tapped item's content URL, as the feed manager holds
        // it.
        assertEquals(AppFeedManager.getItem("vid-night-market").getContentUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Media3 reports the duration in milliseconds; 2000 with a 200 tolerance accepts 1800 to
        // 2200.
        assertEquals(2000, player.getDuration(), 200);
        long start = player.getCurrentPosition();
        // Playback must move the position more than 300 ms past where it stood when first read.
        assertTrue("position advances", runUntil(() -> player.getCurrentPosition() > start + 300));
    }

    @Test
    public void bitmovinScreenStopsAtTheMissingLicence() throws Exception {
        usePlayer("bitmovin");
        Intent intent = tap("vid-night-market");
        assertEquals(BitmovinPlayerActivity.class.getName(), intent.getComponent().getClassName());
        BitmovinPlayerActivity screen = ((BitmovinPlayerActivity) StartApp.start(intent));

        // The stream answer carries no player licence key, so no player is built.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message view must show the licence message resource, compared with the
        // screen's own string.
        assertEquals(screen.getString(R.string.bitmovin_license_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(screen.getPlayer());
        // Confirming the licence dialog finishes the screen after the looper idles.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void valsaFenScreenShowsTheRefusedLicence() throws Exception {
        usePlayer("theo");
        Intent intent = tap("vid-night-market");
        assertEquals(ValsaFenActivity.class.getName(), intent.getComponent().getClassName());
        ValsaFenActivity screen = ((ValsaFenActivity) StartApp.start(intent));

        TextView error = screen.findViewById(R.id.errorMessageTV);
        assertTrue(runUntil(() -> error.getVisibility() == View.VISIBLE));
        // Lowercasing and matching "licen" accepts both "licence" and "license"; the assertion
        // message shows the actual text if it fails.
        assertTrue(error.getText().toString(), error.getText().toString().toLowerCase().contains("licen"));
        // The player object still exists after the refusal, unlike the Bitmovin screen, where none
        // is built.
        assertNotNull(screen.getValsaFen());
    }

    @Test
    public void valsaFenScreenRaisesNoCellularAlertWhenNothingPlays() throws Exception {
        usePlayer("theo");
        ValsaFenActivity screen = ((ValsaFenActivity) StartApp.start(tap("vid-night-market")));
        TextView error = screen.findViewById(R.id.errorMessageTV);
        assertTrue(runUntil(() -> error.getVisibility() == View.VISIBLE));
        // The error must leave the player paused, which is the "nothing plays" state of this test.
        assertTrue(screen.getValsaFen().isPaused());

        Dialog before = ShadowDialog.getLatestDialog();
        // The receiver is built for the screen and given a "network_switch" intent directly, as a
        // network change would deliver it.
        new ValsaFenActivityNetworkStatusReceiver(screen).onReceive(screen, new Intent("network_switch"));
        idle();
        // The latest dialog is the same object as before, possibly null, so the receiver showed no
        // new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
