package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.databinding.SplashLayoutBinding;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Launcher. Loads the app feed off the main thread (for TVOD apps the policy and signature first,
 * through TvodApiManager, which also restarts this screen after a language change and opens the
 * retry screen when neither a policy nor a stored feed is there). Once the feed and its child
 * lists are parsed it moves on to the sponsor screen, or to the retry screen when no section could
 * be loaded. The extras it was opened with (a push) go on to the sponsor screen.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private boolean hasMovedOn = false;

    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moveOn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashLayoutBinding binding = SplashLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (AppConfig.isRemovePoweredByMaz) {
            binding.imageViewSplashLogoCore.setVisibility(View.GONE);
        }
        AppUtils.setStatusBarColor(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(feedReceiver, new IntentFilter(AppFeedManager.ACTION_FEED_PARSING_DONE));
        new Thread(this::loadFeed, "splash-feed").start();
    }

    private void loadFeed() {
        // Today's date, which the rate prompt's two-week rule reads.
        PersistentManager.setCurrentDateInLong(DateUtils.getCurrentDateInLong());
        try {
            if (AppConstants.isTvodApp()) {
                TvodApiManager.INSTANCE.getSignatureTvod(false, false);
                // The privacy texts Settings and the consent screens show.
                if (GenericUtilsKt.isPrivacyEnabled()) TvodApiManager.callGetPrivacyInfo(false);
            } else {
                AppFeedManager.getAppFeed(AppFeedManager.getSignature(), false);
            }
        } catch (Exception e) {
            // No network: the feed stored by the last start is used, when there is one.
            Log.e(TAG, "loadFeed: " + e.getMessage());
            AppFeedManager.readAppFeed();
        }
        runOnUiThread(() -> {
            // Without sections there is nothing to wait for; otherwise the child lists may still
            // be loading and their end is broadcast.
            if (!hasSections() || AppFeedManager.isFeedParsingDone()) {
                moveOn();
            }
        });
    }

    private static boolean hasSections() {
        return CachingManager.getSections() != null && !CachingManager.getSections().isEmpty();
    }

    private void moveOn() {
        if (hasMovedOn || isFinishing() || isDestroyed()) return;
        hasMovedOn = true;
        Intent intent = new Intent(this, hasSections() ? SponsorActivity.class : RetryActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedReceiver);
        super.onDestroy();
    }
}
