/*
 * Shows a sign-in barrier screen. onCreate styles the toolbar, reads an optional "customised_url"
 * extra and calls webSignIn. When consent is still missing, webSignIn opens DataPrivacyActivity
 * for result with request 619; otherwise it asks WebPresenter for a token, and a successful 619
 * result asks for it too. WebPresenter answers through LoginInterface: showSignInUrlUi puts a
 * WebFragment tagged with the sign-in URL on the back stack and calls getUserData, and
 * hideSignInUrlUi opens MainActivity on success or just finishes.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.databinding.LoginBarrierActivityLayoutBinding;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.WebFragment;
import core2.maz.com.core2.ui.login.pin.LoginInterface;
import core2.maz.com.core2.ui.login.pin.TokenResponse;
import core2.maz.com.core2.ui.login.pin.WebPresenter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class LoginBarrierActivity extends AppCompatActivity implements LoginInterface {
    public static final String TAG = LoginBarrierActivity.class.getSimpleName();
    private LoginBarrierActivityLayoutBinding binding;
    private String customisedUrl;
    WebPresenter webPresenter;

    // Entry point used by the cancel button's click listener.
    public static void dispatchCancelClick(LoginBarrierActivity activity, View view) {
        activity.handleCancelClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = LoginBarrierActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // Built before webSignIn runs at the end of onCreate, because webSignIn may call getToken
        // at once.
        this.webPresenter = new WebPresenter(this, this);
        AppUtils.setStatusBarColor(this);
        setSupportActionBar(this.binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Feed appFeed = CachingManager.getAppFeed();
        // The toolbar takes the cached feed's primary color only when a feed is cached; otherwise
        // the layout's color stays.
        if (!AppUtils.isEmpty(appFeed)) {
            this.binding.toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));
        }
        ColorUtils.setLightThemeColors(null, null, null, this.binding.tvCancel);
        this.binding.tvCancel.setOnClickListener(new LoginBarrierActivityCancelClickListener(this));
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent, and is passed to getToken unchanged.
            this.customisedUrl = intent.getStringExtra("customised_url");
        }
        webSignIn();
        GenericUtilsKt.showToolbarShadow(this.binding.tabBarShadowView);
    }

    private void handleCancelClick(View v) {
        finish();
    }

    private void webSignIn() {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean shouldStart = true;
        int type = 0;
        // First-party test: consent already given, or no partner entry in the cached GDPR data,
        // moves on to the third-party test; otherwise type stays 0 and the privacy screen opens.
        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
            // Passing this test too means no screen is needed and the token is fetched here.
            // Example: first-party consent given but an unconsented third-party entry present
            // gives type 2.
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                shouldStart = false;
                this.webPresenter.getToken(this.customisedUrl);
            } else {
                type = 2;
            }
        }
        if (shouldStart) {
            intent.putExtra("type", type);
            startActivityForResult(intent, 619);
        }
    }

    private void setWebUI(TokenResponse response) {
        String url = response.getSignInUrl();
        Bundle bundle = new Bundle();
        bundle.putString("key_sign_in_url", url);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        // The URL is both the fragment tag and the back-stack name, so the listener in
        // showSignInUrlUi can find this fragment. commitAllowingStateLoss lets the commit go
        // through even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.barrierLogin, webFragment, url).addToBackStack(url).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepting the privacy screen goes on to the token, cancelling it leaves this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 619) {
                this.webPresenter.getToken(this.customisedUrl);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 619) {
            // Cancelling the privacy screen closes the barrier, since onBackPressed here always
            // finishes.
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSignInUrlUi(final TokenResponse response) {
        Log.d(TAG, "showSignInUrlUi: ");
        setWebUI(response);
        this.webPresenter.getUserData(response);
        // A new listener is added on every call and none is removed here.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // findFragmentByTag returns null once the fragment tagged with this URL is popped
                // or replaced, and only then is polling cancelled.
                if (LoginBarrierActivity.this.getSupportFragmentManager().findFragmentByTag(response.getSignInUrl()) == null) {
                    LoginBarrierActivity.this.webPresenter.cancelPolling();
                }
            }
        });
    }

    @Override
    public void hideSignInUrlUi(boolean isSuccess) {
        if (isSuccess) {
            // Onboarding is marked as shown before MainActivity starts.
            PersistentManager.SetOnBoardingFlowShown();
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super may only pop a fragment from the back stack, so finish makes back always close
        // this screen.
        finish();
    }

    /**
     * Empty, so presenter calls show no progress indicator here.
     */
    @Override
    public void showProgressBar(boolean show) {
    }
}
