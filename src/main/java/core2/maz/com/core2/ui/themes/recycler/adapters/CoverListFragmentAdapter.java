/*
 * Shows a list of Menu items as cover cards in a RecyclerView. Items typed header, ad or extra get
 * an ad layout that is bound hidden, and every other item gets a card with a scaled cover image,
 * lock and play markers, and save, share and download controls. Each card's clicks reach
 * handleClickEvent, which dispatches on the clicked view's id and the adapter position. The
 * coverList reference is shared by binding, click handling and the paging and refresh methods, and
 * the save-delete path can swap it for a new list. The card width, if passed as zero, is computed
 * on the first bind and kept for later cards.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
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
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.AdBinding;
import core2.maz.com.core2.databinding.CoverListItemLayoutBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

public class CoverListFragmentAdapter extends RecyclerView.Adapter<CoverListFragmentAdapter.MainViewHolder> {
    /**
     * Backing list. It can be appended to, cleared and refilled, or replaced by the save-delete
     * path, so positions are only valid against its current contents.
     */
    private ArrayList<Menu> coverList;
    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    /**
     * contentType is stored but not read by the code below.
     */
    private final int sectionIdentifier, contentType;
    private final boolean isComingFromSave;

    /**
     * Computed once from the feed found under mazIdIdentifier. Together with isComingFromSave it
     * picks save-list behaviour for save, share and save-status display.
     */
    private final boolean mazIdFeedTypeSave;
    private final String mazIdIdentifier, fontName = "BWHaasHead-55Roman.otf";
    private Typeface typeface;
    /**
     * Card width in pixels. Zero means it is derived from the screen on the first bind and then
     * reused.
     */
    private int width;
    /**
     * Starts as the caller's value, but every bind overwrites it with the lock state of the item
     * being bound.
     */
    private boolean isParentLocked;


    public CoverListFragmentAdapter(Context context, ArrayList<Menu> itemsList, int sectionIdentifier, Fragment fragment, int contentType, int width, boolean isComingFromSave, String mazIdIdentifier,boolean isParentLocked) {
        this.context = context;
        // The cast throws ClassCastException unless the context passed in is an Activity.
        this.activity = (Activity) context;
        this.coverList = itemsList;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.width = width;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        this.isParentLocked = isParentLocked;

        // A missing font asset is only logged, so typeface stays null and setData leaves the
        // default font in place.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a page without rebinding existing rows. For example, 10 items plus 5 new ones
     * notifies an insert of 5 starting at position 10. If either list is null, nothing happens.
     */
    public void addPageItems(ArrayList<Menu> localList) {
        if (coverList != null && localList != null) {
            int startFrom = coverList.size();
            coverList.addAll(localList);
            notifyItemRangeInserted(startFrom, localList.size());
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for header, ad and extra items.
        if (viewType == 0) {
            adBinding = AdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AdViewHolder(adBinding);
        } else {
            CoverListItemLayoutBinding binding = CoverListItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new CoverListViewHolder(binding);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        if (coverList != null && coverList.size() > 0)
            return coverList.size();
        return 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(AdBinding binding) {
            super(binding.getRoot());
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Placeholder rows are bound as GONE, so they take no space.
        if (holder instanceof AdViewHolder) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            ((CoverListViewHolder) holder).setData(coverList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Menu currentObj = coverList.get(position);
        // The match ignores case, so "AD" and "Header" also give the placeholder type.
        if ("header".equalsIgnoreCase(currentObj.getType()) || "ad".equalsIgnoreCase(currentObj.getType()) || "extra".equalsIgnoreCase(currentObj.getType())) {
            return 0;
        }
        return 1;
    }

    private AdBinding adBinding = null;

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the item.
        return position;
    }

    public class CoverListViewHolder extends MainViewHolder implements View.OnClickListener {

        TextView coverListItemTitle, downloading;
        ImageView save, download, share,ivTvodDownload;
        MazImageView coverItemImage;

        ImageView ivLock, imageViewCoverPlayVideo;
        LinearLayout offlineAvail;
        ProgressBar progressBar;

        public CoverListViewHolder(CoverListItemLayoutBinding binding) {
            super(binding.getRoot());
            coverListItemTitle = binding.coverListItemTitle;
            download = binding.download;
            downloading = binding.downloading;
            offlineAvail = binding.offlineAvail;
            save = binding.save;
            ivTvodDownload = binding.ivTvodDownload;
            share = binding.share;
            coverItemImage = binding.coverItemImage;
            ivLock = binding.ivLock;
            imageViewCoverPlayVideo = binding.imageViewCoverPlayVideo;
            progressBar = binding.progressBar;

            // Gives the progress bar a 2dp-high strip as wide as the card width known when the
            // holder is built.
            int progressHeight = Math.round(AppUtils.dipToPixels(context, 2));
            ViewGroup.LayoutParams params = binding.progressBar.getLayoutParams();
            params.width = width;
            params.height = progressHeight;
            binding.progressBar.setLayoutParams(params);
            binding.download.setTag(getAdapterPosition());
            binding.progressBar.setTag(getAdapterPosition());
            binding.coverItemImage.setOnClickListener(this);
            binding.download.setOnClickListener(this);
            binding.save.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
            binding.share.setOnClickListener(this);
            binding.offlineAvail.setOnClickListener(this);
            binding.save.setOnClickListener(this);
            binding.share.setOnClickListener(this);
            // One build branch tints save and share black. Otherwise save, TVOD download and share
            // take the cached app feed's secondary colour.
            if (AppConstants.isBloomberg()) {
                GenericUtilsKt.setColorFilterForImageView(binding.save, Color.BLACK, Mode.SRC_ATOP);
                GenericUtilsKt.setColorFilterForImageView(binding.share, Color.BLACK, Mode.SRC_ATOP);

            } else {
                Feed appFeed = CachingManager.getAppFeed();
                GenericUtilsKt.setColorFilterForImageView(binding.save, CachingManager.getSecondaryColor(appFeed, context), Mode.SRC_ATOP);
                GenericUtilsKt.setColorFilterForImageView(binding.ivTvodDownload, CachingManager.getSecondaryColor(appFeed, context), Mode.SRC_ATOP);
                GenericUtilsKt.setColorFilterForImageView(binding.share, CachingManager.getSecondaryColor(appFeed, context), Mode.SRC_ATOP);
            }
            // Hide Save Icon
            SaveUtils.hideSaveIcon(binding.save);
        }

        public void handleClickEvent(View view, int position) {
            // Rejects stale or unset positions (getAdapterPosition returns -1 for an unbound
            // holder), as well as positions past the end after the list has shrunk.
            if (position < coverList.size() && position >= 0) {
                Menu currItem = coverList.get(position);
                switch (view.getId()) {
                    case R.id.coverItemImage:
                        // Trailers go first, then live channels that have menus, but only when the
                        // host activity is MainActivity. Everything else is treated as an ordinary
                        // row click.
                        if("trailer".equalsIgnoreCase(currItem.getCatalog())){
                            GenericUtilsKt.navigateToPlayTrailer(currItem, position, activity, mazIdIdentifier);

                        } else if (GenericUtilsKt.isLiveChannel(currItem) && (!AppUtils.isEmpty(fragment.getActivity()) && fragment.getActivity() instanceof MainActivity) && GenericUtilsKt.isLiveChannelHasMenus(currItem)) {
                            EPGViewUtils epgUtils = new EPGViewUtils(currItem, fragment);
                            epgUtils.onChannelClick(currItem, (MainActivity) fragment.getActivity());
                        } else {
                            // A RecyclerFragment host handles the row itself. Any other host falls
                            // back to the shared click helper, which gets the whole list.
                            if (fragment instanceof RecyclerFragment) {
                                ((RecyclerFragment) fragment).onRowClickedEvent(currItem, position, null, false, null, false);
                            } else {
                                ThemeClickUtils.onRowClickedEvent(activity, currItem, position, coverList, null, isComingFromSave, true, false, "", 0, null,false,false,false);
                            }
                        }
                        break;
                    case R.id.download:
                        // The card switches to the "downloading" label only when the download
                        // helper reports that it started.
                        if (DownloadUtils.handleDownLoadAction(currItem, context, false)) {
                            download.setVisibility(View.GONE);
                            downloading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.ivTvodDownload:
                        if (fragment!=null && fragment.getActivity() != null){
                            GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), currItem);
                        }
                        break;
                    case R.id.offlineAvail:
                        DownloadUtils.deleteDownloadedFile(currItem, offlineAvail, download, context);
                        break;
                    case R.id.save:
                        if (isComingFromSave || mazIdFeedTypeSave) {
                            // In a save list, tapping save removes the item. The helper gets this
                            // adapter and returns the list to use from now on, which replaces
                            // coverList.
                            coverList = SaveDeleteUtils.onSavedIconClickEvent(context, position, fragment, coverList, CoverListFragmentAdapter.this);
                        } else {
                            // Outside save lists, saving happens only when the host is a
                            // RecyclerFragment; other hosts ignore the tap.
                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(currItem, position, false, false, false, false));
                            }
                        }
                        break;
                    case R.id.share:
                        ShareUtils.shareItem(context, currItem, isComingFromSave || mazIdFeedTypeSave);
                        break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            handleClickEvent(view, getAdapterPosition());
        }

        public void setData(Menu currItem) {
            // The custom font applies only in one build branch, and only if the asset loaded.
            if (AppConstants.isBloomberg() && typeface != null) {
                coverListItemTitle.setTypeface(typeface);
            }
            if (currItem != null) {
                // TVOD apps check the lock on the item itself. Other apps check the lock on the
                // item's parent, and an item with no parent counts as unlocked.
                if (AppConstants.isTvodApp()) {
                    isParentLocked = GenericUtilsKt.isTVODLocked(currItem);
                } else {
                    if(currItem.getParent() != null){
                        isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) currItem.getParent());
                    } else {
                        isParentLocked = false;
                    }
                }
                if (isParentLocked) {
                    int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                    GenericUtilsKt.setColorFilterForImageView(ivLock, color, Mode.SRC_IN);
                    ivLock.setVisibility(View.VISIBLE);
                } else
                    ivLock.setVisibility(View.GONE);

                coverListItemTitle.setText(currItem.getTitle());
                // The image height keeps the item's aspect ratio. For example, a 756px width with
                // returned values 16 and 9 gives 756*9/16 = 425px in integer maths.
                int[] heightAndWidth = AppUtils.getHeightAndWidth(currItem.getWidth(), currItem.getHeight());
				// Without a given width, use 70% of the shorter screen side
				if (width == 0) {
					DisplayMetrics dm = AppUtils.getDisplayMetrics(activity);
					int height = dm.heightPixels;
					int screenWidth = dm.widthPixels;
					// For a 1080x1920 screen, height is larger, so width = 1080*70/100 = 756.
					width = height > screenWidth ? (screenWidth * 70) / 100 : (height * 70) / 100;
				}
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (width * heightAndWidth[1]) / heightAndWidth[0]);
                coverItemImage.setLayoutParams(params);
                // Picks, among the item's listed sizes, the image URL that suits the computed
                // width.
                String imageToBeLoaded = ImageCoverHandler.getBestImageUrl(currItem.getSizes(), width, currItem.getImage());
                // When a download progress map has entries, an item whose download id is in it
                // does not get a new image load on this bind.
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                    if (!AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(currItem))) {
                        ImageCoverHandler.loadImage(currItem.getImage(),imageToBeLoaded, coverItemImage);
                    }
                } else {
                    ImageCoverHandler.loadImage(currItem.getImage(),imageToBeLoaded, coverItemImage);
                }
                coverItemImage.setContentDescription(currItem.getImageAltTag());
                if (GenericUtilsKt.isShowPlayIcon() &&
                        ("vid".equalsIgnoreCase(currItem.getType()) || "audio".equalsIgnoreCase(currItem.getType()))) {
                    imageViewCoverPlayVideo.setVisibility(View.VISIBLE);
                } else {
                    imageViewCoverPlayVideo.setVisibility(View.GONE);
                }
                // The save icon is set first by the general save status and then by the save-list
                // status. The trailer/extra check at the end can hide save and share after both.
                SaveUtils.handleSaveStatus(currItem, save, context);
                DownloadUtils.handleDownloadIcon(currItem, progressBar, share, save, download, offlineAvail, downloading, activity, false);
                SaveDeleteUtils.setSaveStatus(currItem, save, context, isComingFromSave || mazIdFeedTypeSave);
                // Menu-type items never show share.
                share.setVisibility("menu".equalsIgnoreCase(currItem.getType())?View.GONE:View.VISIBLE);
                if(GenericUtilsKt.isDownloadEnabledForTVOD(currItem)){
                    ivTvodDownload.setVisibility(View.VISIBLE);
                    ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(context,currItem));
                } else {
                    ivTvodDownload.setVisibility(View.GONE);
                }
                // Runs last, so for extra or trailer catalogs its hiding wins over the visibility
                // set above.
                GenericUtilsKt.hideSaveShareForExtraOrTrailer(currItem.getCatalog(), save, share);
            }
        }
    }

    /**
     * Refills the existing list object in place, so anything holding that same list sees the new
     * items. No change notification is sent from here.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> mazIdItems) {
        if (coverList != null && mazIdItems != null) {
            coverList.clear();
            coverList.addAll(mazIdItems);
        }
    }
}
