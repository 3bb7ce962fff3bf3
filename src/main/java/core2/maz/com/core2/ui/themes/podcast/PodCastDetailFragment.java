/*
 * Shows one feed item's date, title and summary, with a header view whose play, save, download and
 * delete-download controls all route through onClick. The item is looked up from the "parentId"
 * argument in onViewCreated. Playback state arrives as local broadcasts, registered in onResume
 * and unregistered in onPause; play and pause also write the shared MainActivity.audioIdentifier.
 * Clicks lead to onPlayClickedEvent, which dispatches on the item type. The fragment keeps the
 * activity in portrait while shown, and sets PodCastFragment.isPodCastDetailOpen from onCreate
 * until onDestroy.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutPodcastDetailFragmentBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Fragment used to show the selected podcast episode detail along with its player controls
 */
public class PodCastDetailFragment extends ParentBaseFragment implements View.OnClickListener {

    private LayoutPodcastDetailFragmentBinding binding;
    private View view;
    private Context mContext;
    private Typeface headerTypeFace;
    ArrayList<ItemNAd> itemNAds = null;
    private Menu menu = null;
    private ArrayList<Menu> menus;
    /**
     * menuIdentifier holds the identifier last reported as playing, or empty after a pause;
     * onClick compares it with the shown item. mazIdIdentifier keeps the "parentId" argument for
     * MainActivity click handling.
     */
    private String mazIdIdentifier, menuIdentifier;
    /**
     * position comes from the arguments; sectionIdentifier is copied from the parent BaseFragment
     * in onViewCreated.
     */
    private int position, sectionIdentifier;

    /**
     * Rebuilds the header from the current item on each resume; it does nothing until
     * onViewCreated has found the item.
     */
    private void refreshHeaderData() {
        if (binding.customPodCastDetailHeader != null && menu != null) {
            binding.customPodCastDetailHeader.setData(menu);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    // Records the playing identifier both globally and locally, then sets the
                    // header's play/pause state to match.
                    case "player_play":
                        String keyIdentifier = intent.getStringExtra("keyIdentifier");
                        MainActivity.audioIdentifier = keyIdentifier;
                        updatePlayerItem(keyIdentifier);
                        break;
                    case "player_pause":
                        // An empty identifier matches no item, so updatePlayerItem shows the
                        // paused state.
                        MainActivity.audioIdentifier = "";
                        updatePlayerItem("");
                        break;
                    case "player_progress":
                        String progressItemIdentifier = intent.getStringExtra("keyIdentifier");
                        int progress = intent.getIntExtra("keyProgress", 0);
                        int remaining = intent.getIntExtra("keyRemaining", 0);

                        // Playback progress applies only when the broadcast is for this item
                        // (compared ignoring case) and progressMap has no entry for this item's
                        // download id; while such a download is tracked, onProgressUpdate drives
                        // the header instead.
                        if (menu != null && menu.getIdentifier().equalsIgnoreCase(progressItemIdentifier) && (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(menu)))) {
                            binding.customPodCastDetailHeader.updateProgress(progress, remaining);
                        }
                        break;
                    case "player_complete":
                        String completeItemIdentifier = intent.getStringExtra("keyIdentifier");
                        // Completion resets the header through updatePlayerPreviousItem, using the
                        // same item and download guard as progress.
                        if (menu != null && menu.getIdentifier().equalsIgnoreCase(completeItemIdentifier) && (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(menu)))) {
                            binding.customPodCastDetailHeader.updatePlayerPreviousItem(menu);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registers only the four player actions with LocalBroadcastManager, so only in-process
     * broadcasts arrive; onPause unregisters the same receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_play");
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_progress");
        intentFilter.addAction("player_complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    /**
     * Fills the text views; the header view is filled separately in onViewCreated.
     */
    private void setData(Menu menu) {
        String formattedDate = AudioUtil.getDateLabel(menu);
        binding.tvDetailDate.setText(formattedDate);
        binding.tvDetailTitle.setText(menu.getTitle());

        setDescriptionData(menu);
        setDynamicFonts();
    }

    private void setDescriptionData(Menu menu) {
        String menuSummary = menu.getSummary();
        // A null summary leaves the summary view unchanged.
        if (menuSummary != null) {
            if (AppUtils.validateHtml(menuSummary)) {
                Spanned desc;
                // The flagged fromHtml overload exists only from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    desc = Html.fromHtml(menuSummary, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    desc = Html.fromHtml(menuSummary);
                }
                binding.tvDetailSummary.setText(desc);
            } else {
                binding.tvDetailSummary.setText(menuSummary);
            }
            // LinkMovementMethod makes links in the summary clickable.
            binding.tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setDynamicFonts() {
        // headerTypeFace stays unset if the font lookup in onCreate failed, and then the title
        // keeps its default font.
        if (!AppUtils.isEmpty(headerTypeFace))
            binding.tvDetailTitle.setTypeface(headerTypeFace);
    }

    public void handleSaveStatus(Menu menu) {
        SaveUtils.handleSaveStatus(menu, binding.customPodCastDetailHeader.binding.ivSave, mContext);
    }

    public void onAudioClickMenuItem(final int position, String identifier) {
        // A negative position is ignored. Playback of menus.get(position) starts after a 300 ms
        // delay and never counts as already playing, so audio always goes through handleClickEvent
        // first.
        if (position > -1) {
            if (menus != null && menus.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPlayClickedEvent(menus.get(position), position, false);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every action needs the resolved item; if "parentId" matched nothing, clicks do nothing.
        if (menu == null) return;
        switch (v.getId()) {
            case R.id.ivDetailHeader:
            case R.id.ivPlay:
                // Play is blocked only when there is no connection and the item is also not
                // available offline.
                if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isItemAvailableOffline(menu)) {
                    UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false, "");
                    return;
                }
                // True when the last play broadcast, or MainActivity.audioIdentifier synced in
                // onResume, names this item. onPlayClickedEvent then skips handleClickEvent and
                // only toggles play/pause.
                boolean isCurrentPlaying = !AppUtils.isEmpty(menuIdentifier) && menuIdentifier.equalsIgnoreCase(menu.getIdentifier());
                onPlayClickedEvent(menu, position, isCurrentPlaying);
                break;

            case R.id.ivSave:
                SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, false, false, false, false));
                break;

            case R.id.offlineAvail:
                // Both indicator views are passed so DownloadUtils can switch them after deleting
                // the file.
                DownloadUtils.deleteDownloadedFile(menu, binding.customPodCastDetailHeader.binding.offlineAvail, binding.customPodCastDetailHeader.binding.ivDownload, mContext);
                break;

            case R.id.ivDownload:
                // The download icon changes to the downloading indicator only when
                // handleDownLoadAction returns true.
                if (DownloadUtils.handleDownLoadAction(menu, mContext, true)) {
                    binding.customPodCastDetailHeader.binding.ivDownload.setVisibility(View.GONE);
                    binding.customPodCastDetailHeader.binding.downloading.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        PodCastFragment.isPodCastDetailOpen = true;
        // The context comes from the parent fragment, so this fragment must be hosted as a child
        // fragment.
        mContext = getParentFragment().getContext();
        if (!AppUtils.isEmpty(mContext)) {
            try {
                // Font lookup errors are printed and ignored, and headerTypeFace stays null.
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LayoutPodcastDetailFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        PodCastFragment.isPodCastDetailOpen = false;
        super.onDestroy();
    }

    /**
     * Restores sensor rotation when the device auto-rotate setting is on, otherwise keeps
     * portrait. Unregistering here means broadcasts sent while paused are missed, and onResume
     * resyncs.
     */
    @Override
    public void onPause() {
        if (getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * "vid" goes to handleClickEvent with 30 and "row_click". "live" (any case) or "fake" go to
     * the live handler. "audio" uses 70 and "audio_click". Any other type does nothing. "vid",
     * "fake" and "audio" are matched case-sensitively.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isAlreadyPlaying) {
        if ("vid".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 30, "", false, false, true, null, "row_click", false, mazIdIdentifier, false, null, null, false);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ThemeClickUtils.handleLiveSimLiveClick(mContext, menu, sectionIdentifier, (BaseFragment) getParentFragment());
        } else if ("audio".equals(menu.getType())) {
            if (!isAlreadyPlaying) {
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false, false, true, null, "audio_click", false, mazIdIdentifier, false, null, null, false);
            }
            // A locked parent stops a new play from starting, but an item already playing can
            // still be paused or resumed.
            if (!PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())) || isAlreadyPlaying) {
                ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isAlreadyPlaying);
            }
        }
    }

    public void onProgressUpdate() {
        // Redraws download progress only while progressMap tracks this item's download id; this is
        // the complement of the receiver's progress guard.
        if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(menu))) {
            binding.customPodCastDetailHeader.updateDownloadProgress(menu);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The header is refreshed before super.onResume, and the receiver is registered after it.
        // The play state is then read back from MainActivity.audioIdentifier because broadcasts
        // missed while paused are gone.
        refreshHeaderData();
        super.onResume();
        registerReceiver();
        updatePlayerItem(MainActivity.audioIdentifier);
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        }
        // CTA handling runs only when both the item list and the item are known.
        if (menus != null && !menus.isEmpty() && menu != null) {
            displayCtaHandling(menus, AppFeedManager.getParent(menu.getIdentifier()), sectionIdentifier, true, false);
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isSaved) {
        // Always saves this fragment's item with the given isSaved flag; the identifier argument
        // is not used.
        if (position > -1) {
            SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, isSaved, false, false, false));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding "list", "position" and "parentId"; the same "parentId" string
        // names the item to show.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        position = getArguments().getInt("position");
        mazIdIdentifier = getArguments().getString("parentId");
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (menu != null && AppFeedManager.getParent(menu.getIdentifier()) != null) {
            // When the item and its parent are found, the list passed in the arguments is replaced
            // by all items under the item's parent, and the play handlers index into this list.
            menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
        }

        // The parent must be a BaseFragment, or this cast fails.
        sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        if (menu != null) {
            binding.customPodCastDetailHeader.setData(menu);
            setData(menu);
        }

        // All five header controls share onClick, which switches on the view id.
        binding.customPodCastDetailHeader.binding.ivDetailHeader.setOnClickListener(this);
        binding.customPodCastDetailHeader.binding.ivSave.setOnClickListener(this);
        binding.customPodCastDetailHeader.binding.ivDownload.setOnClickListener(this);
        binding.customPodCastDetailHeader.binding.offlineAvail.setOnClickListener(this);
        binding.customPodCastDetailHeader.binding.ivPlay.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The banner is hidden whether or not the fragment is visible. Orientation follows the
        // same rule as onResume when shown and onPause when hidden.
        if (getActivity() != null) {

            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }

            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Utils.isAutoRotateEnable(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    public void updatePlayerItem(String keyIdentifier) {
        // For example, after a pause keyIdentifier is "", equalsIgnoreCase returns false, and the
        // header shows the paused state.
        menuIdentifier = keyIdentifier;
        if (menu != null) {
            binding.customPodCastDetailHeader.updatePlayPause(menu.getIdentifier().equalsIgnoreCase(keyIdentifier));
        }
    }
}
