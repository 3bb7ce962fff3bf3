/*
 * Hosts MembershipFragment in a toolbar screen for subscribing, opened either normally or from the
 * onboarding flow ("from_react"). Launch extras decide whether Skip is shown, which deeplink is
 * forwarded and which position data is returned. A local "purchase-success" broadcast and activity
 * results are both passed on to the fragment. On each resume, an active subscription ends the
 * screen with RESULT_OK, and subscribed onboarding users are sent on to MainActivity.
 */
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

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.databinding.SubscriptionLayoutBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class SubscriptionActivity extends AppCompatActivity {

	private SubscriptionLayoutBinding binding;
	private Feed mFeed;
	private boolean isShowDigitalSub;
	private String eventType = "";
	private String identifier = "";
	private String deepLinkContentUrl = "";
	/**
	 * -1 means no position to return, also when extras exist without
	 * "position", so no result payload is then sent.
	 */
	private int position = -1;
	/**
	 * When true, Cancel and Back return to onboarding instead of just closing the screen.
	 */
	boolean isIntentFromReact = false;
	boolean isOnBoardingSkipAllowed = false;
	/**
	 * This field and hasDeeplinkAction are only filled for onboarding launches and are forwarded
	 * to MainActivity and to the fragment.
	 */
	private String deeplinkUrl;
	private boolean hasDeeplinkAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = SubscriptionLayoutBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		GoogleAnalyaticHandler.logScreenView("Subscribe Window", "");
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			isShowDigitalSub = getIntent().getBooleanExtra("show_digital_sub", false);
			isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
			// The skip and deeplink extras are ignored unless the launch came from onboarding.
			if (isIntentFromReact) {
				isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip", false);
				hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
				deeplinkUrl = getIntent().getStringExtra("actionUrl");
			}
			// A bundle without "position" keeps -1, so no result data is sent back later.
			position = bundle.getInt("position", -1);
			eventType = bundle.getString("event_type");
			identifier = bundle.getString("identifier");
			deepLinkContentUrl = bundle.getString("deep_link_content_url");
		}
		mFeed = CachingManager.getAppFeed();
		AppUtils.setStatusBarColor(this);
		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The toolbar keeps its layout colour when no feed is cached; the logo needs a non-empty
		// URL.
		if (!AppUtils.isEmpty(mFeed))
			binding.toolbar.setBackgroundColor(CachingManager.getColor(mFeed.getPrimaryColor()));

		if (!AppUtils.isEmpty(mFeed) && !AppUtils.isEmpty(mFeed.getLogo()) && !AppUtils.isEmpty(mFeed.getLogo().getUrl())) {
			String altTag = mFeed.getLogo().getImageAltTag();
			binding.toolBarHeader.setContentDescription(AppUtils.isEmpty(altTag) ? "logo" : altTag);
			binding.toolBarHeader.loadImage(mFeed.getLogo().getUrl());
		}
		ColorUtils.setLightThemeColors(null, null, null, binding.tvCancel);
		setListeners();
		init();
		GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
	}

	private void setListeners() {
		// Method references keep the click handling in the named handlers below.
		binding.tvCancel.setOnClickListener(this::handleCancelClick);
		binding.tvSkip.setOnClickListener(this::handleSkipClick);
	}

	/**
	 * Starts MainActivity without finishing this screen, and marks onboarding as seen even for
	 * non-onboarding launches.
	 */
	private void handleSkipClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		if (isIntentFromReact) {
			GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Skip", "");
			intent.putExtra("actionUrl", deeplinkUrl);
			intent.putExtra("deeplinkAction", hasDeeplinkAction);
			intent.putExtra("from_react", true);
		}
		startActivity(intent);
		OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
	}

	/**
	 * Inside onboarding, Cancel reopens onboarding and closes this screen.
	 */
	private void handleCancelClick(View view) {
		if (isIntentFromReact) {
			GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Cancel", "");
			launchOnboardingActivity();
		} else
			finish();
	}

	/**
	 * The fragment is loaded before the receiver is registered; Skip only appears when onboarding
	 * allows it.
	 */
	private void init() {
		loadMembershipFragment();
		if (isIntentFromReact && isOnBoardingSkipAllowed) {
			binding.tvSkip.setVisibility(View.VISIBLE);
		}
		// Paired with the unregister in onDestroy, which keeps the receiver tied to this
		// activity's lifetime.
		LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver,
				new IntentFilter("purchase-success"));
	}

	/**
	 * The fragment reads show_digital_sub from its arguments, while the onboarding properties are
	 * set on the same instance right after the commit is queued.
	 */
	private void loadMembershipFragment() {
		MembershipFragment fragment = new MembershipFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("show_digital_sub", isShowDigitalSub);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.f_container, fragment).
				commitAllowingStateLoss();
		fragment.setOnBoardingProperties(isIntentFromReact, hasDeeplinkAction, deeplinkUrl);
	}

	/**
	 * Looks up the current fragment in the container on each broadcast, and does nothing if none
	 * is attached.
	 */
	private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager()
					.findFragmentById(R.id.f_container);
			if (!AppUtils.isEmpty(fragment))
				fragment.purchaseUpdate();

		}
	};

	/**
	 * Forwards to the hosted fragment, if there is one.
	 */
	public void printSubLoginCall(View v) {
		MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
		if (fragment != null) {
			fragment.printSubLoginCall(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("SubscriptionActivity", "onActivityResult: ");
		MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
		if (fragment != null) {
			// Passed on by hand so the fragment sees results of activities that this activity
			// started.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Matches the Cancel behaviour, so both exits lead to the same place.
	 */
	@Override
	public void onBackPressed() {
		if (isIntentFromReact) {
			launchOnboardingActivity();
		} else {
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same receiver instance that init registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Pauses global audio playback on every resume.
		GlobalPlayerManager.sendPausePlayer(this);
		Intent intent = getIntent();

		boolean isSettings = false;
		if (intent.hasExtra("isSettings")) {
			isSettings = intent.getBooleanExtra("isSettings", false);
		}
		// Being on the login page holds back the onboarding redirect below.
		boolean user_logged_in = AppUtils.isOpenLoginPage() ? true : false;
		// A subscribed onboarding user goes on to MainActivity with the deeplink; this screen is
		// not finished here.
		if ((isIntentFromReact) && PurchaseHelper.getInstance().checkSubscriber() && (!user_logged_in)) {
			Intent intent1 = new Intent(this, MainActivity.class);
			if (isIntentFromReact) {
				intent1.putExtra("actionUrl", deeplinkUrl);
				intent1.putExtra("deeplinkAction", hasDeeplinkAction);
				intent1.putExtra("from_react", true);
			}
			startActivity(intent1);
			OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
		}
		BConnectPreference preference = BConnectPreference.get();

		// Runs on every resume, so coming back after a purchase closes the screen; launches with
		// isSettings true stay open.
		if (!isSettings && preference.getIsActiveSub()) {
			Intent result = null;
			// With position 3, for example, the result carries 3 plus the event type, identifier
			// and deep-link URL; with -1 the result data is null.
			if (position != -1) {
				result = new Intent();
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putString("event_type", eventType);
				args.putString("identifier", identifier);
				args.putString("deep_link_content_url", deepLinkContentUrl);
				result.putExtras(args);
			}
			setResult(RESULT_OK, result);
			finish();
		}
		super.onResume();
	}

	/**
	 * Finishing afterwards removes this screen, so going back does not return to it.
	 */
	private void launchOnboardingActivity() {
		startActivity(new Intent(this, OnBoardingReactActivity.class));
		finish();
	}


}
