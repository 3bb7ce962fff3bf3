package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.tvod.TvodApiManager;

/**
 * The app against the stand-in server on the port configuration.json names, with the feed loaded
 * as the launch screen loads it. A tap on a video item goes through BaseActivity.launchActivity,
 * the step every list's click handler ends in.
 */
public abstract class PlayerTestBase extends StandInTestBase {

    private String playerType;

    /** A plain screen of the app that hosts the taps. */
    public static class HostActivity extends BaseActivity {
    }

    @Before
    public void loadFeed() throws Exception {
        playerType = AppConstants.playerType;
        Thread loader = new Thread(() -> {
            try {
                TvodApiManager.INSTANCE.getSignatureTvod(false, false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        loader.start();
        assertTrue("feed loaded", runUntil(() -> !loader.isAlive() && AppFeedManager.isFeedParsingDone()));
    }

    @After
    public void restorePlayer() {
        AppConstants.playerType = playerType;
    }

    /** The feed's player setting: "bitmovin", "theo" or any other value for Media3. */
    protected static void usePlayer(String type) {
        AppConstants.playerType = type;
    }

    /** Taps the item in its row and returns the screen the tap starts. */
    protected static Intent tap(String identifier) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Menu item = AppFeedManager.getItem(identifier);
        ArrayList<Menu> row = AppFeedManager.getMenus(AppFeedManager.getParent(identifier).getIdentifier());
        host.launchActivity(identifier, row, row.indexOf(item), 30, "", false, false, false, null, false, null, null, null, false);
        return shadowOf(host).getNextStartedActivity();
    }

    protected static Player readyPlayer(PlayerView view) throws InterruptedException {
        assertTrue("player ready", runUntil(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY));
        return view.getPlayer();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with simulated time following wall time, until the condition holds. */
    protected static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return true;
    }
}
