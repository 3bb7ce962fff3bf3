/*
 * Hosts a single InterstitialFragment in the f_container view, passing it the menu, list and
 * origin flags read from the launching intent, and sets up a toolbar with back, search and
 * settings actions. It also runs the play flow: checkParentalLockAndPlayVideo keeps the auto-play
 * map and a PLCInterstitialController, whose callback either plays at once or opens login or
 * parental-lock screens. onActivityResult then resumes playback or passes other request codes on
 * to the hosted fragment. onCreate must read the intent before init, because the fragment's
 * arguments are copied from these fields. On back, a result flag and an optional finishAffinity
 * decide how the stack unwinds.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutInterstitialActivityBinding;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null unless the intent carries a "menus" extra, and is handed to the fragment under
     * the key "list".
     */
    private ArrayList<Menu> menus = null;
    private String eventType = null;
    private int position, seriesSeasonPosition = 0;
    /**
     * Kept in a field so that a successful login result (request 101) can rerun onPlayButtonClick
     * on the same controller.
     */
    private PLCInterstitialController plcInterstitialController;
    private boolean isComingFromSearch, isComingFromSave = false;
    private boolean isComingFromExtra = false;
    private boolean isComingFromDownloads=false;
    private boolean isComingFromInterstitialExtra=false;
    /**
     * Set from the intent, and cleared again by every onActivityResult call, so only a back press
     * made before any launched screen returns reports it to the caller.
     */
    private boolean isFlattenDeepLinkFromBanner=false;
    private Feed appFeed = null;
    private Menu menu, extrasParentMenu;
    private boolean isComingFromDeepLink = false;
    private  LayoutInterstitialActivityBinding binding;
    /**
     * Starts as an empty map so the size and key checks never meet null, and is replaced only when
     * checkParentalLockAndPlayVideo gets a map that holds a "menu" entry.
     */
    private HashMap<String, Object> autoPlayDataMap = new HashMap<>();

    private boolean isFromSection=false;

    private void handleBackArrowClick(View view){

        onBackPressed();
    }



    private void init() {
        loadInterstitialFragment();
    }

    /**
     * Builds the fragment's arguments from the fields filled in onCreate, so it gives only
     * defaults if it runs before the intent has been read.
     */
    private void loadInterstitialFragment() {
        InterstitialFragment interstitialFragment = new InterstitialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("event_type", eventType);
        bundle.putInt("season_position", seriesSeasonPosition);
        bundle.putBoolean("is_coming_from_search", isComingFromSearch);
        bundle.putBoolean("is_coming_from_downloads", isComingFromDownloads);
        bundle.putBoolean("is_comimg_from_save_fragment", isComingFromSave);
        bundle.putBoolean("isComingFromInterstitialExtra", isComingFromInterstitialExtra);
        bundle.putBoolean("isComingFromDeepLink", isComingFromDeepLink);
        bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
        bundle.putBoolean("isFromSection", isFromSection);
        bundle.putSerializable("list", menus);
        // parentId is sent only when AppUtils.isEmpty reports the menu as present, so the fragment
        // gets no parent identifier for a missing menu.
        if(!AppUtils.isEmpty(menu)){
            bundle.putString("parentId", menu.getIdentifier());
        }
        if (!AppUtils.isEmpty(position)) {
            bundle.putInt("position", position);
        }
        interstitialFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace leaves this fragment as the only one in the container, and
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved,
        // without throwing.
        fragmentManager.beginTransaction().replace(R.id.f_container, interstitialFragment).commitAllowingStateLoss();
    }

    public void callSetTvod() {
        // Looks up the fragment currently in f_container, so nothing happens if none has been
        // attached yet.
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (interstitialFragment != null && interstitialFragment instanceof InterstitialFragment) {
            interstitialFragment.setTvodData(false);
        }
    }

    /**
     * Only the autoPlayDataMap argument is used. A new controller replaces any earlier one on each
     * call, and its callback handles the outcome by type.
     */
    public void checkParentalLockAndPlayVideo(ArrayList<Menu> menus, int position, final HashMap<String, Object> autoPlayDataMap) {

        plcInterstitialController = new PLCInterstitialController(new PLCInterstitialController.ParentalLockUtilsCallback() {
            @Override
            public void parentalLockSuccessCall(int type) {

                switch (type) {
                    case 1:
                        // Reads the field rather than the parameter. The field is assigned before
                        // onPlayButtonClick runs, so the callback sees the map from this call.
                        GenericUtilsKt.autoPlayTVODWithoutInterstitial(InterstitialActivity.this.autoPlayDataMap, InterstitialActivity.this);
                        break;

                    case 13:
                        // Type 13 opens login with request code 101, whose RESULT_OK is handled in
                        // onActivityResult by retrying the play button.
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("ORIGIN_KEY", 13);
                        startActivityForResult(loginIntent, 101);
                        break;

                    case 16:
                        // Types 16 and 15 both open the parental-lock screen with request code
                        // 100. Type 15 also asks for the PLAY_VIDEO_STRING action, and a result
                        // action of 1 starts playback.
                        Intent parentalLockIntent = new Intent(getApplicationContext(), ParentalLockActivity.class);
                        parentalLockIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                        startActivityForResult(parentalLockIntent, 100);
                        break;

                    case 15:
                        Intent parentalLockIntent1 = new Intent(getApplicationContext(), ParentalLockActivity.class);
                        parentalLockIntent1.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                        parentalLockIntent1.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                        startActivityForResult(parentalLockIntent1, 100);
                        break;
                }
            }

            @Override
            public void parentalLockFailedCall() {
                Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
            }
        });
        // Playback starts only when the map has a "menu" entry. Otherwise the controller is built
        // but never triggered, and the stored map is left as it was.
        if (autoPlayDataMap != null && autoPlayDataMap.size() > 0 && autoPlayDataMap.containsKey("menu")) {
            this.autoPlayDataMap = autoPlayDataMap;
            plcInterstitialController.onPlayButtonClick((Menu) autoPlayDataMap.get("menu"));
        }
    }

    /**
     * Forwards the save change to the hosted fragment, ignoring a null menu or a missing fragment.
     */
    public void handleSaveAction(Menu menu) {
        if (menu != null) {
            InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (interstitialFragment != null) {
                interstitialFragment.handleSaveStatus(menu);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clearing this on any returning result means a later back press no longer sets the
        // flattened deep-link result.
        isFlattenDeepLinkFromBanner=false;

        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);

        // Only RESULT_OK is acted on. Cancelled or other results fall through with no effect apart
        // from the flag reset above.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 100:
                    //check for app lock or parental lock
                    if (data != null) {
                        // An action value of 1 means the lock was passed, so playback starts with
                        // the stored auto-play map. The default of 0 covers a missing extra.
                        if (data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0) == 1) {
                            GenericUtilsKt.autoPlayTVODWithoutInterstitial(autoPlayDataMap, this);
                        }
                    }
                    break;

                case 101:
                    //check for login

                    if (data != null) {
                        if (data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0) == 1) {
                            if (autoPlayDataMap != null && autoPlayDataMap.size() > 0 && autoPlayDataMap.containsKey("menu")) {
                                // After login the same menu is sent through the controller again,
                                // so the parental-lock check runs before playback.
                                plcInterstitialController.onPlayButtonClick((Menu) autoPlayDataMap.get("menu"));
                            }
                        }
                    }
                    break;

                // These request codes, 9869 among them (used for the settings screen), are passed
                // on to the fragment unchanged and always with RESULT_OK.
                case 9869:
                    if (interstitialFragment != null) {
                        interstitialFragment.onActivityResult(9869, Activity.RESULT_OK,data);
                    }
                    break;
                case 907:
                    if (interstitialFragment != null) {
                        interstitialFragment.onActivityResult(907, Activity.RESULT_OK,data);
                    }
                    break;
                case 924:
                    if (interstitialFragment != null) {
                        interstitialFragment.onActivityResult(924, Activity.RESULT_OK,data);
                    }
                    break;
                case 10003:
                    if (interstitialFragment != null) {
                        interstitialFragment.onActivityResult(10003, Activity.RESULT_OK,data);
                    }
                    break;
                case 60:
                    if (data != null && data.getExtras() != null && interstitialFragment != null) {
                        boolean isSkipPressed = data.getBooleanExtra("is_skipped_pressed", false);
                        // Uses the position and menu identifier taken from the launching intent,
                        // together with the skip flag from the returned data, which defaults to
                        // false.
                        interstitialFragment.onSaveMenuItemClick(position, menu.getIdentifier(),isSkipPressed);
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {

        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if (isFlattenDeepLinkFromBanner){
            Intent resultIntent=new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK,resultIntent);
        }

        super.onBackPressed();

        // For screens opened from a section, when the cached feed asks to show the interstitial on
        // back, finishAffinity also closes the activities below this one in the task.
        if (isFromSection){
            if (CachingManager.getAppFeed()!=null){
                if (CachingManager.getAppFeed().getShowInterstitialOnBack()) {
                    finishAffinity();
                }
            }
        }




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set as content first, because the toolbar, back arrow and
        // container calls below need its views.
        binding=LayoutInterstitialActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        appFeed = CachingManager.getAppFeed();
        AppUtils.setStatusBarColor(this);

        ColorUtils.setLightThemeColors(null, binding.backArrow, null,null);

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar keeps its layout colour when no app feed is cached.
        if(!AppUtils.isEmpty(appFeed)){
            binding.toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));
        }

        Intent intent = getIntent();

        Log.e("Interstitial:- ", "Visited");


        // Every extra has a default (null, 0 or false), so a bare intent still produces a
        // fragment, just with empty arguments.
        if (intent != null) {
            menu = (Menu) intent.getSerializableExtra("menu");
            eventType = intent.getStringExtra("event_type");
            position = intent.getIntExtra("position", 0);
            seriesSeasonPosition = intent.getIntExtra("season_position", 0);
            isComingFromSearch = intent.getBooleanExtra("is_coming_from_search", false);
            isComingFromSave = intent.getBooleanExtra("is_comimg_from_save_fragment", false);
            isComingFromExtra = intent.getBooleanExtra("isComingFromExtra", false);
            isComingFromDownloads=intent.getBooleanExtra("is_coming_from_downloads", false);
            isComingFromInterstitialExtra=intent.getBooleanExtra("isComingFromInterstitialExtra", false);
            isComingFromDeepLink=intent.getBooleanExtra("isComingFromDeepLink", false);
            isFlattenDeepLinkFromBanner=intent.getBooleanExtra("isFlattenLayoutFromDeepLink", false);
            isFromSection=intent.getBooleanExtra("isFromSection", false);
            if (intent.getSerializableExtra("menus") != null) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");
            }
        }


        binding.backArrow.setOnClickListener(view -> {

            handleBackArrowClick( view);
        });

        // Runs only after the intent fields are filled, because loadInterstitialFragment copies
        // them into the fragment's arguments.
        init();
        GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
        GenericUtilsKt.setLayoutDirection(binding.rlInterstitialParent);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The shared main menu is inflated, and items this screen does not use (cast route,
        // refresh, text) are hidden.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        final MenuItem moreMenu = menu.findItem(R.id.action_search);
        final MenuItem settingsMenu = menu.findItem(R.id.action_settings);

        menu.findItem(R.id.media_route_menu_item).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.text).setVisible(false);

        //Accessibility tool
        GenericUtilsKt.hideShowSearchMenuIcon(moreMenu);
        // Errors while setting the accessibility descriptions are caught and printed, so they
        // never stop menu creation.
        try {
            if (settingsMenu != null) {
                LinearLayout settingIconLayout = (LinearLayout) settingsMenu.getActionView();
                if (settingIconLayout != null) {
                    MazImageView mazImageView = settingIconLayout.findViewById(R.id._inner_setting_icon);
                    mazImageView.setContentDescription(getString(R.string.accessibility_setting));
                }

            }

            if (moreMenu != null) {
                LinearLayout searchIconLayout = (LinearLayout) moreMenu.getActionView();
                if (searchIconLayout != null) {
                    MazImageView mazImageView = searchIconLayout.findViewById(R.id._inner_search_icon);
                    mazImageView.setContentDescription(getString(R.string.kSearchText));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action views are LinearLayouts whose inner icons take the clicks, so each listener
        // sends the click to onOptionsItemSelected with its menu item.
        MazImageView searchMazImageView = ((LinearLayout) moreMenu.getActionView()).findViewById(R.id._inner_search_icon);
        searchMazImageView.setOnClickListener(v -> onOptionsItemSelected(moreMenu));

        MazImageView settingsMazImageView = ((LinearLayout) settingsMenu.getActionView()).findViewById(R.id._inner_setting_icon);
        settingsMazImageView.setOnClickListener(v -> onOptionsItemSelected(settingsMenu));


        // Icons from the feed are loaded only when a URL is present. Otherwise the icons from the
        // layout stay.
        if (appFeed != null) {
            if (!TextUtils.isEmpty(appFeed.getSearchIconUrl()))
                searchMazImageView.loadImage(prepareTabUrl(appFeed.getSearchIconUrl()));

            if (!TextUtils.isEmpty(appFeed.getSettingIconUrl()))
                settingsMazImageView.loadImage(prepareTabUrl(appFeed.getSettingIconUrl()));
        }

        ColorUtils.setLightThemeColors(null, searchMazImageView, null,null);
        ColorUtils.setLightThemeColors(null, settingsMazImageView, null,null);

        GenericUtilsKt.hideShowSettingsIcon(settingsMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is started without a result. Settings uses request 9869, which onActivityResult
        // passes on to the fragment.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.action_settings:
                startActivityForResult(new Intent(this, SettingActivity.class), 9869);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle after super has written to it means nothing saved is restored on
        // recreation, so onCreate rebuilds the fragment from the intent instead.
        outState.clear();
    }
}
