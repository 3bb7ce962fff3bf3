/*
 * Displays a list of podcast Menu items in a RecyclerView. Each row shows a date, title, HTML
 * summary, remaining time, a progress bar and play/save/download controls. Row, play and save taps
 * are passed to the hosting PodCastFragment. Callers push player state in through
 * updatePlayerItem, updatePlayerItemProgress and updatePlayerPreviousItem, which store identifiers
 * and numbers in adapter fields and trigger a rebind. setData reads those fields on every bind to
 * choose the pause icon and highlight, and to choose between live playback progress and the
 * remembered listening percentage. Download progress comes from the shared static progressMap, and
 * an entry is removed from it once it passes 99.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutPodcastItemBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

import static core2.maz.com.core2.data.api.AppFeedManager.progressMap;
import static core2.maz.com.core2.utills.GenericUtilsKt.getDownloadedID;
import static core2.maz.com.core2.utills.GenericUtilsKt.setColorFilterForImageView;
import static core2.maz.com.core2.utills.Mode.SRC_ATOP;

public class PodCastAdapter extends RecyclerView.Adapter<PodCastAdapter.PodCastViewHolder> {

    private ArrayList<Menu> menus;
    private Context context;
    private Typeface headerTypeFace;
    private PodCastFragment podCastFragment;
    /**
     * menuIdentifier is the item the player reports as current and drives the highlight.
     * progressIdentifier is the item whose live progress and remainingTime are held in the fields
     * below.
     */
    private String menuIdentifier, progressIdentifier;
    /**
     * playPosition is written while the highlighted row is being bound. updatePlayerItemProgress
     * refreshes only that position, and it stays 0 until some row has been highlighted.
     */
    private int playPosition, progress, remainingTime;
    /**
     * Starts as an empty string, not null, because setData calls isEmpty on it. It is reset to
     * empty after the first bind of the matching row.
     */
    private String completeMenuIdentifier = "";
    private LayoutInflater inflater;

    public PodCastAdapter(Context context, ArrayList<Menu> menus, PodCastFragment podCastFragment) {
        this.context = context;
        // The caller's list is kept by reference, so addPageItems appends to that same list.
        this.menus = menus;
        this.podCastFragment = podCastFragment;
        inflater = LayoutInflater.from(context);
        // The stable IDs are just the positions returned by getItemId.
        setHasStableIds(true);
        // If loading the font fails, the exception is printed and headerTypeFace stays null, so
        // setDynamicFonts leaves the title font untouched.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a page and notifies only the new range. For example, 10 existing items plus 5 new
     * ones gives notifyItemRangeInserted(10, 5). A null list or a null page is ignored.
     */
    public void addPageItems(ArrayList<Menu> dataToAdd) {
        if (menus != null && dataToAdd != null) {
            int startPosition = menus.size();
            menus.addAll(dataToAdd);
            notifyItemRangeInserted(startPosition, dataToAdd.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0)
            return menus.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull PodCastViewHolder holder, int position) {
        holder.setData(menus.get(position), position);
    }

    @NonNull
    @Override
    public PodCastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutPodcastItemBinding binding = LayoutPodcastItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PodCastViewHolder(binding);
    }

    /**
     * Uses a full refresh because both the previously playing row and the newly playing row must
     * redraw their icon and highlight.
     */
    public void updatePlayerItem(String menuIdentifier) {
        this.menuIdentifier = menuIdentifier;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only playPosition. Progress therefore appears only on the row last bound as
     * highlighted, and any other row picks it up on its next bind.
     */
    public void updatePlayerItemProgress(String menuIdentifier, int progress, int remainingTime) {
        this.progressIdentifier = menuIdentifier;
        this.progress = progress;
        this.remainingTime = remainingTime;
        notifyItemChanged(playPosition);
    }

    /**
     * The next bind of this row shows its remembered percentage in place of live or download
     * progress. The identifier is consumed by that one bind.
     */
    public void updatePlayerPreviousItem(String identifier) {
        this.completeMenuIdentifier = identifier;
        notifyDataSetChanged();
    }

    public class PodCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvDate, tvTitle, tvSummary, tvTime;
        ImageView ivDetailArrow, ivSave, ivDownload, ivPlay;
        TextView downloading;
        LinearLayout offlineAvail;
        ProgressBar rememberSpot;
        ConstraintLayout podCastItem;


        /**
         * Every tappable view, including the whole row, shares this holder's onClick, which routes
         * on the view id.
         */
        public PodCastViewHolder(LayoutPodcastItemBinding layoutPodcastItemBinding) {
            super(layoutPodcastItemBinding.getRoot());
            podCastItem = layoutPodcastItemBinding.podCastItem;
            tvDate = layoutPodcastItemBinding.tvDate;
            tvTitle = layoutPodcastItemBinding.tvTitle;
            tvSummary = layoutPodcastItemBinding.tvSummary;
            tvTime = layoutPodcastItemBinding.tvTime;
            ivDetailArrow = layoutPodcastItemBinding.ivDetailArrow;
            ivSave = layoutPodcastItemBinding.ivSave;
            ivDownload = layoutPodcastItemBinding.ivDownload;
            downloading = layoutPodcastItemBinding.downloading;
            offlineAvail = layoutPodcastItemBinding.offlineAvail;
            ivPlay = layoutPodcastItemBinding.ivPlay;
            rememberSpot = layoutPodcastItemBinding.rememberSpot;

            layoutPodcastItemBinding.ivPlay.setOnClickListener(this);
            layoutPodcastItemBinding.ivSave.setOnClickListener(this);
            layoutPodcastItemBinding.ivDownload.setOnClickListener(this);
            layoutPodcastItemBinding.offlineAvail.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The range check skips clicks where the adapter position is NO_POSITION (-1) or no
            // longer inside the list.
            int position = getAdapterPosition();
            if (position >= 0 && position < menus.size()) {
                Menu menu = menus.get(position);

                boolean isLocked = GenericUtilsKt.isTVODLocked(menu);
                switch (view.getId()) {
                    case R.id.ivPlay:
                        // Play needs either a connection or an offline copy. On a TVOD app, a
                        // locked item is sent to the row handler instead. The last argument tells
                        // the fragment whether the tapped item is already the current player item,
                        // compared case-insensitively, and it is false when no item has been
                        // recorded.
                        if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isItemAvailableOffline(menu)) {
                            if (AppConstants.isTvodApp() && isLocked){
                                podCastFragment.onRowClickedEvent(menu, position);
                            } else {
                                podCastFragment.onPlayClickedEvent(menu, position, AppUtils.isEmpty(menuIdentifier) ? false : menuIdentifier.equalsIgnoreCase(menu.getIdentifier()));
                            }
                        } else {
                            // The cast needs the adapter to have been created with a MainActivity
                            // context.
                            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false, "");
                        }
                        break;
                    case R.id.ivSave:
                        SaveUtils.onSavedIconClickEvent(context, podCastFragment, new SaveActionItem(menu, position, false, false, false, false));
                        break;
                    case R.id.ivDownload:
                        if (AppConstants.isTvodApp() && isLocked){
                            podCastFragment.onRowClickedEvent(menu, position);
                        }
                        else if (DownloadUtils.handleDownLoadAction(menu, context, true)) {
                            ivDownload.setVisibility(View.GONE);
                            downloading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.offlineAvail:
                        // Tapping the offline badge deletes the downloaded copy.
                        DownloadUtils.deleteDownloadedFile(menu, offlineAvail, ivDownload, context);
                        break;
                    default:
                        // The default case handles taps on the row itself.
                        podCastFragment.onRowClickedEvent(menu, position);
                        break;
                }
            }
        }

        private void setDynamicFonts() {
            if (!AppUtils.isEmpty(headerTypeFace)) {
                tvTitle.setTypeface(headerTypeFace);
            }
        }


        private void setSaveVisibility(Menu menu) {
            // Container and PDF types get no save icon. The type comparisons ignore case.
            if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))
                ivSave.setVisibility(View.GONE);
            else {
                ivSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(menu, ivSave, context);
            }
        }

        private void setDownloadVisibility(Menu menu) {
            // This also casts context to MainActivity.
            DownloadUtils.handleDownloadIcon(menu, rememberSpot, null, ivSave, ivDownload, offlineAvail, downloading, (MainActivity) context, true);
        }

        /**
         * Show Detail Arrow and Play only for video, live, fake or audio items,
         * and highlight the item that is currently playing
         */
        private void setDetailArrowVisibility(String type, String identifier, int position) {
            // "live" is matched ignoring case, while "vid", "fake" and "audio" must match exactly.
            boolean isPlayVisible = ("vid".equals(type) || "live".equalsIgnoreCase(type) || "fake".equals(type) || "audio".equals(type));

            ivDetailArrow.setVisibility(isPlayVisible ? View.VISIBLE : View.GONE);
            ivPlay.setVisibility(isPlayVisible ? View.VISIBLE : View.GONE);

            // A row is highlighted when it matches either the adapter's menuIdentifier or
            // MainActivity.audioIdentifier. identifier must be non-null here. Recording
            // playPosition is what lets progress updates target this row.
            if (identifier.equalsIgnoreCase(menuIdentifier) || identifier.equalsIgnoreCase(MainActivity.audioIdentifier)) {
                playPosition = position;
                ivPlay.setImageResource(R.drawable.podcast_pause);
                setSelectedColor(ContextCompat.getColor(context, R.color.color_454545));
                podCastItem.setBackgroundDrawable(AudioUtil.getPodcastAudioGradient());
            } else {
                ivPlay.setImageResource(R.drawable.podcast_play);
                // The else branch resets the colors, icon and background, so a recycled view does
                // not keep another row's highlight.
                setSelectedColor(ContextCompat.getColor(context, R.color.privacy_txt_color));
                podCastItem.setBackgroundDrawable(null);
            }

        }

        /**
         * Set TextView color for Selected Item
         *
         * @param color The Color you want to Set To the TextViews.
         */
        private void setSelectedColor(int color) {
            tvDate.setTextColor(color);
            tvSummary.setTextColor(color);
            tvTime.setTextColor(color);
        }

        /**
         * Set Remaining Time of Selected Item
         *
         * @param menu Object of Selected Item
         */
        private void setRemainingTime(Menu menu) {
            // The remaining time is the duration-based value minus the remembered position
            // converted from seconds to milliseconds. For example, a spot at 12.5 s subtracts
            // 12500. Nothing is set when the duration is empty.
            if (!AppUtils.isEmpty(menu.getDuration())) {
                RememberSpot rememberSpot1 = RememberSpot.getInstance(context);
                float curPositionMillis = rememberSpot1.getCurrentTimeInSeconds(menu) * 1000;
                long remaining = AudioUtil.getTimeRemaining(menu.getDuration());
                long timeRemaining = remaining - (long) curPositionMillis;
                tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(timeRemaining)));
            }

        }

        /**
         * Show the listened percentage of the item in the RememberSpot progress bar
         *
         * @param menu Object of Selected Item
         */
        private void setRememberSpot(Menu menu) {
            RememberSpot rememberSpot1 = RememberSpot.getInstance(context);
            float percentage = rememberSpot1.getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            // The percentage is scaled by 100 and truncated, so 0.427 shows as 42.
            rememberSpot.setProgress((int) (percentage * 100));
        }

        /**
         * Set Button and Progress Colors for App
         */
        private void setButtonColor() {
            // A configured audio button color takes precedence. TVOD apps fall back to the feed's
            // primary color for both the tint and the progress. Otherwise no tint is applied here.
            if (!AppUtils.isEmpty(AudioUtil.getButtonColor())) {
                int buttonColor = CachingManager.getColor(AudioUtil.getButtonColor());
                int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                setColorFilterForImageView(ivSave, buttonColor, SRC_ATOP);
                setColorFilterForImageView(ivDownload, buttonColor, SRC_ATOP);
                setColorFilterForImageView(ivPlay, buttonColor, SRC_ATOP);
            } else if (AppConstants.isTvodApp()) {
                String primaryColor = CachingManager.getAppFeed().getPrimaryColor();
                int buttonColor = CachingManager.getColor(primaryColor);
                int progressColor = CachingManager.getColor(primaryColor);
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                setColorFilterForImageView(ivSave, buttonColor, SRC_ATOP);
                setColorFilterForImageView(ivDownload, buttonColor, SRC_ATOP);
                setColorFilterForImageView(ivPlay, buttonColor, SRC_ATOP);
            }

        }


        /**
         * Set Podcast Date,Title,SubTitle,Time,DetailArrow,SaveIcon,DownloadIcon,RememberSpot
         *
         * @param menu Menu Object of Selected Item
         */

        public void setData(Menu menu, int position) {
            String identifier = menu.getIdentifier();
            String type = menu.getType();

            // The offline check runs before any text is set. ivDownload is passed twice, as it
            // stands.
            ThemeUtils.checkForOffline(identifier, type, podCastItem, itemView, ivSave, ivDownload, ivPlay, ivDownload);
            setButtonColor();

            tvDate.setText(AudioUtil.getDateLabel(menu));
            tvTitle.setText(menu.getTitle());
            if (menu.getSummary() != null) {
                // API 24 and later use FROM_HTML_MODE_LEGACY, and older versions use the
                // single-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvSummary.setText(Html.fromHtml(menu.getSummary(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvSummary.setText(Html.fromHtml(menu.getSummary()));
                }
            } else {
                // Clearing the text keeps a recycled view from showing the previous item's
                // summary.
                tvSummary.setText("");
            }

            setDynamicFonts();
            setDownloadVisibility(menu);
            setSaveVisibility(menu);

            setDetailArrowVisibility(menu.getType(), menu.getIdentifier(), position);

            // This runs after setButtonColor, so on Bloomberg black overrides the progress, save
            // and download tints. The play icon keeps its earlier tint.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
                setColorFilterForImageView(ivSave, 0xff000000, SRC_ATOP);
                setColorFilterForImageView(ivDownload, 0xff000000, SRC_ATOP);
            }
            // Rows of type "menu" skip all progress and time handling.
            if (!"menu".equalsIgnoreCase(menu.getType())) {

                // Download progress in the shared map takes priority. A value above 99 counts as
                // finished: the entry is removed, the bar is reset to 0, and the offline badge
                // replaces the download and downloading views.
                if (!progressMap.isEmpty() && progressMap.containsKey(getDownloadedID(menu))) {
                    rememberSpot.setProgress(progressMap.get(getDownloadedID(menu)));
                    if (rememberSpot.getProgress() > 99) {
                        progressMap.remove(getDownloadedID(menu));
                        rememberSpot.setProgress(0);
                        offlineAvail.setVisibility(View.VISIBLE);
                        ivDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    }
                } else if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
                    updateProgress(progress);
                } else {
                    setRememberSpot(menu);
                }
                // This one-shot override runs after the branches above, so it replaces whatever
                // progress they set.
                if (!completeMenuIdentifier.isEmpty()) {
                    if (completeMenuIdentifier.equalsIgnoreCase(menu.getIdentifier())) {
                        setRememberSpot(menu);
                        completeMenuIdentifier = "";
                    }
                }
                // For the item being played, the time comes from the live remainingTime. The view
                // is made INVISIBLE rather than GONE when the formatted text is empty, so it keeps
                // its layout space.
                if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {

                    tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
                    tvTime.setVisibility(AppUtils.isEmpty(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime))) ? View.INVISIBLE : View.VISIBLE);
                } else {
                    tvTime.setVisibility(View.VISIBLE);
                    setRemainingTime(menu);
                }
            }
            // This runs last, after setSaveVisibility and the download handling, so its effect on
            // ivSave is what remains.
            SaveUtils.hideSaveIcon(ivSave);

        }

        /**
         * setData uses this to show live playback progress, making the bar visible first.
         */
        public void updateProgress(int progress) {
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress(progress);
        }

    }
}
