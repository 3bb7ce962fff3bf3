/*
 * A host screen that shows either the subscription-help form or the app-help form in
 * fragmentContainer, chosen by the boolean "subscriptionHelp" intent extra. The same flag sets the
 * toolbar title and the screen name logged to analytics. The close button finishes the activity.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.databinding.ActivitySubAppHelpBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class SubscriptionAppHelpActivity extends AppCompatActivity {

    private ActivitySubAppHelpBinding binding;

    /**
     * Defaults to true, so an intent without the extra opens the subscription form.
     */
    private boolean isSubscription = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        binding = ActivitySubAppHelpBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // This must run before setToolbar, logGAScreenEvent and init, because all three read
        // isSubscription.
        getArguments();
        setToolbar();
        binding.toolBarClose.setOnClickListener(this::handleCloseClick);
        logGAScreenEvent();
        init();
        GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
        GenericUtilsKt.setLayoutDirection(binding.clSubAppHelpParent);
    }

    private void init() {
        Fragment fragment;
        if (isSubscription) {
            fragment = new SubscriptionHelpFragment();
        } else {
            fragment = new AppHelpFragment();
        }
        loadHelpFragment(fragment);
    }

    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("subscriptionHelp")) {
            isSubscription = intent.getBooleanExtra("subscriptionHelp", false);
        }
    }

    private void loadHelpFragment(Fragment fragment) {
        // replace puts a new fragment in the container each time onCreate runs.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    private void handleCloseClick(View view) {
        finish();
    }

    private void logGAScreenEvent() {
        GoogleAnalyaticHandler.logScreenView(isSubscription ? this.getString(R.string.kSubscriptionsHelp) : this.getString(R.string.kAppHelp), "");
    }

    private void setToolbar() {
        AppUtils.setToolBarAndStatusBarColor(binding.toolbarContainer, this);
        setSupportActionBar(binding.toolbarContainer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        binding.tvToolbarTitle.setText(isSubscription ? this.getString(R.string.kSubscriptionsHelp) : this.getString(R.string.kAppHelp));
        ColorUtils.setLightThemeColors(binding.tvToolbarTitle, binding.toolBarClose, null, null);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops what super stored in it, including fragment state,
        // so after the activity is recreated the text the user entered is not restored.
        outState.clear();
    }
}
