/*
 * Drives the player screens under Robolectric. Each test opens a screen from a feed item, waits
 * for it, and then checks the player, a dialog or stored state. Items come from AppFeedManager by
 * identifier. Screens are built with StartApp.start from intents made by tap, and readyPlayer or
 * runUntil waits for them before any assertion. Several tests first change process-wide state: an
 * item's remembered spot, the feed's extras through reflection, or the library chosen with
 * usePlayer. That change must come before the screen starts, or the screen never sees it.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Extras;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.NetworkStatusHelper;

/**
 * The video jobs around the player screens: resume position, trailers, the live channel, casting,
 * remembering the position on leaving, and the pause when the network switches to cellular.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends PlayerTestBase {

    @Test
    public void videoResumesAtItsRememberedSpot() throws Exception {
        Menu item = AppFeedManager.getItem("vid-night-market");
        // The spot is stored before the screen is built, so it is already in RememberSpot when the
        // screen starts playing the item.
        RememberSpot.getInstance(RuntimeEnvironment.getApplication()).setRememberSpotForItem(item, 1f, 2f, null);

        VideoActivity screen = ((VideoActivity) StartApp.start(tap("vid-night-market")));
        Player player = readyPlayer(screen.findViewById(R.id.player_view));
        // getCurrentPosition is in milliseconds. The check accepts any start from 900 ms onward
        // rather than one exact value, and it fails only if playback began near zero.
        assertTrue("starts at the spot: " + player.getCurrentPosition(), player.getCurrentPosition() >= 900);
    }

    /** An item whose feed lists an empty set of captions plays like one without captions. */
    @Test
    public void videoWithAnEmptyCaptionListPlays() throws Exception {
        // An empty list, not null, is set on the cached item, so the screen meets the
        // empty-caption case. The assertion then shows the player still loaded the item's own
        // content URL.
        AppFeedManager.getItem("vid-harbour-lights").setClosedCaptions(new ArrayList<>());
        VideoActivity screen = ((VideoActivity) StartApp.start(tap("vid-harbour-lights")));
        Player player = readyPlayer(screen.findViewById(R.id.player_view));
        assertEquals(AppFeedManager.getItem("vid-harbour-lights").getContentUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /**
     * From the start, the Premiere's item page: for an unpaid user its Play button plays nothing,
     * while its Trailer button plays the trailer's stream.
     */
    @Test
    public void trailerPlaysInsteadOfThePaidItem() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        // Position of the Watch section in the pager. Passing false to setCurrentItem jumps
        // without animation, so the idle that follows only has to settle the new page.
        int watch = main.positionList.indexOf("sec-watch");
        main.viewPager.setCurrentItem(watch, false);
        StartApp.idle(300);
        // The Premiere is further along the featured row: the row scrolls sideways to it.
        View row = StartApp.findText(main.getWindow().getDecorView(), "Night Market");
        while (!(row instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // Scrolls half the row's width per step, at most ten times, until a row shows the
        // Premiere's title. If it never appears, the click assertion below fails.
        for (int i = 0; i < 10 && StartApp.findText(row, "Premiere: The Lighthouse Keeper") == null; i++) {
            row.scrollBy(row.getWidth() / 2, 0);
            StartApp.idle(50);
        }
        assertTrue(StartApp.clickText(row, "Premiere: The Lighthouse Keeper"));
        StartApp.idle(300);
        // The item page opens in the section.
        View page = main.sectionFragment.get(watch).getView();

        // Play opens the player screen, whose stream call for the film is refused: nothing plays.
        page.findViewById(R.id.relLayPlay).performClick();
        StartApp.idle(300);
        // Robolectric only records the Play tap's intent, so that intent is built into a real
        // screen here.
        PlayerView film = ((VideoActivity) StartApp.start(shadowOf(main).getNextStartedActivity())).findViewById(R.id.player_view);
        // Thirty idle steps give the refused stream call time to answer before the check that
        // nothing was loaded.
        for (int i = 0; i < 30; i++) StartApp.idle(100);
        // Either no player was made or it holds no media item; both count as nothing playing.
        assertTrue(film.getPlayer() == null || film.getPlayer().getCurrentMediaItem() == null);

        assertTrue(page.findViewById(R.id.linearLayoutTrailer).performClick());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_trailer", false));
        VideoActivity screen = ((VideoActivity) StartApp.start(intent));
        Player player = readyPlayer(screen.findViewById(R.id.player_view));
        Item trailer = AppFeedManager.getItem("vid-premiere").getTrailer();
        assertEquals(trailer.getContentUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The video id is compared with the trailer's cid. It matches only if the stream call
        // answered for the trailer, not the film.
        assertEquals("the stream answer is the trailer's", trailer.getCid(), PersistentManager.getVideoId());
    }

    @Test
    public void liveChannelPlaysInThePlayerFragmentOfEachSetting() throws Exception {
        Menu live = AppFeedManager.getItem("live-channel-one");
        Player player = readyPlayer(liveScreen(live).findViewById(R.id.player_view));
        assertEquals(live.getContentUrl(), player.getCurrentMediaItem().localConfiguration.uri.toString());

        // The other libraries stop at their licence check: the stream answer has no Bitmovin key,
        // and the com.valsafen player refuses without a licence.
        usePlayer("bitmovin");
        // With another library chosen, the licence check fails and a dialog shows that library's
        // licence message. runUntil polls because the dialog is not there right after start.
        LiveVideoPlayActivity bitmovin = liveScreen(live);
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(bitmovin.getString(R.string.bitmovin_license_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        usePlayer("theo");
        TextView error = liveScreen(live).findViewById(R.id.errorMessageTV);
        assertTrue(runUntil(() -> error.getVisibility() == View.VISIBLE));
        // Lowercasing and matching "licen" accepts both "Licence" and "License" in the error text.
        assertTrue(error.getText().toString(), error.getText().toString().toLowerCase().contains("licen"));
    }

    /**
     * Builds the bundle the live screen reads: a one-item ArrayList under "menus" and index 0
     * under "position", nested in the intent as "live_video_bundle".
     */
    private static LiveVideoPlayActivity liveScreen(Menu live) throws Exception {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList so the bundle holds a plain mutable ArrayList rather than the
        // immutable List.of result.
        bundle.putSerializable("menus", new ArrayList<>(java.util.List.of(live)));
        bundle.putInt("position", 0);
        // Through StartApp, so the screen (and the Bitmovin beacon timer) ends after the test.
        return (LiveVideoPlayActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayActivity.class).putExtra("live_video_bundle", bundle));
    }

    @Test
    public void withoutCastingTheTapPlaysHereAndNoCastButtonShows() throws Exception {
        // Play services are absent here, so the Cast framework gives no context and no session.
        assertNull(CastingManager.getInstance().getmCastContext(RuntimeEnvironment.getApplication()));
        usePlayer("theo");
        Intent intent = tap("vid-night-market");
        // With this library chosen, tap resolves to ValsaFenActivity instead of VideoActivity.
        assertEquals(ValsaFenActivity.class.getName(), intent.getComponent().getClassName());
        ValsaFenActivity screen = ((ValsaFenActivity) StartApp.start(intent));
        // Waits until the screen has created its player; the cast button is checked only after
        // that.
        assertTrue(runUntil(() -> screen.getValsaFen() != null));
        assertEquals(View.GONE, screen.findViewById(R.id.chromeCastButton).getVisibility());
    }

    @Test
    public void leavingThePlayerRemembersThePosition() throws Exception {
        Menu item = AppFeedManager.getItem("vid-harbour-lights");
        // Built with ActivityController rather than StartApp, so the test can drive pause and stop
        // itself.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, tap("vid-harbour-lights")).setup();
        Player player = readyPlayer(controller.get().findViewById(R.id.player_view));
        // Waits until playback passes 500 ms, so there is a non-zero position to save.
        assertTrue(runUntil(() -> player.getCurrentPosition() > 500));
        // Only pause and stop are run, not destroy. The percentage read below must already be
        // stored by these two steps.
        controller.pause().stop();

        assertTrue(RememberSpot.getInstance(RuntimeEnvironment.getApplication()).getPercentage(item) > 0);
    }

    /** Back from the last item of a row remembers its position as well. */
    @Test
    public void backFromTheLastItemRemembersThePosition() throws Exception {
        Menu item = AppFeedManager.getItem("ep-tides-2");
        VideoActivity screen = ((VideoActivity) StartApp.start(tap("ep-tides-2")));
        Player player = readyPlayer(screen.findViewById(R.id.player_view));
        assertTrue(runUntil(() -> player.getCurrentPosition() > 500));
        // Leaves through the back press rather than the lifecycle, the other way out checked here.
        screen.onBackPressed();

        assertTrue(RememberSpot.getInstance(RuntimeEnvironment.getApplication()).getPercentage(item) > 0);
    }

    @Test
    public void switchToCellularPausesUntilTheWarningIsDismissed() throws Exception {
        // The warning is put into the feed's extras before the screen starts, so it is present
        // when the broadcast arrives.
        warnOnCellular();
        usePlayer("theo");
        ValsaFenActivity screen = ((ValsaFenActivity) StartApp.start(tap("vid-night-market")));
        assertTrue(runUntil(() -> screen.getValsaFen() != null));
        screen.getValsaFen().play();
        idle();
        // Playing must be confirmed first; otherwise the paused check after the broadcast would
        // prove nothing.
        assertFalse(screen.getValsaFen().isPaused());

        // A local broadcast with action "network_switch" stands for the switch to cellular. The
        // dialog's message is the one set by warnOnCellular.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("network_switch"));
        idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Playing uses mobile data", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertTrue(screen.getValsaFen().isPaused());
        // Dismissing the warning is what resumes playback, checked by isPaused turning false.
        warning.dismiss();
        idle();
        assertFalse(screen.getValsaFen().isPaused());
    }

    /** On wifi, losing a background cellular network leaves the player screen's network available. */
    @Test
    public void losingCellularWhileOnWifiKeepsTheNetwork() throws Exception {
        warnOnCellular();
        VideoActivity screen = ((VideoActivity) StartApp.start(tap("vid-night-market")));
        readyPlayer(screen.findViewById(R.id.player_view));
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        Network wifi = network(connectivity, 1, NetworkCapabilities.TRANSPORT_WIFI);
        // Distinct ids 1 and 2 keep the two networks apart in the shadow's capability map.
        Network cellular = network(connectivity, 2, NetworkCapabilities.TRANSPORT_CELLULAR);
        // Every callback the screen registered gets cellular, then wifi, then the loss of
        // cellular, so wifi remains the available network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(cellular);
            callback.onAvailable(wifi);
            callback.onLost(cellular);
        }
        // The helper is a private field, read by reflection to check its state directly.
        Field helper = VideoActivity.class.getDeclaredField("networkStatusHelper");
        helper.setAccessible(true);
        assertTrue(((NetworkStatusHelper) helper.get(screen)).isNetworkAvailable());
    }

    /** The feed asks for a warning before playing over cellular data. */
    private static void warnOnCellular() throws Exception {
        // Swaps the extras of the cached feed object in place through reflection. The JSON gives
        // an "en" warning whose message the switch test expects.
        Field extras = CachingManager.getAppFeed().getClass().getDeclaredField("extras");
        extras.setAccessible(true);
        extras.set(CachingManager.getAppFeed(), new Gson().fromJson(
                "{\"cellularPlaybackWarning\":{\"en\":{\"title\":\"Cellular data\",\"message\":\"Playing uses mobile data\"}}}", Extras.class));
    }

    /**
     * Gives the network a transport and the INTERNET capability, and registers both with the
     * shadow ConnectivityManager so callbacks can look them up.
     */
    private static Network network(ConnectivityManager connectivity, int id, int transport) {
        Network network = ShadowNetwork.newInstance(id);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        return network;
    }
}
