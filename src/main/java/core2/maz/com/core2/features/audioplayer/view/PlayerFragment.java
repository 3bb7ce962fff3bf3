/*
 * Runs an audio player as a bottom sheet with a collapsed small player and an expanded large
 * player, controlling playback by sending coded command intents to AudioPlayerService and reading
 * position and duration from the service's ExoPlayer. onCreate reads the arguments and binds the
 * service. When it connects, the fragment registers itself for callbacks, sends a load or resume
 * command, and 500 ms later setTime fetches the ExoPlayer and starts a one-second progress timer.
 * setUpViews, called from onCreateView, creates sheetBehavior, audioManager and the shared
 * audioIntent that the control methods use, so those methods need the view to exist first. A
 * locked menu pauses playback, locks the small player, and makes a tap remove the player rather
 * than expand it.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.FragmentPlayerBinding;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.AudioServiceCallbacks;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.audioplayer.audioutils.SettingsContentObserver;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves both roles: PlayerConfig is built with this fragment and handed to both
 * player views, and the service gets the fragment through setCallbacks once it connects.
 */
@SuppressWarnings("ALL")
public class PlayerFragment extends Fragment implements PlayBack, AudioServiceCallbacks {
  /**
   * Argument key for the feed identifier that removePlayerView checks with MazIdUtils before
   * hiding the CTA.
   */
  private static final String ARG_MAZ_ID_FEED_KEY = "mazIdFeedKey";
  public static final double BOUNDARY_LOW = 0.8;
  public static final double BOUNDARY_ALPHA = 0.2;
  public static final int BOUNDARY_HIGH = 1;
  public static final String TAG = "PlayerFragment";
  /**
   * Milliseconds setUpViews waits before expanding the sheet when an identifier was given.
   */
  public static final int DEFAULT_FULL_PLAYER_VIEW_DELAY = 250;
  public static final int ANIM_SLIDE_DOWN_DURATION = 400;
  /**
   * Created in setUpViews, so isFullPlayerView, hideFullPlayerView, lockPlayer and
   * toggleBottomSheet need the view to exist before they are called.
   */
  BottomSheetBehavior sheetBehavior;
  public FragmentPlayerBinding binding;
  private static final String ARG_MENU_IDENTIFIER = "identifier";
  private static final String ARG_MENU_POSITION = "position";
  private static final String ARG_SAVE_SEARCH_KEY = "saveSearchKey";
  private static final String ARG_SELECTED_TAB = "selectedTab";
  private static final String ARG_SHOW_GLOBAL_CTA = "showGlobalCta";
  /**
   * Item identifier from the arguments or from updatePlaylist. If it is non-null when the service
   * connects, the service gets code 105 with this identifier. It also starts the delayed
   * auto-expand and the section-audio-event checks.
   */
  public String mIdentifier;
  private int mPosition;
  /**
   * Compared case-insensitively with "isSave"; when it matches, the CTA handling in setTime and
   * updateViewMetering is skipped.
   */
  private String mSaveSearchKey = "";
  private String mazIdFeedIdentifier = "";
  private OnFragmentInteractionListener mListener;
  private View inflate;
  private AudioManager audioManager = null;
  /**
   * Set in onServiceConnected. While non-null, bindAudioService does not bind again, and
   * unBoundAudioService can clear the service callbacks.
   */
  private AudioPlayerService.AudioServiceBinder audioServiceBinder = null;
  /**
   * Holds the result of bindService, so onDestroy unbinds only when the bind request succeeded.
   */
  private boolean isServiceBound = false;
  /**
   * The one active progress timer; startProgressTimer cancels it before replacing it.
   */
  private Timer progressTimer;
  private boolean isSwipeOpen = false;
  private float sX = -1, sY = -1;
  /**
   * Captured in onCreate before binding. It is still used for the application context and the
   * GlobalPlayerManager broadcasts where getActivity() would be read fresh.
   */
  private Activity activity;
  /**
   * Start position and size of ivTranslate, and its deltas to the large logo, measured by
   * generateAnimateValues and read by imageTransition.
   */
  private float totalTop, totalLeft, currentTop, currentLeft, totalWidth, totalHeight, hCurrent;
  /**
   * Button color from the app feed, resolved through CachingManager in constructPlayerConfig.
   */
  private int tintColor, wCurrent, wFinal;
  /**
   * Ratio of the large logo width to ivTranslate's width; computed only when the start width is
   * positive.
   */
  private float scaleFactor;
  /**
   * Fetched from the binder in setTime. Until then isPlaying returns false and the progress
   * getters return 0.
   */
  private ExoPlayer simpleExoPlayer;
  /**
   * Item last given by the service through setAudioModel; null until then.
   */
  private CurrentAudio currentAudio = null;
  /**
   * False in landscape or after lockPlayer. While false, every sheet state change is forced back
   * to collapsed, and toggleBottomSheet can only remove a locked player.
   */
  public boolean enableFullPlayer = true;
  /**
   * One intent reused for most commands. putExtra replaces values only under the same key, so
   * extras such as key_seek or key_speed stay on it for later commands.
   */
  private Intent audioIntent;
  private ImageView ivLogoLarge;
  /**
   * Set by updatePlaylist so the next play() skips its GlobalPlayerManager play broadcast once;
   * play() then resets it.
   */
  private boolean isPlayListUpdate = false;
  private int mSelectedTabPosition;
  /**
   * Non-null while the player is locked to a menu. play() clears it once AudioUtil no longer
   * reports the menu locked, and each service connection clears it too.
   */
  private Menu lockedMenu;
  /**
   * Registered for Settings.System changes in onResume and unregistered in onPause.
   */
  SettingsContentObserver mSettingsContentObserver =
      new SettingsContentObserver(new Handler());
  /**
   * Passed through to MainActivity.handleCta.
   */
  private boolean showGlobalCta;

  public PlayerFragment() {
    // Required empty public constructor
  }

  /**
   * Binds through the application context with BIND_AUTO_CREATE, which starts the service if
   * needed. The connection arrives later in serviceConnection. Nothing happens while a binder is
   * already held.
   */
  private void bindAudioService() {
    if (audioServiceBinder == null) {
      Intent i = new Intent(getActivity(), AudioPlayerService.class);
      isServiceBound =
          activity.getApplicationContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * Only detaches this fragment as the callback receiver; the binding made in bindAudioService
   * stays in place until onDestroy.
   */
  private void unBoundAudioService() {
    if (audioServiceBinder != null) {
      // The service field is set in the same callback as audioServiceBinder, so it is non-null
      // here.
      service.setCallbacks(null);
    }
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   */
  public static PlayerFragment newInstance(
      String identifier,
      int position,
      String saveSearchKey,
      int selectedTabPosition,
      String mazIdFeedKey,
      boolean showGlobalCta) {
    PlayerFragment fragment = new PlayerFragment();
    Bundle args = new Bundle();
    args.putString(ARG_MENU_IDENTIFIER, identifier);
    args.putInt(ARG_MENU_POSITION, position);
    args.putString(ARG_SAVE_SEARCH_KEY, saveSearchKey);
    args.putString(ARG_MAZ_ID_FEED_KEY, mazIdFeedKey);
    args.putInt(ARG_SELECTED_TAB, selectedTabPosition);
    args.putBoolean(ARG_SHOW_GLOBAL_CTA, showGlobalCta);
    fragment.setArguments(args);
    // Clears the application-wide lock flag as soon as a new player is created, before it is
    // attached.
    MyApplication.setIsLocked(false);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, mIdentifier stays null and the keys stay empty, so the service is later
    // told code 108 instead of 105.
    if (getArguments() != null) {
      mIdentifier = getArguments().getString(ARG_MENU_IDENTIFIER);
      mPosition = getArguments().getInt(ARG_MENU_POSITION);
      mSaveSearchKey = getArguments().getString(ARG_SAVE_SEARCH_KEY);
      mazIdFeedIdentifier = getArguments().getString(ARG_MAZ_ID_FEED_KEY);
      mSelectedTabPosition = getArguments().getInt(ARG_SELECTED_TAB);
      showGlobalCta = getArguments().getBoolean(ARG_SHOW_GLOBAL_CTA, false);
    }
    // Must come before bindAudioService, which reads activity for the application context.
    activity = getActivity();
    bindAudioService();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentPlayerBinding.inflate(inflater, container, false);
    // Landscape disables the full player; the sheet callback then snaps every state change back to
    // collapsed.
    if (getActivity().getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      enableFullPlayer = false;
    }
    // Runs after binding is inflated because setUpViews reads the binding's views; the argument is
    // not read.
    setUpViews(inflate);
    if (AppConstants.isTvodApp()) {
        binding.layoutBottomSheet.swipeLayout.setBackgroundColor(Color.WHITE);
    }

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Undoes the binding made in onCreate; unBoundAudioService only detaches the callbacks.
    if (isServiceBound) {
      activity.getApplicationContext().unbindService(serviceConnection);
      isServiceBound = false;
    }
    super.onDestroy();
  }

  /**
   * Forwards to the listener if one is set; onDetach clears it.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public boolean setDataSource(String path) {
    return false;
  }

  @Override
  public boolean setAudioSessionId(int sessionId) {
    return false;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public boolean isInitialized() {
    return false;
  }

  /**
   * The locked branch runs while the menu is still locked: section audio events return with no
   * action, and any other item goes to toggleBottomSheet. Otherwise the lock is dropped and code
   * 100 is sent with key_restart. The result is always false.
   */
  @Override
  public boolean play(boolean restart) {
    if (lockedMenu != null && AudioUtil.isLocked(lockedMenu.getIdentifier())) {
      if (!AppUtils.isEmpty(mIdentifier)) {
        if (GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier))) {
          return false;
        }
      }
      // With lockedMenu set, toggleBottomSheet removes the player unless the sheet is expanded and
      // the full player is enabled, in which case it collapses the sheet.
      toggleBottomSheet(null);
    } else {
      lockedMenu = null;
      if (ifViewsAvailable()) {
        // After updatePlaylist the play broadcast is skipped once, because the service was already
        // told about the new item.
        if (!isPlayListUpdate) {
          if (currentAudio != null) {
            GlobalPlayerManager.sendPlayPlayer(activity, currentAudio.getIdentifier());
          }
        }
        isPlayListUpdate = false;
        binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.UNLOCKED);
        binding.layoutBottomSheet.cpvsPlayerLarge.setPauseIcon();
        binding.layoutBottomSheet.cpvsPlayerSmall.setPauseIcon();
        // Restart flag travels with the code so the service can tell resuming from restarting.
        audioIntent.putExtra("key_player", 100);
        audioIntent.putExtra("key_restart", restart);
        MyApplication.getAppContext().startService(audioIntent);
      }
    }
    return false;
  }

  /**
   * Broadcasts the pause first, shows the play icons, then sends code 101. Views must be present;
   * the result is always false.
   */
  @Override
  public boolean pause(boolean restart) {
    if (ifViewsAvailable()) {
      GlobalPlayerManager.sendPausePlayer(activity);
      binding.layoutBottomSheet.cpvsPlayerLarge.setPlayIcon();
      binding.layoutBottomSheet.cpvsPlayerSmall.setPlayIcon();
      audioIntent.putExtra("key_player", 101);
      audioIntent.putExtra("key_restart", restart);
      MyApplication.getAppContext().startService(audioIntent);
    }
    return false;
  }

  @Override
  public void stop() {}

  @Override
  public void release() {

  }

  /**
   * Clears MainActivity.audioIdentifier, sends code 107, then stops receiving service callbacks.
   * Needs audioIntent, so it only works after setUpViews has run.
   */
  public void releasePlayer() {
    MainActivity.audioIdentifier = "";
    audioIntent.putExtra("key_player", 107);
    MyApplication.getAppContext().startService(audioIntent);
    unBoundAudioService();
  }

  /**
   * Sends code 106 only while the fragment is added.
   */
  public void syncRememberSpot() {
    if (isAdded()) {
      audioIntent.putExtra("key_player", 106);
      MyApplication.getAppContext().startService(audioIntent);
    }
  }

  /**
   * Reports playWhenReady, which is true even while ExoPlayer is still buffering.
   */
  @Override
  public boolean isPlaying() {
    return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
  }

  /**
   * Records the menu even when the UI lock is skipped, and pauses in every case.
   */
  @Override
  public void lockPlayer(final Menu menu) {
    lockedMenu = menu;
    // The UI lock applies only when the host is MainActivity and its isCtaSame() holds.
    if (getActivity() instanceof MainActivity) {
      if (getActivity() != null) {
        if (((MainActivity) getActivity()).isCtaSame()) {
          MyApplication.setIsLocked(true);
          enableFullPlayer = false;
          sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
          binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
          // Applies the locked state again after 500 ms, with the small logo visible, after the
          // collapse above has run.
          new Handler()
              .postDelayed(
                  new Runnable() {
                    @Override
                    public void run() {
                      binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.VISIBLE);
                      binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
                    }
                  },
                  500);
        }
      }
    }
    pause(false);
  }

  /**
   * Looks up the menu's parent in the feed and hands it to MainActivity.handleCta, unless this is
   * a saved-search player.
   */
  @Override
  public void updateViewMetering(Menu menu) {
    if (menu != null && getActivity() != null && getActivity() instanceof MainActivity) {
      Menu parent = AppFeedManager.getParent(menu.getIdentifier());
      if (!"isSave".equalsIgnoreCase(mSaveSearchKey)) {
        ((MainActivity) getActivity()).handleCta(parent, mSelectedTabPosition, true, showGlobalCta);
      }
    }
  }

  @Override
  public int duration() {
    return 0;
  }

  @Override
  public int position() {
    return 0;
  }

  /**
   * Sends code 104 with the target under key_seek on the shared intent.
   */
  @Override
  public void seek(int whereto) {
    audioIntent.putExtra("key_player", 104);
    audioIntent.putExtra("key_seek", whereto);
    MyApplication.getAppContext().startService(audioIntent);
  }

  /**
   * Skipping is ignored for section audio events; otherwise code 102 is sent with the millisecond
   * amount under key_skip.
   */
  @Override
  public void forward(int miliSecond) {
    if (!AppUtils.isEmpty(mIdentifier)) {
      if (GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier))) {
        return;
      }
    }
    audioIntent.putExtra("key_player", 102);
    audioIntent.putExtra("key_skip", miliSecond);
    MyApplication.getAppContext().startService(audioIntent);
  }

  /**
   * Sends code 103 with the speed under key_speed.
   */
  @Override
  public void speed(float speed) {
    audioIntent.putExtra("key_player", 103);
    audioIntent.putExtra("key_speed", speed);
    MyApplication.getAppContext().startService(audioIntent);
  }

  /**
   * Sets the music stream directly; flags 0 means no system volume UI is shown. Always returns
   * false.
   */
  @Override
  public boolean setVolume(int volume) {
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    return false;
  }

  /**
   * Called from the service. currentAudio is dereferenced for the broadcast, so it must be
   * non-null.
   */
  @Override
  public void setAudioModel(CurrentAudio currentAudio) {
    this.currentAudio = currentAudio;
    setAudioFields(currentAudio);
    // Broadcasts play for this item even when setAudioFields skipped the views because swipeLayout
    // was missing.
    GlobalPlayerManager.sendPlayPlayer(activity, currentAudio.getIdentifier());
  }

  /**
   * Null until the service has given an item through setAudioModel.
   */
  @Override
  public String getCurrentItemIdentifier() {
    return currentAudio != null ? currentAudio.getIdentifier() : null;
  }

  /**
   * Each host type removes the fragment in its own way. finish triggers a back press only for the
   * non-MainActivity hosts. A host not listed here is left untouched.
   */
  @Override
  public void removePlayerView(boolean finish) {
    if (getActivity() != null) {
      if (getActivity() instanceof MainActivity) {
        // Moves MainActivity to the current item, passing the locked menu, which may be null.
        AudioUtil.moveToCurrentItem((MainActivity) getActivity(), lockedMenu);
        MyApplication.setAudioPlay(false);
        ((MainActivity) getActivity()).removePlayerFragment();

        // The CTA is hidden only when the feed identifier from the arguments or updatePlaylist is
        // a MazId feed.
        if (MazIdUtils.isMazIdFeedType(
            AppFeedManager.getItem(mazIdFeedIdentifier), false)) {
          ((MainActivity) getActivity()).hideCta();
        }
      } else if (getActivity() instanceof WebViewActivity) {
        MyApplication.setAudioPlay(false);
        ((WebViewActivity) getActivity()).removePlayerFragment();
        if (finish) {
          getActivity().onBackPressed();
        }
      } else if (getActivity() instanceof ImageViewActivity) {
        MyApplication.setAudioPlay(false);
        ((ImageViewActivity) getActivity()).removePlayerFragment();
        if (finish) {
          getActivity().onBackPressed();
        }
      } else if (getActivity() instanceof PdfViewerActivity) {
        MyApplication.setAudioPlay(false);
        ((PdfViewerActivity) getActivity()).removePlayerFragment();
        if (finish) {
          getActivity().onBackPressed();
        }
      } else if (getActivity() instanceof SearchActivity) {
        MyApplication.setAudioPlay(false);
        ((SearchActivity) getActivity()).removePlayerFragment();
        if (finish) {
          getActivity().onBackPressed();
        }
      }
    }
  }

  /**
   * Forwards the completed item identifier as a GlobalPlayerManager broadcast.
   */
  @Override
  public void completeItemProgress(@NonNull String identifier) {
    GlobalPlayerManager.sendItemComplete(activity, identifier);
  }

  /**
   * Sends code 109 on the shared intent; the identifier argument is not put on it.
   */
  @Override
  public void playNext(String identifier) {
    audioIntent.putExtra("key_player", 109);
    MyApplication.getAppContext().startService(audioIntent);
  }

  /**
   * Service callback that only swaps play and pause icons on both player views.
   */
  @Override
  public void getPlayerState(boolean isPlaying) {
    if (binding.layoutBottomSheet.cpvsPlayerLarge != null
        && binding.layoutBottomSheet.cpvsPlayerSmall != null) {
      if (isPlaying) {
        binding.layoutBottomSheet.cpvsPlayerLarge.setPauseIcon();
        binding.layoutBottomSheet.cpvsPlayerSmall.setPauseIcon();
      } else {
        binding.layoutBottomSheet.cpvsPlayerLarge.setPlayIcon();
        binding.layoutBottomSheet.cpvsPlayerSmall.setPlayIcon();
      }
    }
  }

  /**
   * Collapses the sheet; in TVOD apps it also removes the player and presses back on
   * non-MainActivity hosts.
   */
  @Override
  public void collapseFullPlayerView() {
    hideFullPlayerView();
    if (AppConstants.isTvodApp()) {
      removePlayerView(true);
    }
  }

  public boolean isFullPlayerView() {
    return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
  }

  /**
   * Collapses only from the expanded state. In TVOD apps with an identifier, it then re-evaluates
   * whether expanding is allowed.
   */
  public void hideFullPlayerView() {
    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    if (!AppUtils.isEmpty(mIdentifier) && AppConstants.isTvodApp()) {
      hideAudioPlayerExpandOption();
    }
  }

  /**
   * An identifier passed here is adopted only when none is set yet. Only section audio events
   * expand.
   */
  public void showFullSectionAudioPlayer(String identifier) {
    if (AppUtils.isEmpty(mIdentifier) && !AppUtils.isEmpty(identifier)) {
      mIdentifier = identifier;
    }
    if (!AppUtils.isEmpty(mIdentifier)) {
      if (GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier))) {
        // Runs before expanding. setDraggable(false) blocks only user drags, so the setState call
        // below still expands the sheet.
        hideAudioPlayerExpandOption();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        binding.layoutBottomSheet.ivTranslate.setVisibility(View.VISIBLE);
        binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * True while a menu is stored, including when lockPlayer skipped the UI lock.
   */
  public boolean isPlayerLocked() {
    return lockedMenu != null;
  }

  /**
   * Only MainActivity hosts are affected. A live section audio event hides the collapse button,
   * removes both tap listeners and stops dragging. Any other case restores all three.
   */
  public void hideAudioPlayerExpandOption() {
    if (getActivity() != null) {
      if (getActivity() instanceof MainActivity) {
        if (!AppUtils.isEmpty(mIdentifier)
            && GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier))
            && ((MainActivity) getActivity()).isCurrentSectionLiveAudioEvent()) {
          binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivCollapse.setVisibility(View.GONE);
          binding.layoutBottomSheet.cpvsPlayerSmall.setOnClickListener(null);
          binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivCollapse.setOnClickListener(null);
          sheetBehavior.setDraggable(false);
        } else {
          binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivCollapse.setVisibility(View.VISIBLE);
          binding.layoutBottomSheet.cpvsPlayerSmall.setOnClickListener(v -> toggleBottomSheet(v));
          binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivCollapse.setOnClickListener(v -> toggleBottomSheet(v));
          sheetBehavior.setDraggable(true);
        }
      }
    }
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  /**
   * Reads audioManager, so setUpViews must assign it first. Both player views share one
   * PlayerConfig seeded with the music stream's maximum and current volume.
   */
  private void constructPlayerConfig() {
    Feed appFeed = CachingManager.getAppFeed();
    PlayerConfig playerConfig = new PlayerConfig(this, appFeed);
    playerConfig.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    playerConfig.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerConfig(playerConfig);
    binding.layoutBottomSheet.cpvsPlayerLarge.setPlayerConfig(playerConfig);
    tintColor = CachingManager.getColor(appFeed.getButtonColor());
  }

  /**
   * Called on resume and on each "player_volume" local broadcast; only the large player shows
   * volume.
   */
  private void onVolumeChanged() {
    if (binding.layoutBottomSheet.cpvsPlayerLarge != null) {
      binding.layoutBottomSheet.cpvsPlayerLarge.setVolume(
          audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
  }

  /**
   * Cross-fades the sheet views by the slide offset, from 0 when collapsed to 1 when expanded. At
   * 0.3 the swipe layout is 0.7 opaque and the large player 0.3. The small player's state follows
   * its own alpha, which this method does not change. At exactly 0.2 it is left as it is.
   */
  private void playerTransition(float slideOffset) {
    binding.layoutBottomSheet.swipeLayout.setAlpha(1f - slideOffset);
    binding.layoutBottomSheet.cpvsPlayerLarge.setAlpha(slideOffset);
    if (binding.layoutBottomSheet.cpvsPlayerSmall.getAlpha() < 0.2) {
      binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.FULL);
      binding.layoutBottomSheet.cpvsPlayerSmall.setVisibility(View.INVISIBLE);
    } else if (binding.layoutBottomSheet.cpvsPlayerSmall.getAlpha() > 0.2) {
      binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
      binding.layoutBottomSheet.cpvsPlayerSmall.setVisibility(View.VISIBLE);
    }
    // Offsets from 0.8 to 1 show the collapse icon. For example, 0.9 shows collapse and 0.5 shows
    // collapse_flat.
    if (slideOffset >= 0.8 && slideOffset <= 1) {
    binding
              .layoutBottomSheet
              .cpvsPlayerLarge
              .binding
              .ivCollapse
              .setImageResource(R.drawable.collapse);
    } else {
      binding
          .layoutBottomSheet
          .cpvsPlayerLarge
          .binding
          .ivCollapse
          .setImageResource(R.drawable.collapse_flat);
    }
  }

  /**
   * Sizes are zero before layout, so the values are measured in a global-layout listener. The
   * listener removes itself after the first pass in which both views exist. Example: ivTranslate
   * 48 px wide at x 16, and the large logo 240 px wide at x 60. That gives totalLeft 44,
   * totalWidth 192 and scaleFactor 5.
   */
  public void generateAnimateValues() {
    //prepare data for transitions
    binding.layoutBottomSheet.ivTranslate
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // If either view is missing, the listener stays registered and tries again on the
                // next layout pass.
                if (ifTransitionViewsAvailable()) {
                  wCurrent = binding.layoutBottomSheet.ivTranslate.getWidth();
                  wFinal = ivLogoLarge.getWidth();
                  hCurrent = binding.layoutBottomSheet.ivTranslate.getHeight();
                  int hFinal = ivLogoLarge.getHeight();
                  currentLeft = binding.layoutBottomSheet.ivTranslate.getX();
                  float leftFinal = ivLogoLarge.getX();
                  totalLeft = leftFinal - currentLeft;
                  currentTop = binding.layoutBottomSheet.ivTranslate.getY();
                  float topFinal = ivLogoLarge.getY();
                  totalTop = topFinal - currentTop;
                  // Guards the division; with a zero start width, scaleFactor keeps its previous
                  // value.
                  if (wCurrent > 0) {
                    scaleFactor = ((float) wFinal) / ((float) wCurrent);
                  }
                  totalWidth = ((float) wFinal) - wCurrent; //the difference we need to animate
                  totalHeight =
                      ((float) hFinal) - hCurrent; //the difference we need to animate
                  binding
                      .layoutBottomSheet
                      .ivTranslate
                      .getViewTreeObserver()
                      .removeOnGlobalLayoutListener(this);
                }
              }
            });
  }

  /**
   * Linearly interpolates ivTranslate from its small-logo geometry at offset 0 to the large logo
   * at 1. With the generateAnimateValues example at 0.5, x = 16 + 44 × 0.5 = 38 and width = 48 +
   * 192 × 0.5 = 144. The x value is truncated to int first.
   */
  private void imageTransition(float offset) {
    binding.layoutBottomSheet.ivTranslate.setX((int) (currentLeft + totalLeft * offset));
    binding.layoutBottomSheet.ivTranslate.setY(currentTop + totalTop * offset);
    binding.layoutBottomSheet.ivTranslate.getLayoutParams().width =
        (int) (wCurrent + totalWidth * offset);
    binding.layoutBottomSheet.ivTranslate.getLayoutParams().height =
        (int) (hCurrent + totalHeight * offset);
    binding.layoutBottomSheet.ivTranslate.requestLayout();
  }

  /**
   * Fallback look is a white background. The application context is used when the fragment has no
   * context.
   */
  private void loadDefaultImage(MazImageView ivTranslate) {
    if (getContext() != null) {
      ivTranslate.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    } else {
      ivTranslate.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
    }

  }

  /**
   * generateAnimateValues waits until this holds before measuring.
   */
  private boolean ifTransitionViewsAvailable() {
    return (binding.layoutBottomSheet.ivTranslate != null && ivLogoLarge != null);
  }

  /**
   * Guards play, pause and the slide callbacks against a binding without the three player views.
   */
  private boolean ifViewsAvailable() {
    return (binding.layoutBottomSheet.swipeLayout != null
        && binding.layoutBottomSheet.cpvsPlayerLarge != null
        && binding.layoutBottomSheet.cpvsPlayerSmall != null);
  }

  /**
   * Does nothing without swipeLayout. Otherwise it resets any swipe, gives both player views the
   * item, and loads the logo into ivTranslate. An empty link or a failed load leaves a white
   * background.
   */
  private void setAudioFields(CurrentAudio currentAudio1) {
    if (binding.layoutBottomSheet.swipeLayout != null) {
      binding.layoutBottomSheet.swipeLayout.animateReset();
      binding.layoutBottomSheet.cpvsPlayerSmall.setAudioModel(currentAudio1);
      binding.layoutBottomSheet.cpvsPlayerLarge.setAudioModel(currentAudio1);
      String imgLink = currentAudio1.getLogoUrl();
      if (AppUtils.isNotEmpty(imgLink)) {
        binding.layoutBottomSheet.ivTranslate.setContentDescription(currentAudio1.getLogoAltTag());
        // High-priority center-crop load; the source image is kept in the disk cache.
        ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
        options.setDiskStrategy(CacheStrategy.SOURCE);
        binding.layoutBottomSheet.ivTranslate.loadImage(imgLink, options, new ImageLoaderCallbacks() {
          @Override
          public void onSuccess(Drawable res) {

          }

          @Override
          public void onFailed(Exception ex) {
            loadDefaultImage(binding.layoutBottomSheet.ivTranslate);
          }
        });
      } else {
        loadDefaultImage(binding.layoutBottomSheet.ivTranslate);
      }
    }
  }

  /**
   * Runs 500 ms after a service connect or updatePlaylist and needs audioServiceBinder to be set
   * by then. If the binder has no ExoPlayer yet, nothing happens and the timer is not started.
   */
  private void setTime() {
    simpleExoPlayer = audioServiceBinder.getExoPlayerInstance();
    if (simpleExoPlayer != null) {
      binding.layoutBottomSheet.cpvsPlayerLarge.setCurrentPosition(
          (int) simpleExoPlayer.getCurrentPosition());
      binding.layoutBottomSheet.cpvsPlayerLarge.setRemainingDuration(
          (int) simpleExoPlayer.getDuration(), !AppUtils.isEmpty(mIdentifier) && GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier)));
      binding.layoutBottomSheet.cpvsPlayerLarge.setDefaultSpeed();
      startProgressTimer();
      MyApplication.setAudioPlay(true);
      // Parent of the current identifier. It is null when mIdentifier is null or unknown, and then
      // the current audio's parent is tried.
      Menu menu = AppFeedManager.getParent(mIdentifier);

      if (getActivity() != null) {
        if (getActivity() instanceof MainActivity) {
          handleTopMargin(
              (int) getActivity().getResources().getDimension(R.dimen.player_margin_top));
          ((MainActivity) getActivity()).cancelFeedLockedCounter();
          if (menu == null && currentAudio != null) {
              menu = AppFeedManager.getParent(currentAudio.getIdentifier());
          }
          boolean isSameCta = ((MainActivity) getActivity()).isCtaSame(menu);
          // handleCta is called only when MainActivity reports the same CTA for this menu and the
          // player is not for a saved search.
          if (isSameCta && !"isSave".equalsIgnoreCase(mSaveSearchKey)) {
              ((MainActivity) getActivity()).handleCta(menu, mSelectedTabPosition, true, showGlobalCta);
          }

        } else {
          handleTopMargin(
              (int) getActivity().getResources().getDimension(R.dimen.player_margin_top_activity));
        }
      }
    }
  }

  /**
   * On a 2000 px tall screen the top margin is 700 px on Amazon builds and 800 px otherwise.
   */
  private void calcTopMargin() {
    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
    int topMargin =
        AppConstants.isAmazon
            ? ((displayMetrics.heightPixels * 35) / 100)
            : ((displayMetrics.heightPixels * 40) / 100);
    setTopMargin(topMargin);
  }

  /**
   * Non-phone devices use a percentage of the screen height; phones use the given dimension.
   */
  private void handleTopMargin(int defaultTopMargin) {
    if (!AppUtils.isSmartPhone(getActivity())) {
      calcTopMargin();
    } else {
      setTopMargin(defaultTopMargin);
    }
  }

  /**
   * Replaces all four margins, so any left, right or bottom margin on clCanvas is reset to 0.
   */
  private void setTopMargin(int topMargin) {
    ViewGroup.MarginLayoutParams marginLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.clCanvas.getLayoutParams();
    marginLayoutParams.setMargins(0, topMargin, 0, 0);
    binding.clCanvas.setLayoutParams(marginLayoutParams);
  }

  /**
   * Order matters. audioManager must exist before constructPlayerConfig, and ivLogoLarge before
   * generateAnimateValues. The expand-option check runs last so it can override the tap listeners
   * set here.
   */
  public void setUpViews(View view) {
    sheetBehavior = BottomSheetBehavior.from(binding.layoutBottomSheet.bottomSheet);
    audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    audioIntent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
    constructPlayerConfig();
    ivLogoLarge = binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivLogoLarge;
    generateAnimateValues();
    if (currentAudio != null) {
      setAudioFields(currentAudio);
    }

    binding.layoutBottomSheet.cpvsPlayerSmall.setOnClickListener(v -> toggleBottomSheet(v));
    binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivCollapse.setOnClickListener(v -> toggleBottomSheet(v));
    // The callback keeps logo visibility in step with the sheet: ivTranslate is shown only while
    // moving between the two logos.
    sheetBehavior.setBottomSheetCallback(
        new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // With the full player disabled or views missing, any state change is pushed back to
            // collapsed.
            if (!enableFullPlayer || !ifViewsAvailable()) {
              sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
              return;
            }
            switch (newState) {
              // When a drag starts, both fixed logos hide and ivTranslate takes their place. A
              // disabled small player snaps the sheet back.
              case BottomSheetBehavior.STATE_DRAGGING:
                binding.layoutBottomSheet.swipeLayout.animateReset();
                binding.layoutBottomSheet.ivTranslate.setVisibility(View.VISIBLE);
                binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.INVISIBLE);
                binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivLogoLarge.setVisibility(View.INVISIBLE);
                // A disabled small player forbids expanding, so the drag is undone.
                if (!binding.layoutBottomSheet.cpvsPlayerSmall.isEnabled()) {
                  sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
              // The large logo takes over from ivTranslate, and the small player is told it is not
              // in its collapsed role.
              case BottomSheetBehavior.STATE_EXPANDED:
                binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivLogoLarge.setVisibility(View.VISIBLE);
                binding.layoutBottomSheet.ivTranslate.setVisibility(View.INVISIBLE);
                binding.layoutBottomSheet.cpvsPlayerSmall.handleViewClick(false);
                break;
              // The small player returns to SMALL with its own logo, and ivTranslate hides.
              case BottomSheetBehavior.STATE_COLLAPSED:
                binding.layoutBottomSheet.cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
                binding.layoutBottomSheet.ivTranslate.setVisibility(View.INVISIBLE);
                binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.VISIBLE);
                binding.layoutBottomSheet.cpvsPlayerSmall.handleViewClick(true);
                break;
            }
          }

          // Both transitions read the same offset, so the fade and the logo movement stay in step.
          @Override
          public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (ifViewsAvailable()) {
              playerTransition(slideOffset);
              imageTransition(slideOffset);
            }
          }
        });

    // Expands after DEFAULT_FULL_PLAYER_VIEW_DELAY ms when an identifier was given. The callback
    // above collapses it again if the full player is disabled.
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                if (mIdentifier != null) {
                  sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
              }
            },
            DEFAULT_FULL_PLAYER_VIEW_DELAY);

    // Any exception from the swipe setup is printed and setup continues.
    try {
      setSwipeBehavior();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Players opened with an identifier check at once whether expanding must be blocked.
    if (!AppUtils.isEmpty(mIdentifier)) {
      hideAudioPlayerExpandOption();
    }
  }

  /**
   * Expanding needs the full player enabled, a collapsed or other non-expanded sheet, and an
   * enabled small player. A locked player is removed instead of expanded.
   */
  public void toggleBottomSheet(View view) {
    if (enableFullPlayer) {
      if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED
          && binding.layoutBottomSheet.cpvsPlayerSmall.isEnabled()) {
        if (lockedMenu != null) {
          removePlayerView(true);
        } else {
          sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
          binding.layoutBottomSheet.ivTranslate.setVisibility(View.VISIBLE);
          binding.layoutBottomSheet.cpvsPlayerSmall.binding.ivLogoSmall.setVisibility(View.INVISIBLE);
        }
      } else {
        // Runs for an expanded sheet or a disabled small player, and collapses the sheet.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        binding.layoutBottomSheet.cpvsPlayerLarge.binding.ivLogoLarge.setVisibility(View.INVISIBLE);
      }
    } else {
      // With the full player disabled, a tap only removes a locked player and otherwise does
      // nothing.
      if (lockedMenu != null) {
        removePlayerView(true);
      }
    }
  }

  /**
   * Slides the whole fragment down by the swipe layout's height over 400 ms, speeding up, then
   * removes the player without finishing the host.
   */
  private void closePlayerAnimation() {
    ObjectAnimator closeAnim =
        ObjectAnimator.ofFloat(binding.getRoot(), "translationY", binding.layoutBottomSheet.swipeLayout.getHeight());
    closeAnim
        .setDuration(400)
        .addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also calls onAnimationEnd after a cancel, so a cancelled close still
                // removes the player.
                removePlayerView(false);
              }

              @Override
              public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
              }

              @Override
              public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
              }

              @Override
              public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
              }

              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
              }
            });
    closeAnim.setInterpolator(new AccelerateInterpolator());
    closeAnim.start();
  }

  /**
   * Portrait keeps the small player's click role in step with the sheet state; landscape always
   * uses the collapsed role.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
        binding.layoutBottomSheet.cpvsPlayerSmall.handleViewClick(true);
      } else {
        binding.layoutBottomSheet.cpvsPlayerSmall.handleViewClick(false);
      }
    } else {
      binding.layoutBottomSheet.cpvsPlayerSmall.handleViewClick(true);
    }
  }

  /**
   * Observer and receiver registration here is undone in onPause. The volume and margin are
   * refreshed because they may have changed while paused.
   */
  @Override
  public void onResume() {
    super.onResume();
    getContext()
        .getContentResolver()
        .registerContentObserver(
            Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    // Receives only the "player_volume" local broadcast.
    registerReceiver();
    onVolumeChanged();
    checkMarginOnConfigurationChange();
  }

  @Override
  public void onPause() {
    super.onPause();
    getContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
  }

  /**
   * Wires the close button and the swipe listener, which both close through closePlayerAnimation.
   */
  private void setSwipeBehavior() {
    if (binding.layoutBottomSheet.swipeLayout != null) {
      binding.layoutBottomSheet.btnCLose.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              closePlayerAnimation();
            }
          });
    } else {
      removePlayerView(false);
    }
    // A second clamp reach always closes; the first follows the alternating clamp rule inside.
    binding
        .layoutBottomSheet
        .swipeLayout
        .setOnSwipeListener(
            new SwipeLayout.OnSwipeListener() {
              @Override
              public void onFirstSwipeClampReached(SwipeLayout layout, boolean rightSwipe) {
                SwipeLayout.LayoutParams params =
                    (SwipeLayout.LayoutParams) layout.getRightView().getLayoutParams();
                // Alternates on each first-clamp reach. When clamp is CLAMP_PARENT it becomes
                // CLAMP_SELF and the player closes. Otherwise clamp is set to CLAMP_PARENT, so the
                // next reach closes it.
                if (params.clamp == SwipeLayout.LayoutParams.CLAMP_PARENT) {
                  params.clamp = SwipeLayout.LayoutParams.CLAMP_SELF;
                  closePlayerAnimation();
                } else {
                  params.clamp = SwipeLayout.LayoutParams.CLAMP_PARENT;
                }
                layout.getRightView().setLayoutParams(params);
              }

              @Override
              public void onBeginSwipe(SwipeLayout layout, boolean moveToRight) {}

              @Override
              public void onSecondSwipeClampReached(SwipeLayout layout, boolean something) {
                closePlayerAnimation();
              }

              @Override
              public void onLeftStickyEdge(SwipeLayout layout, boolean something) {}

              @Override
              public void onRightStickyEdge(SwipeLayout layout, boolean something) {}
            });
  }

  /**
   * Updates mIdentifier, the tab position and both keys here. mPosition keeps its old value, and
   * that is what a later service reconnect resends.
   */
  public void updatePlaylist(
      String identifier, int position, String saveSearchKey, int selectedTabPosition, String mazIdFeedKey) {
    // Makes the next play() skip its play broadcast.
    isPlayListUpdate = true;
    // A fresh intent is used, so the extras on the shared audioIntent are not touched.
    Intent intent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
    intent.putExtra("key_player", 105);
    intent.putExtra("key_identifier", identifier);
    mIdentifier = identifier;
    intent.putExtra("key_position", position);
    intent.putExtra("key_save_search", saveSearchKey);
    intent.putExtra("key_maz_id_feed", mazIdFeedKey);
    mSaveSearchKey = saveSearchKey;
    mazIdFeedIdentifier = mazIdFeedKey;
    mSelectedTabPosition = selectedTabPosition;
    MyApplication.getAppContext().startService(intent);
    MyApplication.setIsLocked(false);
    // Starts the same 500 ms refresh that a service connection starts.
    updateAudioTime();
  }

  /**
   * The Handler uses the calling thread's looper, so setTime runs there 500 ms later.
   */
  private void updateAudioTime() {
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                setTime();
              }
            },
            500);
  }

  /**
   * Picks the dimension by host type and applies it through handleTopMargin, as setTime does.
   */
  private void checkMarginOnConfigurationChange() {
    if (getActivity() != null) {
      int defaultTopMargin =
          (int)
              getActivity()
                  .getResources()
                  .getDimension(
                      getActivity() instanceof MainActivity
                          ? R.dimen.player_margin_top
                          : R.dimen.player_margin_top_activity);
      handleTopMargin(defaultTopMargin);
    }
  }

  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("player_volume");
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
  }

  /**
   * Refreshes the volume display when the "player_volume" action arrives; other actions are
   * ignored.
   */
  private final BroadcastReceiver receiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if (action != null) {
            switch (action) {
              case "player_volume":
                onVolumeChanged();
                break;
            }
          }
        }
      };

  /**
   * On connect, the fragment registers for callbacks, sends the host activity, and sends code 105
   * with the saved arguments, or code 108 when there is no identifier. Then it schedules setTime.
   * Disconnects are not handled.
   */
  private ServiceConnection serviceConnection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service1) {
          if (service1 != null) {
            audioServiceBinder = (AudioPlayerService.AudioServiceBinder) service1;
            service = audioServiceBinder.getService();
            service.setCallbacks(PlayerFragment.this);
            service.setActivity(getActivity());
            Intent intent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
            if (mIdentifier != null) {
              intent.putExtra("key_player", 105);
              intent.putExtra("key_identifier", mIdentifier);
              intent.putExtra("key_position", mPosition);
              intent.putExtra("key_save_search", mSaveSearchKey);
              intent.putExtra("key_maz_id_feed", mazIdFeedIdentifier);
            } else {
              intent.putExtra("key_player", 108);
            }
            // Each new connection starts unlocked, whatever lockPlayer recorded earlier.
            lockedMenu = null;
            MyApplication.getAppContext().startService(intent);
            updateAudioTime();
          }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
      };

  /**
   * Set in onServiceConnected together with audioServiceBinder.
   */
  private AudioPlayerService service;

  private void startProgressTimer() {
    // Timer tasks run on a background thread, so view work is posted to the UI thread. Each call
    // cancels the previous timer and starts another ticking every 1000 ms from now. A timer also
    // cancels itself once AppUtils.isEmpty reports no activity.
    if (progressTimer != null) {
      progressTimer.cancel();
    }
    // The task keeps its own timer in a local, so it can cancel that timer even after
    // progressTimer points to a newer one.
    Timer myTimer = new Timer();
    progressTimer = myTimer;
    TimerTask myTimerTask =
        new TimerTask() {
          @Override
          public void run() {
            if (!AppUtils.isEmpty(getActivity())) {
              getActivity()
                  .runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (binding.layoutBottomSheet.cpvsPlayerLarge != null) {
                            setPlayerProgress();
                          }
                        }
                      });
            } else {
              myTimer.cancel();
            }
          }
        };
    myTimer.schedule(myTimerTask, 0, 1000);
  }

  /**
   * Returns 0 until setTime has fetched the player.
   */
  private int getCurrentAudioPosition() {
    if (simpleExoPlayer != null) {
      return (int) simpleExoPlayer.getCurrentPosition();
    }
    return 0;
  }

  private int getTotalAudioDuration() {
    if (simpleExoPlayer != null) {
      return (int) simpleExoPlayer.getDuration();
    }
    return 0;
  }

  /**
   * Example: current 30000 ms and duration 120000 ms give progress 25 and remaining 90000. A zero
   * or negative duration leaves progress at 0.
   */
  private void setPlayerProgress() {
    int current = getCurrentAudioPosition();
    final int duration = getTotalAudioDuration();
    int progress = 0;
    if (duration > 0) {
      progress = (100 * current) / duration;
    }
    // With duration 0, remaining becomes the negative of the current position.
    int remaining = duration - current;
    binding.layoutBottomSheet.cpvsPlayerLarge.setCurrentPosition(current);
    // A progress above 100 leaves the remaining-time display unchanged, though the position and
    // progress are still set.
    if (progress <= 100) {
      binding.layoutBottomSheet.cpvsPlayerLarge.setRemainingDuration(
          remaining, !AppUtils.isEmpty(mIdentifier) && GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(mIdentifier)));
    }
    binding.layoutBottomSheet.cpvsPlayerLarge.setAudioProgress(progress);
    // The progress broadcast goes out only while an item is known and playWhenReady is true.
    if (currentAudio != null && isPlaying()) {
      GlobalPlayerManager.sendPlayerProgress(
          activity, currentAudio.getIdentifier(), progress, remaining);
    }
  }
}
