/*
 * Binds a list of feed items to a RecyclerView as full-width image tiles, section headers and
 * hidden ad slots. getItemViewType picks a view type from each item's DFP flag and type string,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Article rows get
 * their lock, save, share, download and play-icon states and an image sized to the column width at
 * the item's aspect ratio. Their clicks go through ArticleViewHolder.onClick to the hosting
 * fragment or to helper utilities. The adapter keeps the list passed to its constructor and
 * changes it in place: addPageItems appends, setUpdatedMazIdItems replaces the contents, and a
 * save click in a saved-items context swaps in the list the delete helper returns.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

public class FullTileFragmentAdapter extends RecyclerView.Adapter<FullTileFragmentAdapter.MainViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only ARTICLE
     * and AD are matched there, so CUSTOM_FEED and DFP_AD both get the header layout.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    private final int sectionIdentifier;
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    /**
     * Not final, because a save-icon click in a saved-items context replaces it with the list
     * returned by SaveDeleteUtils.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * Column count that AppUtils.getFullTileColumnWidth turns into the pixel width of each tile
     * image.
     */
    private int noOfColumn;
    /**
     * Computed once from the feed item looked up by mazIdIdentifier; together with
     * isComingFromSave it selects the saved-items behaviour for save status, save clicks and
     * sharing.
     */
    private final boolean mazIdFeedTypeSave;
    /**
     * Starts as the constructor value but is recomputed for every article row bound, so after the
     * first bind it holds the lock state of the last article bound.
     */
    private boolean isParentLocked;
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;

    public FullTileFragmentAdapter(Context context, ArrayList<ItemNAd> menuArrayList, Fragment fragment, int sectionIdentifier, int noOfColumn, boolean isComingFromSave, String mazIdIdentifier, boolean isParentLocked) {
        this.context = context;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menuArrayList;
        this.noOfColumn = noOfColumn;
        this.activity = ((Activity) context);
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        this.isParentLocked = isParentLocked;

        // Fonts and header colour are read only when there are items and a context. Otherwise they
        // stay null, and the bind code skips setting a typeface or header colour.
        if (menuArrayList != null && !menuArrayList.isEmpty() && !AppUtils.isEmpty(this.context)) {
            try {

                headerColorName = FontManger.getHeaderColor(this.context);
                isHeaderCaps = FontManger.isHeaderCaps(this.context);

                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(this.context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(this.context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the image's aspect ratio to the given width using integer division: width 1080 with a
     * 1600x900 image gives 1080*900/1600 = 607. A zero image width or height gives a square of
     * winWidth, which also avoids dividing by zero.
     */
    private int getViewHeight(int winWidth, int imgWidth, int imgHeight) {
        if (imgWidth == 0 || imgHeight == 0) return winWidth;
        return (winWidth * imgHeight) / imgWidth;
    }

    /**
     * Appends a page of items to the list and notifies only the inserted range. With 10 items held
     * and 5 added, it reports an insert at position 10 with count 5. Nothing happens if either
     * list is null.
     */
    public void addPageItems(ArrayList<Menu> menus) {
        if (this.menus != null && menus != null) {
            int curSize = this.menus.size();
            this.menus.addAll(menus);
            notifyItemRangeInserted(curSize, menus.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so the RecyclerView shows no rows.
        int size = 0;
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            size = menus.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a DFP ad is cast to Menu. Type "header" gives a header row, "ad" or
        // "extra" gives a hidden ad row, and every other type, including a null type, gives an
        // article row.
        ItemNAd menuItem = menus.get(position);
        if (menuItem.isDfpAd()) {
            return DFP_AD;
        } else {
            Menu menu = (Menu) menuItem;
            if ("header".equalsIgnoreCase(menu.getType())) {
                return CUSTOM_FEED;
            } else if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                return AD;
            } else {
                return ARTICLE;
            }
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        // DFP ad items carry no Menu data, so menuItem is null for them. Such items are bound
        // through CustomViewHolder, which shows an empty header.
        final Menu menuItem;
        if (!menus.get(position).isDfpAd()) {
            menuItem = (Menu) menus.get(position);
        } else {
            menuItem = null;
        }

        if (holder instanceof ArticleViewHolder) {

            if (null == menuItem)
                return;
            ArticleViewHolder vh = (ArticleViewHolder) holder;

            if (null != menuItem) {
                // The lock icon follows the per-item lock check: the TVOD check in TVOD apps,
                // otherwise whether the item's parent menu is locked by PurchaseHelper. An item
                // without a parent counts as unlocked.
                if (AppConstants.isTvodApp()) {
                    isParentLocked = GenericUtilsKt.isTVODLocked(menuItem);
                } else {
                    isParentLocked = menuItem.getParent() != null && PurchaseHelper.getInstance().isLocked((Menu) menuItem.getParent());
                }
            }

            if (isParentLocked) {
                // The lock icon is tinted with the app feed's secondary colour using SRC_IN, so
                // the colour replaces the icon's own pixels while keeping its shape.
                int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(vh.ivLock, color, Mode.SRC_IN);
                vh.ivLock.setVisibility(View.VISIBLE);
            } else {
                vh.ivLock.setVisibility(View.GONE);
            }

            ThemeUtils.checkForOffline(menuItem.getIdentifier(), menuItem.getType(), vh.fullTileContiner, vh.fullTileContiner, vh.imageSave, vh.imageShare, null, vh.ivTvodDownload);
            // These types never show the save icon. For the others, SaveUtils sets the icon's
            // saved state. Later calls in this method can still change the save icon's visibility,
            // so the last one decides what is shown.
            if ("live".equalsIgnoreCase(menuItem.getType()) || "menu".equalsIgnoreCase(menuItem.getType()) || "pdf".equalsIgnoreCase(menuItem.getType()) || "apdf".equalsIgnoreCase(menuItem.getType()) || "deeplink".equalsIgnoreCase(menuItem.getType())) {
                vh.imageSave.setVisibility(View.GONE);
            } else {
                vh.imageSave.setVisibility(View.VISIBLE);

                //UI changes for saved rows
                SaveUtils.handleSaveStatus(menuItem, vh.imageSave, (context));
            }
            handleDownloading(vh, menuItem);

            if (typeface != null) {
                vh.tileTitle.setTypeface(typeface);
            }
            vh.tileTitle.setText(menuItem.getTitle());

            // the last row gets no bottom margin
            if (position == menus.size() - 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                vh.mainContainer.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) AppUtils.dipToPixels(context, 10.0f));
                vh.mainContainer.setLayoutParams(params);
            }

            if (menuItem.getType() != null) {
                // The play overlay appears only when play icons are enabled and the item type is
                // "vid" or "audio". It is left untouched when the type is null.
                if (GenericUtilsKt.isShowPlayIcon() && (menuItem.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(menuItem.getType()))) {
                    vh.imageViewPlayVideo.setVisibility(View.VISIBLE);
                } else {
                    vh.imageViewPlayVideo.setVisibility(View.GONE);
                }
            }

            if ((null != menuItem.getImage())) {

                // The image width comes from the column count, and its height follows the item's
                // stored width and height through getViewHeight. The image URL is chosen from the
                // item's available sizes to fit that width.
                vh.imageContainer.setVisibility(View.VISIBLE);
                int imageWidth = AppUtils.getFullTileColumnWidth(noOfColumn, (Activity) context);
                int imageHeight = getViewHeight(imageWidth, menuItem.getWidth(), menuItem.getHeight());
                vh.tileImage.getLayoutParams().height = imageHeight;
                vh.tileImage.getLayoutParams().width = imageWidth;
                final String imageURL = ImageCoverHandler.getBestImageUrl(menuItem.getSizes(), imageWidth, menuItem.getImage());
                ImageCoverHandler.loadImage(menuItem.getImage(), imageURL, vh.tileImage);
                vh.tileImage.setContentDescription(menuItem.getImageAltTag());

            } else {
                //  image with no url
                vh.imageContainer.setVisibility(View.GONE);
            }




            // In a saved-items context the save icon acts as a delete control, so its status is
            // set again here with that flag after the earlier handleSaveStatus call.
            boolean isSave = isComingFromSave || mazIdFeedTypeSave;
            SaveDeleteUtils.setSaveStatus(menuItem, vh.imageSave, context, isSave);


            // The share icon is made INVISIBLE rather than GONE for menu and pdf items, so it
            // still takes up its space in the row.
            if ("menu".equalsIgnoreCase(menuItem.getType()) || "pdf".equalsIgnoreCase(menuItem.getType())) {
                vh.imageShare.setVisibility(View.INVISIBLE);
            } else {
                vh.imageShare.setVisibility(View.VISIBLE);
            }
            SaveUtils.hideSaveIcon(vh.imageSave);

            // The TVOD download button shows only when downloads are enabled for this item, with
            // an icon chosen for the item's current download state.
            if(GenericUtilsKt.isDownloadEnabledForTVOD(menuItem)){
                vh.ivTvodDownload.setVisibility(View.VISIBLE);
                vh.ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(context, menuItem));
            }else {
                vh.ivTvodDownload.setVisibility(View.GONE);
            }

            // Applied last so that, for extra or trailer catalog items, this call has the final
            // say on save and share visibility.
            GenericUtilsKt.hideSaveShareForExtraOrTrailer(menuItem.getCatalog(),vh.imageSave,vh.imageShare);

        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder vh = (CustomViewHolder) holder;
            // Header rows use the header font, colour and caps setting read in the constructor.
            // Upper-casing uses the device's default locale.
            if (!AppUtils.isEmpty(headerTypeFace)) {
                vh.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                vh.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            if (null == menuItem) {
                vh.textViewHeader.setText("");
            } else if (isHeaderCaps) {
                vh.textViewHeader.setText(menuItem.getTitle().toUpperCase());
            } else {
                vh.textViewHeader.setText(menuItem.getTitle());
            }

        } else {
            // Both "ad" and "extra" rows get the ad layout and are hidden; nothing is rendered
            // into them.
            AdViewHolder vh = (AdViewHolder) holder;
            vh.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ARTICLE and AD get their own layouts. Any other code, including DFP_AD, falls through to
        // the header layout and a CustomViewHolder.
        if (viewType == ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_tile_layout_items, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            return new CustomViewHolder(view);
        }

    }

    /**
     * Replaces the list contents in place when both lists are non-null. The method sends no change
     * notification itself.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One click listener serves the tile and all of its icon buttons, and onClick dispatches on
     * the clicked view's id.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private final MazImageView tileImage;
        private final ImageView ivLock;
        private final TextView tileTitle;
        RelativeLayout mainContainer;
        RelativeLayout imageContainer;
        ImageView imageViewPlayVideo;
        private final LinearLayout fullTileContiner;
        private final ImageView imageShare, imageSave;
        private final ImageView ivTvodDownload;
        ImageView imageViewDownload;
        LinearLayout offlineAvail;
        ProgressBar progressBar;
        TextView downloading;
        public View rememberSpot;

        public ArticleViewHolder(View view) {
            super(view);
            mainContainer = view.findViewById(R.id.fullTile_main_container);
            tileImage = view.findViewById(R.id.iv_full_tile);
            ivLock = view.findViewById(R.id.ivLock);
            tileTitle = view.findViewById(R.id.tv_fullTile_title);
            fullTileContiner = view.findViewById(R.id.fullTile_parent);
            imageShare = view.findViewById(R.id.imageViewItemShare);
            imageSave = view.findViewById(R.id.imageViewItemSave);
            ivTvodDownload = view.findViewById(R.id.ivTvodDownload);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            imageViewDownload = view.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = view.findViewById(R.id.offlineAvail);
            downloading = view.findViewById(R.id.downloading);
            progressBar = view.findViewById(R.id.progressBar);
            imageViewPlayVideo = view.findViewById(R.id.imageViewPlayVideo);
            imageContainer = view.findViewById(R.id.image_continer);
            view.setOnClickListener(this);
            imageSave.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The remember-spot marker is coloured with the app feed's secondary colour once, when
            // the holder is created.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));

            fullTileContiner.setOnClickListener(this);
            SaveUtils.hideSaveIcon(imageSave);
        }

        @Override
        public void onClick(View view) {
            // Rejects clicks with no adapter position or a position past the list end, which can
            // happen while an item is being removed or the list is being replaced.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos >= menus.size()) {// No position
                return;
            }

            Menu menuItem = (Menu) menus.get(pos);
            switch (view.getId()) {
                case R.id.fullTile_parent:
                    // The tile click checks these in order. Trailer catalog items open the trailer
                    // player. Live channels with menus open the EPG when the host activity is
                    // MainActivity. Otherwise the click goes to the RecyclerFragment or
                    // SaveFragment row handler, and any other host does nothing.
                    if ("trailer".equalsIgnoreCase(menuItem.getCatalog())) {
                        GenericUtilsKt.navigateToPlayTrailer(menuItem, pos, activity, mazIdIdentifier);
                    } else if (GenericUtilsKt.isLiveChannel(menuItem) &&
                            !AppUtils.isEmpty(fragment.getActivity())
                            && fragment.getActivity() instanceof MainActivity
                            && GenericUtilsKt.isLiveChannelHasMenus(menuItem)) {
                        EPGViewUtils epgViewUtils = new EPGViewUtils(menuItem, fragment);
                        epgViewUtils.onChannelClick(menuItem, (MainActivity) fragment.getActivity());
                    } else if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(menuItem, pos, null, false, null, false);

                    } else if (fragment instanceof SaveFragment) {
                        ThemeClickUtils.onRowClickedEvent(activity, menuItem, pos, null, menus, isComingFromSave, false, false, "", 0, null, false, false, false);


                    }

                    break;
                case R.id.imageViewItemSave:
                    // In a saved-items context the click removes the item through SaveDeleteUtils,
                    // and the adapter keeps the list it returns. Otherwise, only under a
                    // RecyclerFragment, it toggles the save state through SaveUtils.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(pos, context, fragment, menus, FullTileFragmentAdapter.this);
                    } else if (fragment instanceof RecyclerFragment) {
                        SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menuItem, pos, false, false, false, false));
                    }
                    break;

                case R.id.imageViewCardItemDownload:
                    // When the download action reports it has started, the row shows its
                    // downloading label in place of the download icon.
                    if (DownloadUtils.handleDownLoadAction(menuItem, context, false)) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                case R.id.offlineAvail:
                    // A click on the offline-available badge deletes the downloaded file and
                    // passes the badge and download icon so their visibility can be updated.
                    DownloadUtils.deleteDownloadedFile(menuItem, offlineAvail, imageViewDownload, context);
                    break;
                case R.id.imageViewItemShare:
                    ShareUtils.shareItem(context, menuItem, isComingFromSave || mazIdFeedTypeSave);
                    break;
                case R.id.ivTvodDownload:
                    // The TVOD download handler needs the fragment's activity, so the click is
                    // ignored when the fragment is detached.
                    if(null != fragment && null != fragment.getActivity()){
                        GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(),menuItem);
                    }
                    break;

            }
        }
    }

    /**
     * Holds no views of its own; onBindViewHolder hides its item view.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Passes the row's download-related views to DownloadUtils, which sets the progress, download,
     * offline and downloading indicators for this item.
     */
    private void handleDownloading(ArticleViewHolder vh, Menu menuItem) {
        DownloadUtils.handleDownloadIcon(menuItem, vh.progressBar, vh.imageShare, vh.imageSave, vh.imageViewDownload, vh.offlineAvail, vh.downloading, activity, false);
    }
}
