/*
 * Hosts the search screen: it builds a search Menu in code, shows it through a BaseFragment in the
 * f_container view, and keeps a stack of fragments for back navigation. It also manages a bottom
 * audio player fragment in playerFrameLayout. While the player is shown, the content container
 * gets a bottom margin; when the player is removed, the margin is set back to zero. Video playback
 * requests go through PLCInterstitialController, which may open the parental lock or login screen.
 * Their results come back in onActivityResult under request codes 100 and 101, which resume
 * playback from the stored autoPlayDataMap. Each onResume checks the player state again against
 * the global audio flags.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.search.SearchFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class SearchActivity extends BaseActivity {
    /**
     * The top entry is the content fragment shown now. Back navigation pops it only while more
     * than one entry remains.
     */
    public Stack<Fragment> mStacks = new Stack<>();
    Fragment baseSearchFragment;
    Menu menu;
    private PLCInterstitialController plcInterstitialController;
    /**
     * Holds the map given to checkParentalLockAndPlayVideo, so it is still available when the
     * parental lock or login activity returns a result.
     */
    private HashMap<String, Object> autoPlayDataMap = new HashMap<>();
    /**
     * Set only when a loaded item is an audio event. onBackPressed uses it to decide whether to
     * remove the player, then clears it.
     */
    private String playingAudioEventIdentifier = null;

    /**
     * Makes room for the player at the bottom of the content. Only the bottom margin is set, to
     * 62dp converted to pixels and rounded, so a converted value of 123.6 gives 124.
     */
    private void addAudioPlayerMargin() {
        FrameLayout frameLayout = findViewById(R.id.f_container);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62f)));
        frameLayout.setLayoutParams(marginLayoutParams);
        frameLayout.requestLayout();
    }

    private void handleAudioPlayerMargin() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. The margin is applied 500 ms later, not at once.
        Handler postHandler = new Handler();
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addAudioPlayerMargin();
            }
        }, 500);
    }

    /**
     * Sets all four margins to zero, which undoes addAudioPlayerMargin.
     */
    private void removePlayerMargin() {
        FrameLayout frameLayout = findViewById(R.id.f_container);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        frameLayout.setLayoutParams(marginLayoutParams);
        frameLayout.requestLayout();
    }

    /**
     * There are three cases: audio playing with no player creates one, audio playing with a player
     * adjusts that player, and every other case only clears the margin.
     */
    private void showAudioPlayer() {
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            // The player is created without an item or playlist, because it only needs to show
            // audio that is already playing.
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.playerFrameLayout, playerFragment).
                    commitAllowingStateLoss();

        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // The global onActivityResult value picks the action: 2 removes the player, 1 calls
            // play(false), and any other value schedules a delayed state check.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {


                if (finalPlayerFragment != null) {
                    finalPlayerFragment.play(false);
                }

            } else {
                if (finalPlayerFragment != null) {

                    Handler postHandler = new Handler();
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // After 500 ms, if audio has stopped, the player resumes only when the
                            // resume flag is set and pauses otherwise. If audio is still playing,
                            // it calls play(true).
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed())
                                    finalPlayerFragment.play(true);
                                else
                                    finalPlayerFragment.pause(true);
                            } else
                                finalPlayerFragment.play(true);

                        }
                    }, 500);
                }
            }
        } else {
            // This also covers a player that is present while audio is not playing. The margin is
            // cleared, but the fragment stays.
            removePlayerMargin();
        }
    }

    public void checkParentalLockAndPlayVideo(ArrayList<Menu> menuList, int index, HashMap<String, Object> map) {
        // Each call creates a new controller, which replaces the earlier one. The callbacks below
        // read autoPlayDataMap when they run, not when they are created.
        plcInterstitialController = new PLCInterstitialController(new PLCInterstitialController.ParentalLockUtilsCallback() {
            @Override
            public void parentalLockFailedCall() {
                Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void parentalLockSuccessCall(int key) {
                // Keys 16 and 15 open ParentalLockActivity with request code 100, and key 15 also
                // asks for the play-video result action. Key 13 opens login with request code 101.
                // Key 1 plays at once. Any other key does nothing.
                switch (key) {
                    case 16:
                        Intent intent = new Intent(getApplicationContext(), ParentalLockActivity.class);
                        intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                        startActivityForResult(intent, 100);
                        break;
                    case 15:
                        Intent intent2 = new Intent(getApplicationContext(), ParentalLockActivity.class);
                        intent2.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                        intent2.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                        startActivityForResult(intent2, 100);
                        break;
                    case 13:
                        Intent intent3 = new Intent(mContext, LoginActivity.class);
                        intent3.putExtra("ORIGIN_KEY", 13);
                        startActivityForResult(intent3, 101);
                        break;
                    case 1:
                        GenericUtilsKt.autoPlayTVODWithoutInterstitial(autoPlayDataMap, SearchActivity.this);
                        break;
                }
            }
        });
        // Playback starts only when the map has a "menu" entry. Otherwise nothing is triggered,
        // and autoPlayDataMap keeps its earlier value.
        if (map != null && map.size() > 0 && map.containsKey("menu")) {
            autoPlayDataMap = map;
            plcInterstitialController.onPlayButtonClick((Menu) map.get("menu"));
        }
    }

    public boolean isPlayerFragmentPresent() {
        return getSupportFragmentManager().
                findFragmentById(R.id.playerFrameLayout) != null;
    }

    public void loadPlayerFragment(String audioEventIdentifier, int position, String playlistToken) {

        // Only audio events are remembered here, so back navigation removes the player only for
        // items of that kind.
        if (!AppUtils.isEmpty(audioEventIdentifier) && GenericUtilsKt.isAudioEvent(AppFeedManager.getItem(audioEventIdentifier)))
            playingAudioEventIdentifier = audioEventIdentifier;

        // The margin is scheduled before the fragment transaction, so it arrives after the player
        // has had time to appear.
        handleAudioPlayerMargin();

        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().
                findFragmentById(R.id.playerFrameLayout);

        if (playerFragment == null) {
            playerFragment = PlayerFragment.
                    newInstance(audioEventIdentifier, position, playlistToken, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.playerFrameLayout, playerFragment).
                    commitAllowingStateLoss();
        } else {
            // An existing player is reused by swapping its playlist, which avoids stacking a
            // second fragment.
            playerFragment.updatePlaylist(audioEventIdentifier, position, playlistToken, 0, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.f_container);
        // Results are handled only while the fragment in f_container is a SearchFragment.
        // Otherwise they are dropped here.
        if (fragment instanceof SearchFragment) {
            // When parental lock succeeds with action 1, the stored item plays directly without
            // the interstitial.
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                if (result != null) {
                    int action = result.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0);
                    if (action == 1) {
                        GenericUtilsKt.autoPlayTVODWithoutInterstitial(autoPlayDataMap, this);
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
                if (result != null) {
                    int action = result.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0);
                    // After a successful login with action 1, the play click is run again. This
                    // repeats the parental lock check for the stored menu.
                    if (action == 1 && autoPlayDataMap != null && autoPlayDataMap.size() > 0 && autoPlayDataMap.containsKey("menu")) {
                        plcInterstitialController.onPlayButtonClick((Menu) autoPlayDataMap.get("menu"));
                    }
                }
            } else {
                // Results that are not OK, or that use other request codes, are passed on to the
                // current fragment.
                fragment.onActivityResult(requestCode, resultCode, result);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Checking the feed item again ensures that only a player started for an audio event is
        // torn down.
        if (!AppUtils.isEmpty(playingAudioEventIdentifier) && GenericUtilsKt.isAudioEvent(AppFeedManager.getItem(playingAudioEventIdentifier))) {
            removePlayerFragment();
        }
        // The identifier is cleared in every case, so a later back press does not remove the
        // player again.
        playingAudioEventIdentifier = null;
        if (mStacks.size() > 1) {

            mStacks.pop();
            // After the pop, the new top of the stack is shown through the base fragment's
            // replaceFragment.
            Fragment f = mStacks.get(mStacks.size() - 1);
            try {
                ((BaseFragment) baseSearchFragment).replaceFragment(f);
            } catch (ClassCastException ce) {
                ce.printStackTrace();
            }
        } else {
            // With one entry or none left, the activity closes and reports RESULT_OK to its
            // caller.
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The audio view is reconfigured only when a player fragment exists.
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AppUtils.setStatusBarColor(this);
        // The menu uses the localized search string as both title and identifier, with type
        // "search" and layout "list".
        menu = new Menu();
        menu.setTitle(getString(R.string.search));
        menu.setType("search");
        menu.setLayout("list");
        menu.setIdentifier(getString(R.string.search));

        baseSearchFragment = new BaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_identifier", 0);
        bundle.putSerializable("menu", menu);
        // The layout value "list" is passed as the fragment identifier, and the section identifier
        // is 0.
        bundle.putString("fragmentIdentifier", menu.getLayout());
        baseSearchFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.f_container, baseSearchFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including after the parental lock or login
        // screen closes, so the player matches the current audio state.
        showAudioPlayer();
    }

    public void removePlayerFragment() {
        // The margin is cleared even when no player fragment is found.
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().
                findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            // The player is released first. The remove transaction is skipped when the activity is
            // finishing, since its views are being destroyed anyway.
            if (!isFinishing())
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }
}
