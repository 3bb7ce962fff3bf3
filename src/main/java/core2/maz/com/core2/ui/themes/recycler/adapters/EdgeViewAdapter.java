/*
 * Shows a horizontal strip of feed items in a RecyclerView, with each row drawn as an article
 * card, a section header or a hidden ad slot. getItemViewType picks the row kind from the item
 * type and the save context, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the article card's title, image, lock, progress bar and action icons. The save context
 * (isComingFromSave or the feed's save type) is fixed at construction and decides which icons,
 * download handling and click paths apply. Clicks go through ArticleViewHolder.onClick, which
 * reads the row from the same list that paging and refresh methods change.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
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
import core2.maz.com.core2.constants.AppConfig;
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
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

/**
 * Row kinds are numbered 1 to 4; DFP_AD and CUSTOM_FEED both fall to the header layout in
 * onCreateViewHolder, and binding returns early for DFP rows because they carry no Menu.
 */
public class EdgeViewAdapter extends RecyclerView.Adapter<EdgeViewAdapter.MainViewHolder> {

    private final int widthOfItemView;
    private final int heightOfItemView;
    /**
     * Shared, mutable row list; addPageItems appends to it, setUpdatedMazIdItems refills it, and
     * the saved-item delete click replaces the reference.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * Overwritten on every article bind, so it holds the lock state of the last bound row, not one
     * fixed value.
     */
    private boolean isParentLocked;
    Context context;
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    private Typeface headerTypeFace;
    private Typeface typeface;
    private String headerColorName;
    private boolean isHeaderCaps;
    private final Fragment fragment;
    private final int sectionIdentifier;
    private final Activity activity;
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    private final boolean mazIdFeedTypeSave;
    /**
     * Display width in pixels, set when an ArticleViewHolder is built, which always happens before
     * that holder is bound; used to scale the resume bar.
     */
    private int maxWidth;

    /**
     * The context must be an Activity because it is cast right away; a non-Activity context throws
     * ClassCastException here.
     */
    public EdgeViewAdapter(Context context, ArrayList<ItemNAd> menus, int widthOfItemView, int heightOfItemView,
                           Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier ,boolean isParentLocked) {
        this.context = context;
        this.menus = menus;
        this.heightOfItemView = heightOfItemView;
        this.widthOfItemView = widthOfItemView;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Saved-feed mode is worked out once from the feed item under mazIdIdentifier and acts
        // like isComingFromSave in every later check.
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        this.isParentLocked = isParentLocked;
        if (!AppUtils.isEmpty(context)) {
            // A font lookup failure is only printed, leaving the rest of the fonts null; binding
            // checks for null before applying them, so rows fall back to the layout's default
            // font.
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * New items go on the end, so the insert range starts at the old size: with 10 rows and 5 new
     * ones, rows 10 to 14 are reported. A null list or null page changes nothing.
     */
    public void addPageItems(ArrayList<Menu> data) {
        if (menus != null && data != null ) {
            int lastPosition = menus.size();
            menus.addAll(data);
            notifyItemRangeInserted(lastPosition, data.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so RecyclerView never calls into a missing
        // list.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // DFP ads are checked first; every other item is cast to Menu and sorted by its type
        // string, ignoring case.
        ItemNAd item = menus.get(position);
        if (item.isDfpAd() )
            return DFP_AD;
        Menu menu = (Menu) item;
        if (menu.getType().equalsIgnoreCase("header")) {
            return CUSTOM_FEED;
        } else if( menu.getType().equalsIgnoreCase("ad") || (menu.getType().equalsIgnoreCase("extra")
                && !isComingFromSave && !mazIdFeedTypeSave)){
            return AD ;
        }
        return ARTICLE;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder mainHolder, final int position) {

        final Menu menu ;

        // DFP ad rows have no Menu, so menu stays null and the article and header branches return
        // before using it.
        if ( !menus.get(position).isDfpAd() ){
            menu = (Menu) menus.get(position);
        } else
            menu = null;

        if (mainHolder instanceof ArticleViewHolder) {
            if (menu == null)
                return;
            final ArticleViewHolder holder = (ArticleViewHolder) mainHolder;

            // The offline check runs only outside saved views, and it gets the TVOD download icon
            // along with the save and share icons.
            if (!isComingFromSave && !mazIdFeedTypeSave) {
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), holder.relativeLayoutEdgeViewRootContainer,
                        holder.itemView,
                        holder.imageViewEdgeItemSave, holder.imageViewEdgeItemShare, null, holder.ivTvodDownload);
            }

            // Saved views skip download icon handling unless the saved section is static; all
            // other views always go through handleDownloading.
            if ((isComingFromSave || mazIdFeedTypeSave) && !AppConfig.isStaticSavedSection) { //saved section
            } else { //other non saved section
                handleDownloading(holder, menu);
            }

            if (typeface != null) {
                holder.textViewEdgeitemArticle.setTypeface(typeface);
            }

            holder.textViewEdgeitemArticle.setText(menu.getTitle());

            if (menu.getImage() != null) {
                // Picks a URL from the item's size list, passing 414 along with the default image,
                // then loads it into the card with the alt tag as its accessibility text.
                String imageUrl =  ImageCoverHandler.getBestImageUrl(menu.getSizes(), 414,
                        menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), imageUrl, holder.imageViewEdgeItemArticle);
                holder.imageViewEdgeItemArticle.setContentDescription(menu.getImageAltTag());
            }

            if(menu != null) {
                // Lock state is recomputed for each row: TVOD apps ask the TVOD check, other apps
                // ask PurchaseHelper about the parent menu, and a row with no parent is unlocked.
                if (AppConstants.isTvodApp()){
                    isParentLocked = GenericUtilsKt.isTVODLocked(menu);
                }else {
                    if (menu.getParent() != null)
                        isParentLocked =
                                PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
                    else
                        isParentLocked = false;
                }
            }

            if (isParentLocked) {
                // The lock icon is tinted with the feed's secondary color, with SRC_IN so only the
                // icon's shape takes the color.
                int colorCode = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(holder.ivLock, colorCode, Mode.SRC_IN);
                holder.ivLock.setVisibility(View.VISIBLE);
            } else {
                holder.ivLock.setVisibility(View.GONE);
            }

            if (!menu.getType().equalsIgnoreCase("menu")) {
                // The resume bar is a 2dp line at the bottom whose width is the saved fraction
                // times the screen width; a fraction of 0.25 on a 1080-pixel display gives a
                // 270-pixel bar. Menu rows hide it.
                float percentage = RememberSpot.getInstance(context).getPercentage(menu);
                int remWidth  = (int) (percentage * (maxWidth));
                holder.rememberSpot.setVisibility(View.VISIBLE);
                holder.rememberSpot.setBackgroundColor
                        (CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                // Bloomberg builds override the secondary color with black, the same override the
                // view holder constructor applies.
                if (AppConstants.isBloomberg())
                    holder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(remWidth, (int) AppUtils.dipToPixels(context,2));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.rememberSpot.setLayoutParams(params);
            } else {
                holder.rememberSpot.setVisibility(View.GONE);
            }

            // Menu, pdf, deeplink and live rows cannot be saved, so the save icon is hidden for
            // them; later calls below may still change it.
            if (menu.getType().equalsIgnoreCase("menu") ||
                    menu.getType().equalsIgnoreCase("pdf") ||
                    menu.getType().equalsIgnoreCase("deeplink") ||
                    menu.getType().equalsIgnoreCase("live")) {
                holder.imageViewEdgeItemSave.setVisibility(View.GONE);
            } else {
                holder.imageViewEdgeItemSave.setVisibility(View.VISIBLE);
            }

            // The play badge needs the global play-icon switch and a vid or audio row; the
            // constant-first equals on "audio" also avoids a crash on a null type.
            if (GenericUtilsKt.isShowPlayIcon() && (menu.getType().equalsIgnoreCase("vid")
                    || "audio".equalsIgnoreCase(menu.getType()))) {
                holder.imageViewEdgeItemPlayVideo.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewEdgeItemPlayVideo.setVisibility(View.GONE);
            }

            // To set shows save status
            SaveDeleteUtils.setSaveStatus(menu, holder.imageViewEdgeItemSave, context, isComingFromSave || mazIdFeedTypeSave);
            // In saved views share always shows; elsewhere it is hidden only for menu and pdf
            // rows.
            if ((isComingFromSave || mazIdFeedTypeSave) || (!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType())))
                holder.imageViewEdgeItemShare.setVisibility(View.VISIBLE);
            else
                holder.imageViewEdgeItemShare.setVisibility(View.GONE);

            // Runs after setSaveStatus and the visibility above, so whatever it decides about the
            // save icon is what the row shows.
            SaveUtils.hideSaveIcon(holder.imageViewEdgeItemSave);

            if (GenericUtilsKt.isDownloadEnabledForTVOD(menu)) {
                holder.ivTvodDownload.setVisibility(View.VISIBLE);
                holder.ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(context,menu));
            } else {
                holder.ivTvodDownload.setVisibility(View.GONE);
            }

            // Runs last, so its hiding of save and share for extra or trailer catalog rows
            // overrides every earlier visibility choice.
            GenericUtilsKt.hideSaveShareForExtraOrTrailer(menu.getCatalog(), holder.imageViewEdgeItemSave, holder.imageViewEdgeItemShare);

        } else if (mainHolder instanceof CustomViewHolder) {
            if (menu == null)
                return;
            CustomViewHolder holder = (CustomViewHolder) mainHolder;
            // Header rows use the header font, color and caps setting loaded in the constructor;
            // each is applied only if it loaded.
            if (!AppUtils.isEmpty(headerTypeFace))
                holder.textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                holder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            if (isHeaderCaps)
                holder.textViewHeader.setText(menu.getTitle().toUpperCase());
            else
                holder.textViewHeader.setText(menu.getTitle());
        } else {
            ((AdViewHolder) mainHolder).itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // AD gets the ad layout, ARTICLE the edge card, and every other type, headers and DFP ads
        // included, the header layout.
        if (viewType == ARTICLE) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edge_view_items, viewGroup, false);
            return new ArticleViewHolder(v);
        }else if (viewType == AD){
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad, viewGroup, false);
            return new AdViewHolder(v);
        }
        else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customfeed_layout_listview, viewGroup, false);
            return new CustomViewHolder(v);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds every view of one article card and sizes the card from the adapter's item width and
     * height; one listener handles clicks on the card and on each action icon.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private final RelativeLayout relativeLayoutEdgeViewRootContainer;
        private final MazImageView imageViewEdgeItemArticle;
        private final ImageView imageViewEdgeItemArticleShadow;
        private final ImageView imageViewEdgeItemShare;
        private final ImageView imageViewEdgeItemSave;
        private final TextView textViewEdgeitemArticle;
        private final ImageView imageViewEdgeItemPlayVideo;
        private final View viewEdgeBackground;
        private final RelativeLayout relativeLayout;
        private final ImageView ivLock;
        public View rememberSpot;
        private final ImageView imageViewDownload;
        private final LinearLayout offlineAvail;
        private final TextView downloading;
        private final ProgressBar progressBar;
        private final ImageView ivTvodDownload;

        public ArticleViewHolder(final View itemView) {
            super(itemView);
            relativeLayoutEdgeViewRootContainer = itemView.findViewById(R.id.relativeLayoutEdgeViewRootContainer);
            imageViewEdgeItemArticle = itemView.findViewById(R.id.imageViewEdgeItemArticle);
            ivLock = itemView.findViewById(R.id.ivLock);
            imageViewEdgeItemArticleShadow = itemView.findViewById(R.id.imageViewEdgeItemArticleShadow);
            imageViewEdgeItemPlayVideo = itemView.findViewById(R.id.imageViewEdgeItemPlayVideo);

            textViewEdgeitemArticle = itemView.findViewById(R.id.textViewEdgeItemArticle);
            viewEdgeBackground = itemView.findViewById(R.id.viewEdgeBackground);

            imageViewEdgeItemShare = itemView.findViewById(R.id.imageViewEdgeItemShare);

            imageViewEdgeItemSave = itemView.findViewById(R.id.imageViewEdgeItemSave);

            ivTvodDownload = itemView.findViewById(R.id.ivTvodDownload);

            imageViewDownload = itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = itemView.findViewById(R.id.offlineAvail);
            downloading = itemView.findViewById(R.id.downloading);
            progressBar = itemView.findViewById(R.id.progressBar);

            relativeLayout = itemView.findViewById(R.id.relativeLayoutEdgeViewRootContainer);

            // The image and its shadow share this same params object, so both are exactly
            // heightOfItemView tall; the background view takes half that height.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfItemView);

            imageViewEdgeItemArticle.setLayoutParams(rlp);
            imageViewEdgeItemArticleShadow.setLayoutParams(rlp);
            viewEdgeBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfItemView / 2));
            // relativeLayout is found by the same id as relativeLayoutEdgeViewRootContainer, so
            // this width applies to the card's root container.
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(widthOfItemView, RelativeLayout.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);
            textViewEdgeitemArticle.setOnClickListener(this);
            imageViewEdgeItemSave.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
            imageViewEdgeItemShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // The secondary color tints the resume bar and the progress bar once here; the bind
            // step sets the bar color again for each row.
            int colorCode = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(colorCode);
            progressBar.setProgressTintList(ColorStateList.valueOf(colorCode));

            // Bloomberg builds make the resume bar black and tint the save icon black with
            // SRC_ATOP.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                GenericUtilsKt.setColorFilterForImageView(imageViewEdgeItemSave, Color.BLACK, Mode.SRC_ATOP);
                imageViewEdgeItemShare.setOnClickListener(this);
            }
            // Fills the adapter-wide maxWidth from the Activity's display, so it is known before
            // this holder is first bound.
            setScreenWidth();
        }

        @Override
        public void onClick(View v) {
            // The position is checked against the current list because the holder may be unbound
            // or stale, where getAdapterPosition returns -1.
            int itemPosition = getAdapterPosition();
            if (itemPosition < EdgeViewAdapter.this.menus.size() && itemPosition >= 0) {
                // The row is read from the live list at click time, not at bind time, so paging or
                // a saved-item delete in between is taken into account.
                final Menu menu = (Menu) EdgeViewAdapter.this.menus.get(itemPosition);
                switch (v.getId()) {
                    // TVOD download clicks are ignored when the fragment is missing or detached
                    // from its activity.
                    case R.id.ivTvodDownload: {
                        if (fragment != null && fragment.getActivity() != null) {
                            GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), menu);
                        }
                    }
                    break;
                    case R.id.imageViewCardItemDownload: {
                        // The icon switches to the downloading label only when the download action
                        // reports that it started.
                        if (DownloadUtils.handleDownLoadAction(menu, context, false)) {
                            downloading.setVisibility(View.VISIBLE);
                            imageViewDownload.setVisibility(View.GONE);
                        }
                    } break;
                    case R.id.imageViewEdgeItemSave: {
                        // In saved views a save click deletes through SaveDeleteUtils, and the
                        // list it returns becomes the adapter's list; elsewhere the click saves
                        // only when the host is a RecyclerFragment.
                        if ((isComingFromSave || mazIdFeedTypeSave)) {
                            menus = SaveDeleteUtils.onSavedIconClickEvent(itemPosition, context, EdgeViewAdapter.this.fragment,
                                    menus, EdgeViewAdapter.this);
                        } else {
                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, (RecyclerFragment) fragment, new SaveActionItem(menu, itemPosition, false, false, false, false));
                                }
                            }
                        }
                        break;

                    case R.id.imageViewEdgeItemShare:
                        ShareUtils.shareItem(context, menu, (isComingFromSave || mazIdFeedTypeSave));
                        break;

                    case R.id.offlineAvail: {
                        // Clicking the offline badge deletes the downloaded file and hands over
                        // the badge and download icon so they can be updated.
                        DownloadUtils.deleteDownloadedFile(menu, offlineAvail, imageViewDownload, context);
                    }
                    break;
                    // Card and title clicks land here: trailers play directly, live channels with
                    // menus open the EPG when hosted in MainActivity, and anything else opens the
                    // row.
                    default:
                        if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                            GenericUtilsKt.navigateToPlayTrailer(menu, itemPosition, activity, mazIdIdentifier);
                        } else if (GenericUtilsKt.isLiveChannel(menu) && !AppUtils.isEmpty(fragment.getActivity()) && fragment.getActivity() instanceof MainActivity && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
                            EPGViewUtils epgViewUtils = new EPGViewUtils(menu, fragment);
                            epgViewUtils.onChannelClick(menu, ((MainActivity) fragment.getActivity()));
                        } else {
                           // Only isComingFromSave uses the shared click helper with the full
                           // list; every other case, saved feed type included, casts the fragment
                           // to RecyclerFragment.
                           if (isComingFromSave) {
                               ThemeClickUtils.onRowClickedEvent((Activity) context, menu, itemPosition, null, EdgeViewAdapter.this.menus,
                                       isComingFromSave, false, false, "", 0, null, false, false, false);
                           } else {
                               ((RecyclerFragment) fragment).onRowClickedEvent(menu, itemPosition, null, false, null, false);}
                        }
                    break;
                }
            }
        }

    }

    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(final View itemView) {
            super(itemView);
            this.textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Hands the holder's share, save, download, offline and progress views to DownloadUtils so it
     * can show the row's download state.
     */
    private void handleDownloading(final ArticleViewHolder holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageViewEdgeItemShare,
                holder.imageViewEdgeItemSave, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity,false);
    }

    private void setScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * Refills the existing list object in place, so other holders of that list see the change; the
     * method sends no change notification itself, and a null on either side leaves the list as it
     * was.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        if (this.menus !=null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }
}
