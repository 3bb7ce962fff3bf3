package core2.maz.com.core2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.ParamBuilder;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Display ads as the app shows them from the feed, against the stand-in server: a section's
 * banner set above its list, and an ad item among its stories.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends StandInTestBase {

    /**
     * A section that names a banner set shows it as a pager above its list, and a banner
     * opens the item it links to. The section's ad item is a hidden row of the list but a page of
     * the reader: the ad's image, which opens the ad's link.
     */
    @Test
    public void aSectionShowsItsBannersAndItsAdAsAReaderPage() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        int notices = main.positionList.indexOf("sec-notices");
        main.viewPager.setCurrentItem(notices, false);
        StartApp.idle(500);

        assertEquals(View.VISIBLE, main.bannerContainer.getVisibility());
        assertEquals(2, main.customViewPager.getAdapter().getItemCount());
        ImageView banner = main.customViewPager.findViewById(R.id.imageViewBanner);
        for (int i = 0; i < 30 && banner.getDrawable() == null; i++) StartApp.idle(100);
        assertNotNull("banner image loaded", banner.getDrawable());

        RecyclerView list = StartApp.findList(main.sectionFragment.get(notices).getView());
        assertTrue(StartApp.clickText(list, "Ferry Times Change"));
        StartApp.idle(100);
        list.scrollToPosition(1);
        StartApp.idle(50);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.getVisibility());
        WebViewActivity reader = (WebViewActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
        reader.viewPager.setCurrentItem(1, false);
        StartApp.idle(500);
        Fragment ad = reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AdFragment).findFirst().orElse(null);
        ImageView adImage = ad.getView().findViewById(R.id.adImage);
        for (int i = 0; i < 30 && adImage.getDrawable() == null; i++) StartApp.idle(100);
        assertNotNull("ad image loaded", adImage.getDrawable());
        adImage.performClick();
        Intent adLink = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, adLink.getAction());
        assertEquals(server.getBaseUrl() + "/content/articles/about.html", adLink.getDataString());

        banner.performClick();
        StartApp.idle(200);
        Intent linked = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals("art-tide-tables", ((Menu) linked.getSerializableExtra("menu")).getIdentifier());
    }

    /**
     * With the feed's video ads on (pre-roll by default, no mid-rolls), a video's ad schedule for
     * either player library holds one pre-roll, not two.
     */
    @Test
    public void aVideoGetsOnePreRollFromTheFeedsVideoAds() throws Exception {
        serveFeedWith("videoAds", "{\"videoAdtype\": \"googleAd\", \"android\": \"" + server.getBaseUrl() + "/content/ads/preroll.xml\"}");
        try {
            StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
            Menu video = AppFeedManager.getItem("vid-night-market");
            String adUrl = GenericUtilsKt.getPlayerAdUrl(video, null, video.getContentUrl(), false);
            assertEquals(1, GenericUtilsKt.setCuePoints(adUrl, false, null, video, video.getType()).size());
            assertEquals(1, GenericUtilsKt.getCuePoints(adUrl, false, null, video, video.getType()).size());
        } finally {
            serveOwnContent();
        }
    }

    /** A MediaTailor stream URL gets the user's id in its p_uid parameter. */
    @Test
    public void aMediaTailorUrlCarriesTheUsersId() {
        PersistentManager.setTempUserId("guest-7");
        assertEquals("http://127.0.0.1/live.m3u8?uid=guest-7", new ParamBuilder().buildAgTagMacroMediaTailor(null,
                "http://127.0.0.1/live.m3u8?uid=[player_params.p_uid]", " ", null));
    }
}
