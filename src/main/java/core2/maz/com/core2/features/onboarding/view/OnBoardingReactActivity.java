/*
 * Runs the onboarding pager built from the cached app feed's onboarding metadata. onCreate starts
 * a timed "Tap CTA" analytics event and captures any deeplink extras from the launching intent. It
 * then builds the pager, dot indicator, background and skip button. Page buttons report action
 * strings through the adapter callback into onboardingButtonClicks, and the skip button sends
 * "launch_main" through the same method. Each action then advances the pager, opens MainActivity,
 * opens the login barrier, or hands off to OnBoardingManager. The deeplink flag and URL are
 * forwarded unchanged on every route that leaves this screen.
 */
package core2.maz.com.core2.features.onboarding.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.databinding.OnboardingActivityBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OnBoardingReactActivity extends BaseActivity {

    private OnboardingActivityBinding binding;
    private OnboardingAdapter onboardingAdapter = null;
    private Drawable selectedDrawable = null;
    private Drawable unselectedDrawable = null;
    /**
     * Read from the "deeplinkAction" extra in onCreate. It defaults to false when the intent lacks
     * it.
     */
    private boolean hasDeeplinkAction;
    /**
     * Read from the "actionUrl" extra. It stays null if absent and is passed on as-is.
     */
    private String deeplinkUrl;

    /**
     * Never returns null. It gives the metadata's button title, or "" when the feed, the metadata
     * or the title is missing.
     */
    private String getEventLabel() {
        String eventLabel = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            OnboardingMetadata onboardingMetadata = appFeed.getOnboardingMetadata();
            if (onboardingMetadata != null && onboardingMetadata.getButtonTitle() != null) {
                eventLabel = onboardingMetadata.getButtonTitle();
            }
        }
        return eventLabel;
    }

    /**
     * Closes the timed CTA event and logs the tap before delegating to OnBoardingManager's
     * secondary-action routing. It is used when the register action does not name a login or
     * register URL.
     */
    private void launchBasedOnCondition() {
        GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding",
                "Tap CTA",
                getEventLabel());
        new OnBoardingManager().launchBasedOnMetadataSecondaryAction(this, hasDeeplinkAction, deeplinkUrl);
    }

    private void launchLoginBarrierActivity() {
        final Feed appFeed = CachingManager.getAppFeed();
        // The default "register_url" is used when the feed, metadata or secondary action is null,
        // so the barrier always receives a non-null customised_url.
        String url = "register_url";
        if (appFeed != null) {
            OnboardingMetadata onboardingMetadata = appFeed.getOnboardingMetadata();
            if (onboardingMetadata != null && onboardingMetadata.getSecondaryAction() != null) {
                url = onboardingMetadata.getSecondaryAction();
            }
        }
        Intent intent = new Intent(OnBoardingReactActivity.this, LoginBarrierActivity.class);
        intent.putExtra("customised_url", url);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=OnboardingActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //Timed Event start Trigger at onboarding screen
        GoogleAnalyaticHandler.startOnBoardingTimedEvent(
                "Onboarding",
                "Tap CTA",
                getEventLabel(), "");

        // These extras must be read before setUpOnboardingView, because the callbacks created
        // there read these fields when tapped.
        Intent intent = getIntent();
        if (intent != null) {
            hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = intent.getStringExtra("actionUrl");
        }
        setUpOnboardingView();
        // Applied after the views are configured, so it works on the fully built layout.
        GenericUtilsKt.setLayoutDirection(binding.parentLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Action names are compared ignoring case, and unknown actions do nothing. A
     * NullPointerException raised in any branch is printed and swallowed, so the tap ends without
     * navigating.
     */
    private void onboardingButtonClicks(String action) {
        try {
            if (action.equalsIgnoreCase("launch_next")) {
                //Timed Event Finish Trigger
                GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");

                GoogleAnalyaticHandler.logEventOnBoarding("Onboarding",
                        "Tap CTA",
                        getEventLabel());
                new OnBoardingManager().launchBasedOnMetadata(OnBoardingReactActivity.this, hasDeeplinkAction, deeplinkUrl);
            } else if (action.equalsIgnoreCase("launch_main")) {
                // The flag is persisted before MainActivity starts. The "from_react" extra is set
                // along with the deeplink extras.
                PersistentManager.SetOnBoardingFlowShown();
                Intent intent = new Intent(OnBoardingReactActivity.this, MainActivity.class);
                intent.putExtra("from_react", true);
                intent.putExtra("actionUrl", deeplinkUrl);
                intent.putExtra("deeplinkAction", hasDeeplinkAction);
                startActivity(intent);
            } else if (action.equalsIgnoreCase("launch_register")) {
                // Here the secondary action is matched case-sensitively against exactly
                // "register_url" or "login_url". Any other value, null included, goes through
                // launchBasedOnCondition.
                final OnboardingMetadata onboardingMetadata = CachingManager.getAppFeed().getOnboardingMetadata();
                if (onboardingMetadata != null) {
                    String secondaryAction = onboardingMetadata.getSecondaryAction();
                    if (secondaryAction != null && (secondaryAction.equals("register_url") || secondaryAction.equals("login_url"))) {
                        launchLoginBarrierActivity();
                    } else {
                        launchBasedOnCondition();
                    }
                } else {
                    launchBasedOnCondition();
                }

            } else if (action.equalsIgnoreCase("action_scroll")) {
                // Example: with 3 pages on page 1, next is 2, which is below 3, so the pager
                // scrolls. On page 2, next is 3, which is not below 3, so nothing happens.
                int nextPagePosition = binding.onboardingViewPager.getCurrentItem() + 1;
                if (this.onboardingAdapter != null && nextPagePosition < onboardingAdapter.getItemCount()) {
                    binding.onboardingViewPager.setCurrentItem(nextPagePosition, true);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    private void setUpOnboardingView() {
        final Feed appFeed = CachingManager.getAppFeed();

        // Without a feed or onboarding metadata, no adapter is attached, so the pager stays empty
        // and the skip text keeps its layout state.
        if (appFeed != null && appFeed.getOnboardingMetadata() != null) {
            onboardingAdapter = new OnboardingAdapter(appFeed.getOnboardingMetadata(), OnBoardingReactActivity.this,
                    new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String action) {
                            onboardingButtonClicks(action);
                            return Unit.INSTANCE;
                        }
                    });


            binding.onboardingViewPager.setAdapter(onboardingAdapter);

            // The dot indicator is built only for two or more screens. With one screen or an empty
            // list, the drawables stay null and no tabs are attached.
            if (!AppUtils.isEmpty(appFeed.getOnboardingMetadata().getScreens())
                    && appFeed.getOnboardingMetadata().getScreens().size() > 1) {
                // A non-empty secondary action raises the indicator by a dp150 bottom margin.
                if (!AppUtils.isEmpty(appFeed.getOnboardingMetadata().getSecondaryAction())) {
                    setUpTabLayoutMargin();
                }

                // Each of these two drawable instances is tinted once and set as the background of
                // every tab that uses it.
                selectedDrawable = ContextCompat.getDrawable(this, R.drawable.selected_dot);
                unselectedDrawable = ContextCompat.getDrawable(this, R.drawable.default_dot);
                if (selectedDrawable != null) {
                    selectedDrawable.setTint(CachingManager.getColor(appFeed.getOnboardingMetadata().getColors().getPageControlSelectedColor()));
                }
                if (unselectedDrawable != null) {
                    unselectedDrawable.setTint(CachingManager.getColor(appFeed.getOnboardingMetadata().getColors().getPageControlUnselectedColor()));
                }

                new TabLayoutMediator(binding.tabLayoutCircleIndicator, binding.onboardingViewPager,
                        new TabLayoutMediator.TabConfigurationStrategy() {
                            @Override
                            public void onConfigureTab(TabLayout.Tab tab, int position) {
                                //empty view for dot
                                if (tab != null && tab.view != null) {
                                    // Initial state: only position 0 gets the selected dot. The
                                    // listener below swaps backgrounds as the selection moves.
                                    tab.view.setBackground(position == 0 ? selectedDrawable : unselectedDrawable);
                                }
                            }
                        }
                ).attach();

                binding.tabLayoutCircleIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab != null && tab.view != null) {
                            tab.view.setBackground(selectedDrawable);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        if (tab != null && tab.view != null) {
                            tab.view.setBackground(unselectedDrawable);
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

            }

            // The background image is shown only when a non-empty image URL exists. Otherwise the
            // view is removed from layout with GONE.
            if (appFeed.getOnboardingMetadata().getBackground() != null &&
                    !AppUtils.isEmpty(appFeed.getOnboardingMetadata().getBackground().getImageUrl())) {
                binding.onboardingBackgroundImage.loadImage(appFeed.getOnboardingMetadata().getBackground().getImageUrl());
                binding.onboardingBackgroundImage.setVisibility(View.VISIBLE);
            } else {
                binding.onboardingBackgroundImage.setVisibility(View.GONE);
            }

            // The null check comes first because allowSkip is a boxed Boolean. Auto-unboxing a
            // null would throw.
            if (appFeed.getOnboardingMetadata().getAllowSkip() != null && appFeed.getOnboardingMetadata().getAllowSkip()) {
                binding.skipText.setText(appFeed.getOnboardingMetadata().getSkipButtonTitle());
                binding.skipText.setTextColor(CachingManager.getColor(appFeed.getOnboardingMetadata().getColors().getBtnTitleColor()));
                binding.skipText.setVisibility(View.VISIBLE);

                binding.skipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skip takes the same path as a "launch_main" action: onboarding is marked
                        // shown and MainActivity opens with the deeplink extras.
                        onboardingButtonClicks("launch_main");
                    }
                });

            } else {
                binding.skipText.setVisibility(View.GONE);
            }
        }
    }

    private void setUpTabLayoutMargin() {
        if (binding.tabLayoutCircleIndicator != null) {
            // The cast relies on the indicator's parent supplying MarginLayoutParams. Only the
            // bottom margin is set, and left, top and right become 0.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.tabLayoutCircleIndicator.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) getResources()
                    .getDimension(R.dimen.dp150));
            binding.tabLayoutCircleIndicator.setLayoutParams(layoutParams);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
