/*
 * Shows a sponsor splash screen built from the cached app feed: a header, a logo, a background and
 * an optional action button. The screen then moves on when the sponsor's duration runs out or when
 * the action is tapped. Both routes go through checkDataPrivacyConditions with request code 614
 * (continue normally) or 615 (continue carrying the sponsor's action URL). That call may first
 * open DataPrivacyActivity for a result, and onActivityResult then picks the same route back up.
 * The final target is onboarding, the native privacy-policy screen or MainActivity, or
 * RetryActivity when there are no cached sections.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.SectionGradient;
import core2.maz.com.core2.data.model.Sponsor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyPolicyNativeActivity;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorActivity extends AppCompatActivity {
	private MazImageView sponsorImage, backgroundImage;
	private TextView sponsorHeader, textViewSponsorAction;
	private LinearLayout sponsorContainer;
	/**
	 * Created fresh on each resume and cancelled on pause, so the countdown restarts in full after
	 * every return to the screen.
	 */
	private Timer timer;
	/**
	 * Sponsor duration in seconds; it stays -1 when no sponsor was loaded, and onResume then
	 * schedules nothing.
	 */
	private int time = -1;
	Sponsor sponsor;
	/**
	 * Set from the "notification" extra; when true, the notification's article extras are copied
	 * onto whichever screen comes next.
	 */
	boolean isComeFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsor);
		if (getIntent() != null && getIntent().getExtras() != null)
			isComeFromNotification = getIntent().getExtras().getBoolean("notification");

		initializeView();
		AppUtils.setStatusBarColor(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing after super discards the view and fragment state that was just saved, so a
		// recreated activity starts from an empty bundle.
		outState.clear();
	}

	@Override
	protected void onPause() {
		// Stops a pending auto-advance from firing while the screen is hidden.
		if (timer != null)
			timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task runs on the Timer's own background thread after time seconds; for example, a
		// duration of 5 schedules it for 5000 ms.
		if (time != -1) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					checkDataPrivacyConditions(614);
				}
			}, time * 1000);
		}
	}

	private void initializeView() {
		sponsorImage = findViewById(R.id.sponsorLogo);
		sponsorHeader = findViewById(R.id.sponsorHeader);
		sponsorContainer = findViewById(R.id.sponsorContainer);
		textViewSponsorAction = findViewById(R.id.textViewSponsorAction);
		backgroundImage = findViewById(R.id.backgroundImage);
		ColorUtils.setLightThemeColors(sponsorHeader, null, null, textViewSponsorAction);
		Feed mFeed = CachingManager.getAppFeed();
		// Without a cached sponsor there is nothing to show, so the else branch below routes
		// onward immediately.
		if (mFeed != null && mFeed.getSponsor() != null) {
			sponsor = mFeed.getSponsor();
			if (sponsor != null) {
				sponsorHeader.setText(sponsor.getHeader());
				sponsorImage.loadImage(sponsor.getImage());
				sponsorImage.setContentDescription(AppUtils.isEmpty(sponsor.getImageAltTag()) ? "image" : sponsor.getImageAltTag());
				// Only read here; onResume, which runs after onCreate, turns it into the
				// auto-advance delay.
				time = sponsor.getDuration();

				setSponsorBackground(sponsor.getBgImageUrl(), sponsor.getBgImageAltTag());

				String actionText = sponsor.getActionText();
				// The button appears only when both the action text and the action URL are
				// non-empty.
				if (!AppUtils.isEmpty(actionText) && sponsor.getActionUrl() != null && !sponsor.getActionUrl().isEmpty())
					setSponsorActionButton(actionText);

			}
			GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen View", sponsor.getName(), "", "");
		} else {
			// Same route as the timer path, just without waiting.
			checkDataPrivacyConditions(614);
		}
	}

	private void setSponsorActionButton(String actionText) {
		textViewSponsorAction.setVisibility(View.VISIBLE);
		textViewSponsorAction.setText(actionText);
		textViewSponsorAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen Action", sponsor.getName() + " | " + sponsor.getActionText(), "", "");
					// Code 615 makes the eventual destination carry deeplinkAction and the
					// sponsor's action URL.
					checkDataPrivacyConditions(615);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SponsorActivity.this, R.string.text_no_browser_installed, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills only one layer: the container for a gradient or a colour, or else the separate
	 * background image view.
	 */
	private void setSponsorBackground(String bgImageUrl, String bgImageAltTag) {
		int backgroundType = getSponsorBackground();

		if (backgroundType == 1) {
			sponsorContainer.setBackground(getGradientShape(sponsor.getSponsorBGGradient()));
		} else if (backgroundType == 0) {
			sponsorContainer.setBackgroundColor(CachingManager.getColor(sponsor.getBgColor()));
		} else {
			backgroundImage.loadImage(bgImageUrl);
			backgroundImage.setContentDescription(AppUtils.isEmpty(bgImageAltTag) ? "image" : bgImageAltTag);
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for strings it cannot parse; the result
	 * runs from the top colour down to the bottom colour.
	 */
	private GradientDrawable getGradientShape(SectionGradient gradient) {
		int[] colors = {Color.parseColor(gradient.getTop()),
				Color.parseColor(gradient.getBottom())};
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
		return new GradientDrawable(orientation, colors);
	}

	// 1 = gradient, 0 = solid color, 2 = background image
	private int getSponsorBackground() {
		// A gradient wins over a colour, and a colour wins over the image; for example, no
		// gradient plus a non-empty bgColor gives 0, and neither gives 2.
		SectionGradient gradient = sponsor.getSponsorBGGradient();
		String bgColor = sponsor.getBgColor();
		if (gradient != null)
			return 1;
		if (!AppUtils.isEmpty(bgColor))
			return 0;
		return 2;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled privacy screen always falls back to the plain route, even when the request
		// was the action (615); other result codes trigger no navigation.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 614:
					handleSponsorNullCase();
					break;
				case 615:
					handleSponsorActionCase();
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			handleSponsorNullCase();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Users who have not finished authentication skip all consent checks; otherwise partner
	 * consent is checked first (type 0), then third-party consent (type 2).
	 */
	private void checkDataPrivacyConditions(int code) {
		if (PersistentManager.isUserAuthenticationDone()) {
			Intent intent = new Intent(this, DataPrivacyActivity.class);
			GdprData gdprData = CachingManager.getGdprData();
			boolean callPrivacyScreen = false;
			int type = 0;
			// A missing GDPR payload, privacy block or partner list counts the same as consent
			// already given.
			if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
				if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
					handleStatusBasedCall(code);
				} else {
					callPrivacyScreen = true;
					type = 2;
				}
			} else {
				callPrivacyScreen = true;
				type = 0;
			}

			if (callPrivacyScreen) {
				// Even when a screen is needed, an existing user-level consent lets the flow go
				// straight on.
				if (GenericUtilsKt.isGdprUserConsent()) {
					handleStatusBasedCall(code);
				} else {
					intent.putExtra("type", type);
					intent.putExtra("skip", true);
					// The request code is passed through as the result code's key, so
					// onActivityResult knows which route to resume.
					startActivityForResult(intent, code);
				}
			}
		} else {
			handleStatusBasedCall(code);
		}
	}

	/**
	 * Codes other than 614 and 615 do nothing.
	 */
	private void handleStatusBasedCall(int code) {
		switch (code) {
			case 614:
				handleSponsorNullCase();
				break;
			case 615:
				handleSponsorActionCase();
				break;
		}
	}


	/**
	 * Onboarding takes priority; after it, a non-empty section cache decides between the content
	 * screen and the retry screen.
	 */
	private void handleSponsorNullCase() {
		if (shouldShowOnBoarding()) {
			launchOnboardingActivity();
		} else {
			if (CachingManager.getSections() != null && !CachingManager.getSections().isEmpty()) {
				Intent intent = new Intent(this, GenericUtilsKt.isShowPrivacyPolicyNativeScreen() ? PrivacyPolicyNativeActivity.class : MainActivity.class);
				// Clears the back stack so that Back does not return to the splash.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (isComeFromNotification)
					intent.putExtras(getBundle());
				startActivity(intent);
				finish();
			} else {
				launchRetryActivity();
			}
		}
	}

	/**
	 * Unlike the plain route, no flags are set here; the action URL goes along as a deeplink.
	 */
	private void handleSponsorActionCase() {
		if (shouldShowOnBoarding()) {
			launchOnboardingActivityWithDeepLink();
		} else {
			if (CachingManager.getSections().isEmpty()) {
				launchRetryActivity();
			} else {

				Intent intent = new Intent(this, GenericUtilsKt.isShowPrivacyPolicyNativeScreen() ? PrivacyPolicyNativeActivity.class : MainActivity.class);
				if (isComeFromNotification)
					intent.putExtras(getBundle());

				intent.putExtra("deeplinkAction", true);
				intent.putExtra("actionUrl", sponsor.getActionUrl());
				startActivity(intent);
				finish();
			}
		}

	}


	/**
	 * Used when no sections are cached, so the content screen has nothing to show.
	 */
	private void launchRetryActivity() {
		Intent intent = new Intent(this, RetryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Only called when isComeFromNotification is true, which onCreate sets only when the intent
	 * has extras, so getExtras() is non-null here.
	 */
	private Bundle getBundle() {
		String articleId = getIntent().getExtras().getString("articleId");
		String contentUrl = getIntent().getExtras().getString("content_url");
		String lUrl = getIntent().getExtras().getString("l_url");
		Bundle args = new Bundle();
		args.putBoolean("notification", true);
		args.putString("articleId", articleId);
		args.putString("content_url", contentUrl);
		args.putString("l_url", lUrl);
		return args;
	}

	/**
	 * Onboarding is shown only when it has not been shown before and the feed has onboarding
	 * metadata.
	 */
	private boolean shouldShowOnBoarding() {
		if (PersistentManager.IsOnBoardingFlowShown()) {
			return false;
		} else {
			Feed appFeed = CachingManager.getAppFeed();
			return appFeed != null && appFeed.getOnboardingMetadata() != null;
		}
	}
	private void launchOnboardingActivity() {
		startActivity(new Intent(this, OnBoardingReactActivity.class));
		finish();
	}

	/**
	 * The same extras as handleSponsorActionCase are passed to onboarding, so the deeplink
	 * survives that flow.
	 */
	void launchOnboardingActivityWithDeepLink() {
		Intent intent = new Intent(this, OnBoardingReactActivity.class);
		if (isComeFromNotification)
			intent.putExtras(getBundle());
		intent.putExtra("deeplinkAction", true);
		intent.putExtra("actionUrl", sponsor.getActionUrl());
		startActivity(intent);
		finish();
	}

}
