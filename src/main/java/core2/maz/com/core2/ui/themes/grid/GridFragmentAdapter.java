/*
 * Renders a grid of feed Menu items in a RecyclerView: position 0 becomes a large featured card
 * (SingleViewHolder) and every later position a regular tile (RegularViewHolder). Each bind
 * decides the lock icon, the purchase and subscription calls to action, the metered free-view
 * counter and the download, downloading and offline indicators. These come from shared state in
 * AppFeedManager.progressMap, CachingManager, MeteringManager and the host activity. Taps on a
 * holder go to singleViewClickEvent or regularViewClickEvent, which check connectivity and local
 * copies before callImageClickHandle sends the item to a screen, a nested fragment, a deep link or
 * an external browser. Every path casts context to MainActivity, so the adapter works only inside
 * that activity.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.databinding.GridLayoutItemsBinding;
import core2.maz.com.core2.databinding.GridSingleItemBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Items are keyed purely by position: getItemViewType and getItemId both return the index into
 * list. Binding reads per-item data from the Menu, and reads lock, metering and download state
 * from static managers on every bind. Nothing is cached per holder except the view references.
 */
public class GridFragmentAdapter extends RecyclerView.Adapter<GridFragmentAdapter.MainViewHolder> {
    private final int SINGLE_VIEW_TYPE = 1;
    private final int REGULAR_VIEW_TYPE = 2;
    /**
     * Regular tile size in pixels. height is stored only after getHeight has capped it, so a tile
     * wider than 1.2:1 gets a height of width / 1.2.
     */
    private int width;
    private int height;
    /**
     * Featured image height, capped by getHeight against singleWidth in the same way as the
     * regular height.
     */
    private int singleHeight;
    /**
     * Width of the featured image in pixels. It also sets the progress bar width, and both holder
     * types pass it to getBestImageUrl.
     */
    private int getSingleWidth;
    /**
     * Passed to replaceFragment when a nested menu opens. handleWebDeeplink also uses it as an
     * index into the feed's sections list.
     */
    private int sectionIdentifier;
    /**
     * The list exactly as the caller passed it. newPosition is an index into this list, and it is
     * the list handed to WebViewActivity as "menus".
     */
    ArrayList<Menu> oldList = new ArrayList<Menu>();
    /**
     * Built from oldList1 by AppUtils.getListWithoutExtraType. Every position-based lookup (bind,
     * item count, click handlers, callImageClickHandle) indexes this list, not oldList.
     */
    private ArrayList<Menu> list;
    private Context context;
    private GridFragment gridFragment;
    /**
     * Recomputed on every tap as oldList.indexOf(menu). It is -1 when the tapped item is not
     * present in oldList.
     */
    private int newPosition;
    /**
     * Zero means purchase and download controls are shown. Any other value hides them for every
     * item whose type is not "pdf", and bind returns before the progress and metering steps.
     */
    private int contentType;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Forwarded as the "isSave" extra or argument when an item is opened.
     */
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    private boolean mazIdFeedTypeSave;
    /**
     * A single adapter-wide flag that each bind overwrites from the item being bound. The flag is
     * read right after being set, so it only reflects the most recently bound item.
     */
    private boolean isParentLocked;

    /**
     * Backing field for getInstanse.
     */
    static GridFragmentAdapter adapter;
    /**
     * Description line limit for regular tiles, shared by all of them. It stays -1 until the first
     * layout pass of a tablet tile computes it, and later binds apply the stored value before
     * their own layout runs.
     */
    private int regularMaxLines = -1;

    public GridFragmentAdapter() {
    }

    /**
     * Lazily creates one shared instance with the no-argument constructor. That instance has no
     * context, list or sizes, and is separate from adapters built with the full constructor.
     */
    public static GridFragmentAdapter getInstanse() {
        if (adapter == null) {
            adapter = new GridFragmentAdapter();
        }
        return adapter;
    }

    /**
     * Sizes arrive in pixels. Both heights are normalised through getHeight before they are
     * stored, and the list to display is derived from oldList1 here, so any later change to
     * oldList1 is not reflected in list.
     */
    public GridFragmentAdapter(Context context, int width, int height, int singleWidth, int singleHeight,
                               ArrayList<Menu> oldList1, int sectionIdentifier, GridFragment gridFragment, int contentType,
                               GridLayoutManager gridLayoutManager, RecyclerView recyclerView, boolean isComingFromSave
            , String mazIdIdentifier, boolean isParentLocked) {
        this.width = width;
        this.isParentLocked = isParentLocked;
        this.height = getHeight(height, width);
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.singleHeight = getHeight(singleHeight, singleWidth);
        this.getSingleWidth = singleWidth;
        this.oldList = oldList1;
        this.gridFragment = gridFragment;
        this.contentType = contentType;
        this.gridLayoutManager = gridLayoutManager;
        this.recyclerView = recyclerView;
        this.list = AppUtils.getListWithoutExtraType(oldList1);
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Looks up the feed item for mazIdIdentifier through AppFeedManager and records whether
        // MazIdUtils classes it as a save feed.
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Stable IDs are the positions themselves (see getItemId), so an ID changes whenever an
        // item moves.
        setHasStableIds(true);
    }


    /**
     * Caps the height so the width-to-height ratio never exceeds 1.2. Example: width 600 and
     * height 400 give ratio 1.5, so the result is (int)(600 / 1.2) = 500; width 400 and height 400
     * give ratio 1.0, so 400 is returned unchanged.
     */
    public int getHeight(int height, int width) {
        // The float division matters: with height 0 and a positive width the ratio is Infinity, so
        // width / 1.2 is returned. When both are 0 the ratio is NaN, the comparison fails and 0 is
        // returned.
        float ratio = (float) (width) / height;
        if (ratio > 1.2) {
            return (int) (width / 1.2);
        } else {
            return height;
        }
    }


    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type is the position, so only the first item uses the single layout
        if (viewType == 0) {
            // Featured layout for view type 0, which is position 0. The binding is inflated with
            // attachToRoot false because RecyclerView attaches the view itself.
            GridSingleItemBinding singleItemBinding = GridSingleItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup,
                    false);
            return new SingleViewHolder(singleItemBinding);
        } else {
            // Every other position gets the regular tile layout.
            GridLayoutItemsBinding itemBinding = GridLayoutItemsBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup,
                    false);
            return new RegularViewHolder(itemBinding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder mainViewHolder, int position) {
        // position indexes the filtered list, the same list the click handlers read.
        Menu m = list.get(position);
        Book book = null;
        // Only items with an hpub URL load a Book. It is parsed from the item's own folder under
        // Hpubs/, and the first chapter is later used to decide whether the item is available
        // offline.
        if (m.getHpubUrl() != null) {
            String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + m.getIdentifier()).getAbsolutePath();
            book = AppUtils.getBookforSingle(path);
        }
        if (mainViewHolder instanceof RegularViewHolder) {
            RegularViewHolder regularViewHolder = (RegularViewHolder) mainViewHolder;
            // The holder is passed both as the receiver and as the argument, so inside the
            // populate methods holder and this are the same object.
            regularViewHolder.populateNonFeaturedDetail(m, book, regularViewHolder);
        } else if (mainViewHolder instanceof SingleViewHolder) {
            SingleViewHolder singleViewHolder = (SingleViewHolder) mainViewHolder;
            singleViewHolder.populateFeaturedDetail(m, book, singleViewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position has its own view type, RecyclerView's recycled-view pool returns
        // a holder only for the same position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        // Reports 0 whenever AppUtils.isEmpty says the list is empty.
        if (!AppUtils.isEmpty(list) && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Paired with setHasStableIds(true) in the constructor: the ID of an item is its position.
        return position;
    }


    /**
     * Common base type so onCreateViewHolder and onBindViewHolder can handle both layouts through
     * one generic parameter.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Featured card for position 0. The constructor fixes sizes, colours and click listeners once.
     * populateFeaturedDetail then sets texts and visibilities on each bind, and onClick dispatches
     * every tap by view id.
     */
    public class SingleViewHolder extends MainViewHolder implements View.OnClickListener {
        MazImageView gridImageSingleItem;
        TextView gridTitle;
        TextView subtitles;
        TextView description;
        RelativeLayout CtaContainer, relativeLayoutSubsContainer, relativeLayoutInAppContainer;
        TextView textViewInAppPrice, textViewSubsPrice, textViewInAppLabel, textViewSubsLeftLabel, textViewSubsRightLabel,
                textViewTimeCounter, textViewIapRightLabel, downloading;
        ProgressBar progressBar;
        LinearLayout offlineAvail;
        ImageView download, ivLock;

        TextView tv_time_view_left, tv_time_view_price_text, tv_time_view_right;
        RelativeLayout time_view_layout;
        TextView tv_subscriptionSecond_left, tv_subscriptionSecond_price_text, tv_subscriptionSecond_right;
        RelativeLayout subscriptionSecondLayout;

        public SingleViewHolder(GridSingleItemBinding itemView1) {
            super(itemView1.getRoot());


            gridImageSingleItem = itemView1.gridImageSingleItem;

            ivLock = itemView1.ivLock;
            download = itemView1.download;
            gridTitle = itemView1.gridTitle;

            subtitles = itemView1.subtitles;
            description = itemView1.description;
            CtaContainer = itemView1.CtaContainer;
            relativeLayoutInAppContainer = itemView1.relativeLayoutInAppContainer;
            relativeLayoutSubsContainer = itemView1.relativeLayoutSubsContainer;
            textViewInAppLabel = itemView1.textViewInAppLabel;
            textViewInAppPrice = itemView1.textViewInAppPrice;

            textViewSubsLeftLabel = itemView1.textViewSubsLeftLabel;
            textViewSubsPrice = itemView1.textViewSubsPrice;
            textViewSubsRightLabel = itemView1.textViewSubsRightLabel;
            textViewIapRightLabel = itemView1.textViewIapRightLabel;
            textViewTimeCounter = itemView1.textViewTimeCounter;
            progressBar = itemView1.progressBar;
            offlineAvail = itemView1.offlineAvail;
            downloading = itemView1.downloading;
            //time view

            tv_time_view_left = itemView1.tvTimeViewLeft;
            tv_time_view_price_text = itemView1.tvTimeViewPriceText;
            tv_time_view_right = itemView1.tvTimeViewRight;
            time_view_layout = itemView1.timeViewLayout;
            //subscription second layout
            subscriptionSecondLayout=itemView1.subscriptionSecondLayout;

            tv_subscriptionSecond_left= itemView1.tvSubscriptionSecondLeft;
            tv_subscriptionSecond_price_text=itemView1.tvSubscriptionSecondPriceText;
            tv_subscriptionSecond_right=itemView1.tvSubscriptionSecondRight;

            // The image is forced to the featured width and the capped featured height, so the
            // layout does not depend on the loaded bitmap.
            ViewGroup.LayoutParams params = gridImageSingleItem.getLayoutParams();
            params.width = getSingleWidth;
            params.height = singleHeight;
            gridImageSingleItem.setLayoutParams(params);

            // The progress bar spans the image width plus 20dp and is 2dp tall. The local width
            // and height shadow the adapter fields from here to the end of the constructor.
            int extraWidth =Math.round( AppUtils.dipToPixels(context,20));
            int height =Math.round( AppUtils.dipToPixels(context,2));
            int width = getSingleWidth + extraWidth;
            ViewGroup.LayoutParams progressParam = progressBar.getLayoutParams();
            progressParam.width = width;
            progressParam.height = height;
            progressBar.setLayoutParams(progressParam);

            // On light colour themes the download icon is tinted with the theme tint colour;
            // otherwise it keeps its drawable's colours.
            if (ColorUtils.isLightColorTheme()) {
                ImageViewCompat.setImageTintList(download, ColorStateList.valueOf(ColorUtils.getTintColor()));
            }

            progressBar.setTag(getAdapterPosition());
            download.setTag(getAdapterPosition());
            // All tappable views share this holder as listener; onClick tells them apart by R.id.
            offlineAvail.setOnClickListener(this);
            gridImageSingleItem.setOnClickListener(this);
            download.setOnClickListener(this);
            textViewInAppPrice.setOnClickListener(this);
            textViewSubsPrice.setOnClickListener(this);
            tv_subscriptionSecond_price_text.setOnClickListener(this);

            // The time counter text is always black bold, regardless of theme.
            textViewTimeCounter.setTextColor(CachingManager.getColor("#000000"));

            textViewTimeCounter.setTypeface(Typeface.DEFAULT_BOLD);

            // Each label below follows the same rule: the tint colour on light themes, otherwise
            // the feed's primary colour resolved through CachingManager.
            if (ColorUtils.isLightColorTheme()) {
                tv_time_view_left.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_time_view_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }

            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                tv_time_view_right.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_time_view_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            }
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);

            // From here on context is cast to MainActivity for CTA colours and strokes. The
            // adapter throws ClassCastException if it is created with any other context.
            tv_time_view_price_text.setTextColor(((MainActivity) context).getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);
            if (ColorUtils.isLightColorTheme()) {
                textViewInAppLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                textViewInAppLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            // Each price button gets tap feedback from setCTAColorForTap, the CTA background
            // colour as text colour, and a stroke from the activity.
            AppUtils.setCTAColorForTap(textViewInAppPrice);
            if (ColorUtils.isLightColorTheme()) {
                textViewIapRightLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                textViewIapRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }

            textViewInAppPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
           ((MainActivity)context).setStrokeColor(textViewInAppPrice);
            textViewInAppPrice.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme()) {
                textViewSubsLeftLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                textViewSubsLeftLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(textViewSubsPrice);
            textViewSubsPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            if (ColorUtils.isLightColorTheme()) {
                textViewSubsRightLabel.setTextColor(ColorUtils.getTintColor());
            } else {
                textViewSubsRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
         ((MainActivity)context).setStrokeColor(textViewSubsPrice);
            textViewSubsPrice.setTypeface(Typeface.DEFAULT_BOLD);


            if (ColorUtils.isLightColorTheme()) {
                tv_subscriptionSecond_left.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_subscriptionSecond_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            if (ColorUtils.isLightColorTheme()) {
                tv_subscriptionSecond_right.setTextColor(ColorUtils.getTintColor());
            } else {
                tv_subscriptionSecond_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            ((MainActivity)context).setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        }

        /**
         * Works in order: text and lock icon, then the image and description, then either the
         * locked CTA rows or the download and offline indicators, then download progress, and
         * finally hides the counter and purchase rows when metering is on. Visibility is set
         * explicitly in each branch because a holder can be bound again.
         */
        private void populateFeaturedDetail(Menu m, Book book, SingleViewHolder singleViewHolder) {

            // The title's visibility is decided before setMaxLinesForDesc, which reads it to
            // reserve space.
            if (!TextUtils.isEmpty(m.getTitle())) {
                gridTitle.setVisibility(View.VISIBLE);
                gridTitle.setText(m.getTitle());
            } else {
                gridTitle.setVisibility(View.GONE);
            }
            if (m != null) {
                // The lock icon depends on the parent: TVOD apps ask GenericUtilsKt about the item
                // itself, other apps ask PurchaseHelper whether the parent menu is locked, and an
                // item without a parent is never shown as locked.
                if (AppConstants.isTvodApp()) {
                    isParentLocked = GenericUtilsKt.isTVODLocked(m);
                } else if (m.getParent() != null) {
                    isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) m.getParent());
                } else {
                    isParentLocked = false;
                }
            }
            if (isParentLocked) {
                // The padlock is recoloured with the feed's secondary colour each time it is
                // shown.
                int intColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, intColor, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(m.getSubtitle())) {
                subtitles.setVisibility(View.VISIBLE);
                subtitles.setText(m.getSubtitle());
            } else {
                subtitles.setVisibility(View.GONE);
            }

            // Picks the image URL from the item's available sizes for the featured width, falling
            // back to the plain image, then loads it at the fixed featured size.
            String url1 = ImageCoverHandler.getBestImageUrl(m.getSizes(),
                    getSingleWidth, m.getImage());

            ImageCoverHandler.loadImage(m.getImage(), url1, gridImageSingleItem, getSingleWidth, singleHeight);
            gridImageSingleItem.setContentDescription(m.getImageAltTag());
            // Must come after the title and subtitle visibilities are set, since it measures space
            // from them.
            setMaxLinesForDesc();
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setText(m.getSummary());
            // With a non-zero contentType only pdf items keep the purchase and download area.
            // Others return here, so the progress and metering steps below are skipped for them.
            if (contentType != 0 && !"pdf".equalsIgnoreCase(m.getType())) {
                CtaContainer.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                return;
            }
            Menu extraMenu = m;
            // The item's own lock state, checked through the activity's purchase helper, chooses
            // between the purchase rows and the download indicators.
            if (((MainActivity) context).mPurchaseHelper.isLocked(extraMenu)) {
                download.setVisibility(View.GONE);
                downloading.setVisibility(View.GONE);

                relativeLayoutSubsContainer.setVisibility(View.GONE);
                relativeLayoutInAppContainer.setVisibility(View.GONE);
                textViewTimeCounter.setVisibility(View.GONE);

                // The time view is reset, texts included, so values from a previous bind of this
                // holder do not remain when handleViewCount or the counter does not fill them.
                time_view_layout.setVisibility(View.GONE);
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_left.setText("");

                tv_time_view_price_text.setText("");
                tv_time_view_right.setText("");
                if (MeteringManager.isMeteringExist()) { //if Metering Exist

                    // In metered mode the free-view counter and the second subscription row are
                    // filled here. The counter row and the first-row containers are hidden again
                    // by the metering step at the end of this method.
                    handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);

                    singleViewHolder.populateFeaturedSubscriptionSecondDetail(m, singleViewHolder);
                } else {   // show counter


                    AppUtils.showCounterForLockedFeed(m, textViewTimeCounter, context);
                }


                // Special items offer only the single in-app purchase row and never the
                // subscription row.
                if (m.isSpecial()) {
                    relativeLayoutSubsContainer.setVisibility(View.GONE);
                    relativeLayoutInAppContainer.setVisibility(View.VISIBLE);
                    populateFeaturedIapDetail(m, singleViewHolder);
                } else {
                    // For other items the IAP row appears only if AppFeedManager reports an IAP
                    // for the item. The first subscription row needs both no active subscription
                    // and a best-value subscription in the feed.
                    Subscriptions bestSubs = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                    boolean isIapExist = AppFeedManager.isIapAvail(m);

                    if (isIapExist) {
                        relativeLayoutInAppContainer.setVisibility(View.VISIBLE);

                        populateFeaturedIapDetail(m, singleViewHolder);
                    } else {
                        relativeLayoutInAppContainer.setVisibility(View.GONE);
                    }
                    if (!MainActivity.isActiveSubscription && bestSubs != null) {

                        relativeLayoutSubsContainer.setVisibility(View.VISIBLE);
                        populateFeaturedSubscriptionFirstDetail(isIapExist, singleViewHolder, m);
                    }
                }
            } else {
                // Unlocked items never show purchase rows; the rest of this branch decides between
                // offline, downloading and download.
                CtaContainer.setVisibility(View.GONE);
                // An item counts as offline when the file named by the first chapter's URL exists
                // inside its Hpubs folder; otherwise the state comes from the shared progress map.
                if (book != null && book.getChapters() != null) {
                    String index = book.getChapters().get(0).getUrl();

                    String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + m.getIdentifier()).getAbsolutePath();
                    if (new File(path + "/" + index).exists()) {
                        offlineAvail.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    } else {
                        handleSingleDownloadProgressUI(m);
                    }


                } else {
                    // Without a parsed book the decision goes by type: menus with an hpub URL use
                    // the progress UI, plain menus hide every indicator, and unknown types hide
                    // the download icon.
                    switch (m.getType()) {
                        case "menu":
                            if (m.getHpubUrl() != null) {
                                handleSingleDownloadProgressUI(m);
                            } else {
                                offlineAvail.setVisibility(View.GONE);
                                download.setVisibility(View.GONE);
                                downloading.setVisibility(View.GONE);
                            }
                            break;
                        // Both pdf and apdf items look for <identifier>.pdf under Pdfs/. A file
                        // that exists while the item is still in progressMap keeps the downloading
                        // state, because the download is treated as unfinished.
                        case "pdf":
                        case "apdf":
                            handleSingleDownloadProgressUI(m);

                            String pathPdf = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                            if (new File(pathPdf, m.getIdentifier() + ".pdf").exists()) {
                                if (!AppFeedManager.progressMap.containsKey(m.getIdentifier())) {
                                    offlineAvail.setVisibility(View.VISIBLE);

                                    download.setVisibility(View.GONE);


                                    downloading.setVisibility(View.GONE);
                                }

                            }
                            break;
                        default:
                            download.setVisibility(View.GONE);
                            break;

                    }
                }
            }

            // progressMap maps item identifier to percent. A value above 99 means finished: the
            // entry is removed and the card switches to offline. Example: 100 finishes it, 99
            // leaves the bar at 99 with the entry still in place.
            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(m.getIdentifier())) {
                progressBar.setProgress(AppFeedManager.progressMap.get(m.getIdentifier()));
                if (progressBar.getProgress() > 99) {
                    AppFeedManager.progressMap.remove(m.getIdentifier());
                    progressBar.setProgress(0);
                    offlineAvail.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                    downloading.setVisibility(View.GONE);
                }
            } else {

                // Items with no entry in the map always show an empty bar.
                progressBar.setProgress(0);

            }
            // Runs after every branch that did not return early, so in metered mode the time
            // counter, the time view and both first-row CTA containers end up hidden for every
            // item. The second subscription row is not touched here.
            if (MeteringManager.isMeteringExist()) {
                textViewTimeCounter.setVisibility(View.GONE);
                time_view_layout.setVisibility(View.GONE);
                relativeLayoutInAppContainer.setVisibility(View.GONE);
                relativeLayoutSubsContainer.setVisibility(View.GONE);

            }
        }

        /**
         * Reserves 41dp plus 30dp for a visible title and 24dp for a visible subtitle, then fits
         * as many description lines as remain in the featured height. The listener is needed
         * because line height is only reliable after layout.
         */
        private void setMaxLinesForDesc() {
            int pToMinus = 41;
            if (gridTitle.getVisibility() == View.VISIBLE) {
                pToMinus += 30;
            }
            if (subtitles.getVisibility() == View.VISIBLE) {
                pToMinus += 24;
            }
            final int finalPToMinus = pToMinus;
            description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so each registration runs once; every
                    // bind registers a new one.
                    description.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int padding = Math.round( AppUtils.dipToPixels(context,finalPToMinus));
                    float lineHeight = description.getLineHeight();
                    // Integer truncation floors the result. Example: title and subtitle visible
                    // give 95dp; if that converts to 190px, singleHeight is 500 and lineHeight is
                    // 40, then (500 - 190) / 40 = 7.75, giving 7 lines.
                    int maxLines = (int) ((singleHeight - padding) / lineHeight);
                    if (description.getLineCount() != maxLines) {
                        description.setMaxLines(maxLines);
                    }
                }
            });
        }


        /**
         * Chooses between three texts from the activity. Example with 5 free views: 0 viewed shows
         * "5" with the full text, 2 viewed shows "3" with the remaining text, and 5 or more viewed
         * shows the completed text. That completed text gets the reset date appended unless
         * resetAfter is 0.
         */
        private void handleViewCount(ViewModel metering, Context context) {

            time_view_layout.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean splitterBean;
            // A feed with 0 free views skips the first branch even when nothing has been viewed,
            // and lands in the completed case.
            if (MeteringManager.getViewedCount() == 0 && metering.getFreeViews() > 0) {
                splitterBean = ((MainActivity) context).getFullTextData();
                tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews()));


            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering.getFreeViews()) {
                // The countic > 0 check guards only the text; when it fails, the price text keeps
                // whatever it held before.
                splitterBean = ((MainActivity) context).getRemainingTextData();
                int countic = metering.getFreeViews() - MeteringManager.getViewedCount();
                if (countic > 0) {
                    tv_time_view_price_text.setText(String.valueOf(countic));
                }


            } else {
                splitterBean = ((MainActivity) context).getCompleteTextData();
                if (metering.getResetAfter() == 0) {
                    tv_time_view_price_text.setText(splitterBean.getValue());
                } else {
                    String value = splitterBean.getValue() + " " + ((MainActivity) context).getResetAfterDate();
                    tv_time_view_price_text.setText(value);
                }


            }
            // The side labels are shown only when the splitter returns non-empty parts, so the
            // surrounding text comes from the activity rather than from this holder.
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);

                tv_time_view_left.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                tv_time_view_right.setText(splitterBean.getRightContentPart());

            }
            ((MainActivity) context).setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);

        }

        /**
         * Fills the second subscription row from the activity's sub2 type. The row is hidden when
         * any subscription, a print subscription or print all-access is already active, or when no
         * sub2 type is configured.
         */
        private void populateFeaturedSubscriptionSecondDetail(Menu m, SingleViewHolder singleViewHolder) {
            if (MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue()) {
                singleViewHolder.subscriptionSecondLayout.setVisibility(View.GONE);
                return;
            }
            String type = ((MainActivity) context).getSub2Type();
            if (TextUtils.isEmpty(type)) {
                singleViewHolder.subscriptionSecondLayout.setVisibility(View.GONE);
                return;
            }
            if (m != null) {
                // The menu is stored as the button's tag, presumably for code that reads it later;
                // onClick in this class reads the item from list instead.
                singleViewHolder.tv_subscriptionSecond_price_text.setTag(m);
            }


            singleViewHolder.subscriptionSecondLayout.setVisibility(View.VISIBLE);
            Feed feedObject = CachingManager.getAppFeed();
            // "default" uses the feed's best-value subscription. The configured sub2 button title
            // wins over the currency symbol plus raw price, and
            // displayLocalPricesForSecondSubcriptionRow may then swap in a store-localised price.
            if ("default".equals(type)) {
                Subscriptions subscriptions = AppUtils.getBestValue(feedObject.getSubscriptions());
                if (subscriptions != null) {
                    singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(feedObject.getCtaModel().getSub2ButtonTitle())) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(feedObject.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForSecondSubcriptionRow(subscriptions, singleViewHolder);
            } else if ("print".equals(type)) {
                // print, subscribe and register show a fixed label: the configured sub2 title, or
                // "Free", "Login" and "Register" respectively. Only subscribe and register match
                // their type case-insensitively.
                singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub2ButtonTitle()) ? "Free" : feedObject.getCtaModel().getSub2ButtonTitle();
                singleViewHolder.tv_subscriptionSecond_price_text.setText(title);
            } else if ("subscribe".equalsIgnoreCase(type)) {
                singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub2ButtonTitle()) ? "Login" : feedObject.getCtaModel().getSub2ButtonTitle();
                singleViewHolder.tv_subscriptionSecond_price_text.setText(title);

            } else if ("register".equalsIgnoreCase(type)) {
                singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub2ButtonTitle()) ? "Register" : feedObject.getCtaModel().getSub2ButtonTitle();
                singleViewHolder.tv_subscriptionSecond_price_text.setText(title);
            } else {

                // Any other type is treated as a subscription identifier and looked up in the
                // feed. If it is not found, the price button is hidden, while the row and its
                // labels still show.
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(feedObject.getSubscriptions(), type);
                if (subscriptions != null) {
                    singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(feedObject.getCtaModel().getSub2ButtonTitle())) {
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        singleViewHolder.tv_subscriptionSecond_price_text.setText(feedObject.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    singleViewHolder.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForSecondSubcriptionRow(subscriptions, singleViewHolder);
            }


            // The side labels come from the activity's sub2 splitter, and content description is
            // then set over the whole row.
            SplitterBean splitterBean = ((MainActivity) context).getSub2Text();
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                singleViewHolder.tv_subscriptionSecond_left.setVisibility(View.VISIBLE);
                singleViewHolder.tv_subscriptionSecond_left.setText(splitterBean.getLeftContentPart());

            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                singleViewHolder.tv_subscriptionSecond_right.setVisibility(View.VISIBLE);
                singleViewHolder.tv_subscriptionSecond_right.setText(splitterBean.getRightContentPart());
            }

            ((MainActivity) context).setContentDescription(singleViewHolder.subscriptionSecondLayout, singleViewHolder.tv_subscriptionSecond_price_text, singleViewHolder.tv_subscriptionSecond_left,
                    singleViewHolder.tv_subscriptionSecond_right);


        }


        /**
         * An item present in progressMap shows only "downloading". Otherwise offline is hidden and
         * the download icon appears only if the item allows downloads.
         */
        private void handleSingleDownloadProgressUI(Menu m) {
            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(m.getIdentifier())) {

                offlineAvail.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                downloading.setVisibility(View.VISIBLE);
            } else {
                downloading.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                if (m.isShowDownload()) {
                    download.setVisibility(View.VISIBLE);
                } else {
                    download.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder is unbound or pending layout, and the
            // size check covers a list that has shrunk. Either case ignores the tap.
            if (list == null || getAdapterPosition() == -1 || getAdapterPosition() >= list.size()) {
                return;
            }
            Menu menu = list.get(getAdapterPosition());
            boolean isLocked = ((MainActivity) context).isExpired(menu);

            switch (v.getId()) {
                case R.id.gridImageSingleItem:

                    singleViewClickEvent(menu, getAdapterPosition(), false);
                    break;
                // The IAP button records the price for analytics, then starts an "inapp" purchase
                // for the item's IAP identifier. This assumes the item has menuAccess with an IAP,
                // which populateFeaturedIapDetail required before it showed the button.
                case R.id.textViewInAppPrice:
                    ((MainActivity) context).saveInAppPurchaseInfoToSendGA(v, menu.getMenuAccess().getIap().getPrice());
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                            menu.getMenuAccess().getIap().getIdentifier(), "inapp", false);
                    break;
                // The first subscription button dispatches on the same sub1 type that
                // populateFeaturedSubscriptionFirstDetail used for its label, so the label and the
                // action stay aligned.
                case R.id.textViewSubsPrice:
                    String type = ((MainActivity) context).getSub1Type();
                    // For print the flow is: the existing-subscriber screen when
                    // AppConstants.isBloomberg() is set; otherwise, with user sync on, the login
                    // flow if the item is registration-locked, or LoginActivity if the user has a
                    // print subscription. Otherwise the tap does nothing.
                    if ("print".equals(type)) {

                        if (AppConstants.isBloomberg()) {
                            ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);

                        } else if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true,true);
                                break;
                            }
                            if (AppUtils.hasPrintSubscription()) {
                                ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                break;
                            }

                        }
                    } else if ("default".equals(type)) {

                        // "default" buys the best-value subscription as a "subs" purchase after
                        // recording its price for analytics.
                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());

                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                                subscriptions.getIap().getIdentifier(), "subs", false);

                    } else if ("subscribe".equalsIgnoreCase(type)) {
                        ((MainActivity) context).launchActivityForResult(context, SubscriptionActivity.class, null, 60);

                    } else if ("register".equals(type)) {
                        // register mirrors the print path without the dedicated screen, and passes
                        // false as the last login flag where print passes true.
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true,false);
                                break;
                            }
                            if (AppUtils.hasPrintSubscription()) {
                                ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                break;
                            }
                        }
                    } else {
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, GoogleAnalyaticHandler.getSubscriptionPrice(type));

                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                                type, "subs", false);
                    }
                    break;

                // The second subscription button repeats the first button's dispatch using the
                // sub2 type instead of the sub1 type.
                case R.id.tv_subscriptionSecond_price_text:
                    String secondType = ((MainActivity) context).getSub2Type();
                    if ("print".equals(secondType)) {
                        if (AppConstants.isBloomberg()) {
                            ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);

                        } else if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true,true);
                                break;
                            }
                            if (AppUtils.hasPrintSubscription()) {
                                ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                break;
                            }

                        }
                    } else if ("default".equals(secondType)) {

                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());

                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                                subscriptions.getIap().getIdentifier(), "subs", false);

                    } else if ("subscribe".equalsIgnoreCase(secondType)) {
                        ((MainActivity) context).launchActivityForResult(context, SubscriptionActivity.class, null, 60);

                    } else if ("register".equals(secondType)) {
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true,false);
                                break;
                            }
                            if (AppUtils.hasPrintSubscription()) {
                                ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                break;
                            }
                        }
                    } else {
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, GoogleAnalyaticHandler.getSubscriptionPrice(secondType));

                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                                secondType, "subs", false);
                    }
                    break;

                // handleDownLoadAction returns true when a download starts, and only then does the
                // card switch to "downloading". Later progress comes through progressMap on
                // rebinds.
                case R.id.download:
                    if (DownloadUtils.handleDownLoadAction(menu, context, false)) {
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                    break;

                // Tapping the offline badge hands the badge and the download icon to
                // DownloadUtils.deleteDownloadedFile along with the item.
                case R.id.offlineAvail:
                  DownloadUtils.deleteDownloadedFile(menu, offlineAvail, download, context);
                    break;

            }


        }


    }

    /**
     * Shows the in-app purchase row only for items that have an IAP which PurchaseHelper's
     * database does not list as purchased. A non-empty result from checkDatabase means it is
     * already bought, and the row is hidden.
     */
    public void populateFeaturedIapDetail(Menu m, SingleViewHolder singleViewHolder) {


        if (m != null && m.getMenuAccess() != null && m.getMenuAccess().getIap() != null) {
            String iapPurchased = ((MainActivity) context).mPurchaseHelper.checkDatabase(m.getMenuAccess().getIap().getIdentifier());
            if (!TextUtils.isEmpty(iapPurchased)) {
                singleViewHolder.relativeLayoutInAppContainer.setVisibility(View.GONE);
            } else {
                singleViewHolder.relativeLayoutInAppContainer.setVisibility(View.VISIBLE);
                singleViewHolder.textViewInAppPrice.setVisibility(View.VISIBLE);
                if (m != null) {
                    singleViewHolder.textViewInAppPrice.setTag(m);
                }
                // The fallback price is the currency symbol plus the feed's raw price. A
                // store-localised price from CachingManager's price list, keyed by IAP identifier,
                // replaces it unless AppConstants.isAmazon is set.
                singleViewHolder.textViewInAppPrice.setText(AppConstants.CURRENCY_SYMBOL + m.getMenuAccess().getIap().getPrice());


                // The locked-text splitter supplies the words around the price; empty parts leave
                // their labels as they were.
                SplitterBean splitterBean = ((MainActivity) context).getLockedText();
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    singleViewHolder.textViewInAppLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.textViewInAppLabel.setText(splitterBean.getLeftContentPart());

                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    singleViewHolder.textViewIapRightLabel.setVisibility(View.VISIBLE);
                    singleViewHolder.textViewIapRightLabel.setText(splitterBean.getRightContentPart());
                }

                if (!AppConstants.isAmazon) {
                    if (m != null) {
                        if (m.getMenuAccess() != null && m.getMenuAccess().getIap() != null) {
                            if (CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                                String price = CachingManager.getPriceList().get(m.getMenuAccess().getIap().getIdentifier());
                                if (price != null) {
                                    singleViewHolder.textViewInAppPrice.setVisibility(View.VISIBLE);
                                    singleViewHolder.textViewInAppPrice.setText(price);
                                }
                            }
                        }
                    }
                }

                ((MainActivity) context).setContentDescription(singleViewHolder.relativeLayoutInAppContainer, singleViewHolder.textViewInAppPrice,
                        singleViewHolder.textViewInAppLabel, singleViewHolder.textViewIapRightLabel);
            }


        } else {
            singleViewHolder.relativeLayoutInAppContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the first subscription row. The visibility rules and type dispatch are the same as for
     * the second row, but use the sub1 type and sub1 button title.
     */
    public void populateFeaturedSubscriptionFirstDetail(boolean isIapExist, SingleViewHolder singleViewHolder, Menu m) {
        if (MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue()) {
            singleViewHolder.relativeLayoutSubsContainer.setVisibility(View.GONE);
            return;
        }
        // An empty sub1 type hides the row entirely; the menu tag below is set only once the row
        // will be shown.
        String type = ((MainActivity) context).getSub1Type();
        if (TextUtils.isEmpty(type)) {
            singleViewHolder.relativeLayoutSubsContainer.setVisibility(View.GONE);
            return;
        }
        if (m != null) {
            singleViewHolder.textViewSubsPrice.setTag(m);
        }
        SplitterBean splitterBean;
        Feed feedObject = CachingManager.getAppFeed();

        singleViewHolder.relativeLayoutSubsContainer.setVisibility(View.VISIBLE);
        // Example: type "default" with an empty sub1 title shows the currency symbol plus the best
        // value's raw price. displayLocalPricesForFirstSubcriptionRow may then replace it with the
        // localised price.
        if ("default".equals(type)) {
            Subscriptions subscriptions = AppUtils.getBestValue(feedObject.getSubscriptions());
            if (subscriptions != null) {
                singleViewHolder.textViewSubsPrice.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(feedObject.getCtaModel().getSub1ButtonTitle())) {
                    singleViewHolder.textViewSubsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                } else {
                    singleViewHolder.textViewSubsPrice.setText(feedObject.getCtaModel().getSub1ButtonTitle());
                }
            } else {
                singleViewHolder.textViewSubsPrice.setVisibility(View.GONE);
            }
            displayLocalPricesForFirstSubcriptionRow(subscriptions, singleViewHolder);
        } else if ("print".equals(type)) {
            singleViewHolder.textViewSubsPrice.setVisibility(View.VISIBLE);
            String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub1ButtonTitle()) ? "Free" : feedObject.getCtaModel().getSub1ButtonTitle();
            singleViewHolder.textViewSubsPrice.setText(title);
        } else if ("subscribe".equalsIgnoreCase(type)) {
            singleViewHolder.textViewSubsPrice.setVisibility(View.VISIBLE);
            String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub1ButtonTitle()) ? "Login" : feedObject.getCtaModel().getSub1ButtonTitle();
            singleViewHolder.textViewSubsPrice.setText(title);

        } else if ("register".equalsIgnoreCase(type)) {
            singleViewHolder.textViewSubsPrice.setVisibility(View.VISIBLE);
            String title = TextUtils.isEmpty(feedObject.getCtaModel().getSub1ButtonTitle()) ? "Register" : feedObject.getCtaModel().getSub1ButtonTitle();
            singleViewHolder.textViewSubsPrice.setText(title);
        } else {
            Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(feedObject.getSubscriptions(), type);
            if (subscriptions != null) {
                singleViewHolder.textViewSubsPrice.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(feedObject.getCtaModel().getSub1ButtonTitle())) {
                    singleViewHolder.textViewSubsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                } else {
                    singleViewHolder.textViewSubsPrice.setText(feedObject.getCtaModel().getSub1ButtonTitle());
                }
            } else {
                singleViewHolder.textViewSubsPrice.setVisibility(View.GONE);
            }
            displayLocalPricesForFirstSubcriptionRow(subscriptions, singleViewHolder);
        }

        // When an IAP row is also on the card, the locked sub1 splitter text is used, so the two
        // rows read together; otherwise the plain sub1 text is used.
        if (isIapExist) {
            splitterBean = ((MainActivity) context).getLockedSub1Text();
        } else {
            splitterBean = ((MainActivity) context).getSub1Text();
        }

        if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
            singleViewHolder.textViewSubsLeftLabel.setVisibility(View.VISIBLE);
            singleViewHolder.textViewSubsLeftLabel.setText(splitterBean.getLeftContentPart());

        }
        if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
            singleViewHolder.textViewSubsRightLabel.setVisibility(View.VISIBLE);
            singleViewHolder.textViewSubsRightLabel.setText(splitterBean.getRightContentPart());

        }
        ((MainActivity) context).setContentDescription(singleViewHolder.relativeLayoutSubsContainer, singleViewHolder.textViewSubsPrice, singleViewHolder.textViewSubsLeftLabel,
                singleViewHolder.textViewSubsRightLabel);

    }

    /**
     * Price precedence for the first row: a configured sub1 button title first, then the localised
     * price for the subscription's IAP identifier, then the currency symbol plus the raw price.
     * Nothing changes when isAmazon is set or the subscription or its IAP is null.
     */
    private void displayLocalPricesForFirstSubcriptionRow(Subscriptions subscriptions, SingleViewHolder m) {
        if (!AppConstants.isAmazon) {
            if (CachingManager.getPriceList() != null) {
                if (CachingManager.getPriceList() != null) {
                    if (subscriptions != null) {
                        if (subscriptions.getIap() != null) {

                            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle())) {
                                m.textViewSubsPrice.setText(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle());
                            } else {
                                String price = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
                                if (price != null) {
                                    if (subscriptions != null) {
                                        m.textViewSubsPrice.setVisibility(View.VISIBLE);
                                        m.textViewSubsPrice.setText(price);
                                    }
                                } else {
                                    m.textViewSubsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same precedence as the first-row helper, applied to the second row with the sub2 button
     * title.
     */
    private void displayLocalPricesForSecondSubcriptionRow(Subscriptions subscriptions, SingleViewHolder m) {
        if (!AppConstants.isAmazon) {
            if (CachingManager.getPriceList() != null) {
                if (CachingManager.getPriceList() != null) {
                    if (subscriptions != null) {
                        if (subscriptions.getIap() != null) {

                            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle())) {
                                m.tv_subscriptionSecond_price_text.setText(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle());
                            } else {
                                String price = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
                                if (price != null) {
                                    if (subscriptions != null) {
                                        m.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                                        m.tv_subscriptionSecond_price_text.setText(price);
                                    }
                                } else {
                                    m.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Regular tile for every position after 0. On phones only the title is filled. On tablets the
     * subtitle and a height-fitted description are filled as well, and the tile is forced to the
     * adapter's capped height.
     */
    public class RegularViewHolder extends MainViewHolder implements View.OnClickListener {
        LinearLayout linearLayout, offlineAvail;
        MazImageView gridImage;
        TextView gridTitle;
        TextView textFreeAccess;
        TextView subtitle;
        TextView description;
        TextView iapText, subsText, downloading;
        TextView textViewIapPrice, textViewSubsPrice;
        TextView tv_time_view_left, tv_time_view_price_text, tv_time_view_right;
        LinearLayout iapContainer, subsContainer;
        ImageView downloadIcon, ivLock;
        ProgressBar progressBar;
        RelativeLayout time_view_layout;

        public RegularViewHolder(GridLayoutItemsBinding itemView1) {
            super(itemView1.getRoot());

            linearLayout = itemView1.linearLayout;
            gridImage = itemView1.gridImage;
            ivLock = itemView1.ivLock;
            gridTitle = itemView1.gridTitle;
            subtitle = itemView1.subtitle;
            description = itemView1.description;
            textFreeAccess = itemView1.textFreeAccess;
            iapText = itemView1.iapText;
            subsText = itemView1.subsText;
            textViewIapPrice = itemView1.textViewIapPrice;
            textViewSubsPrice = itemView1.textViewSubsPrice;
            iapContainer = itemView1.iapContainer;
            subsContainer = itemView1.subsContainer;
            downloadIcon = itemView1.download;
            progressBar = itemView1.progressBar;
            offlineAvail = itemView1.offlineAvail;

            downloading = itemView1.downloading;
            //time view

            tv_time_view_left = itemView1.tvTimeViewLeft;
            tv_time_view_price_text = itemView1.tvTimeViewPriceText;
            tv_time_view_right = itemView1.tvTimeViewRight;
            time_view_layout = itemView1.timeViewLayout;
            // params.width and params.height below still refer to the adapter fields, because the
            // locals of the same name are declared only further down.
            ViewGroup.LayoutParams params = itemView1.gridImage.getLayoutParams();


            params.width = width;
            params.height = height;
            itemView1.gridImage.setLayoutParams(params);

            // The progress bar is 2dp tall. On phones it is 20dp wider than the tile; on tablets
            // it matches the tile width.
            int extraWidth = Math.round( AppUtils.dipToPixels(context,20));
            int height = Math.round( AppUtils.dipToPixels(context,2));

            int width;

            if (AppUtils.isSmartPhone(context)) {
                width = GridFragmentAdapter.this.width + extraWidth;
            } else {
                width = GridFragmentAdapter.this.width;
            }

            ViewGroup.LayoutParams progressParam = itemView1.progressBar.getLayoutParams();
            progressParam.width = width;
            progressParam.height = height;
            itemView1.progressBar.setLayoutParams(progressParam);


            // On tablets the whole tile is fixed to the capped height, which the description
            // fitting below relies on.
            if (!AppUtils.isSmartPhone(context)) {
                ViewGroup.LayoutParams linParams = itemView1.linearLayout.getLayoutParams();
                linParams.height = GridFragmentAdapter.this.height;

                itemView1.linearLayout.setLayoutParams(linParams);


            }

            if (ColorUtils.isLightColorTheme()) {
                ImageViewCompat.setImageTintList(itemView1.download, ColorStateList.valueOf(ColorUtils.getTintColor()));
            }


            // Every clickable view routes to onClick, which dispatches on R.id.
            itemView1.textViewIapPrice.setOnClickListener(this);
            itemView1.textViewSubsPrice.setOnClickListener(this);
            itemView1.download.setOnClickListener(this);
            itemView1.gridImage.setOnClickListener(this);
            itemView1.offlineAvail.setOnClickListener(this);
        }

        /**
         * Same outline as the featured bind: colours and lock icon, image, text, an early return
         * for non-pdf items when contentType is non-zero, then either locked CTAs or download
         * state. Regular tiles show one purchase row at a time: IAP, else subscription.
         */
        private void populateNonFeaturedDetail(Menu m, Book book, RegularViewHolder holder) {
            if (ColorUtils.isLightColorTheme()) {
                holder.iapText.setTextColor(ColorUtils.getTintColor());
            } else {
                holder.iapText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            if (m != null) {
                // Same lock rule as the featured card: the TVOD check on the item, otherwise the
                // parent's lock through PurchaseHelper, otherwise unlocked.
                if (AppConstants.isTvodApp()) {
                    isParentLocked = GenericUtilsKt.isTVODLocked(m);

                } else if (m.getParent() != null) {
                    isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) m.getParent());
                } else {
                    isParentLocked = false;
                }

            }
            if (isParentLocked) {
                int intColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(holder.ivLock, intColor, Mode.SRC_IN);
                holder.ivLock.setVisibility(View.VISIBLE);
            } else {
                holder.ivLock.setVisibility(View.GONE);
            }
            AppUtils.setCTAColorForTap(holder.textViewIapPrice);
            holder.textViewIapPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
             ((MainActivity)context).setStrokeColor(holder.textViewIapPrice);
            if (ColorUtils.isLightColorTheme()) {
                holder.subsText.setTextColor(ColorUtils.getTintColor());
            } else {
                holder.subsText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            }
            AppUtils.setCTAColorForTap(holder.textViewSubsPrice);
            holder.textViewSubsPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
          ((MainActivity)context).setStrokeColor(holder.textViewSubsPrice);

            // Only when the server gives both dimensions and neither equals the tile's width and
            // height is the aspect ratio compared. A mismatch of more than 10% either way switches
            // the image to center-crop.
            if (!AppUtils.isEmpty(m) && m.getWidth() > 0 && m.getHeight() > 0 && width != m.getWidth() && height != m.getHeight()) {
                // width / height is computed in float. Example: width 400, height 333 gives about
                // 1.2; against a 1.5 server ratio the factor is 0.8, so the image is cropped.
                float imagePortion = ((float) width / height);
                float serverPortion = ((float) m.getWidth() / m.getHeight());
                double diffFactor = imagePortion / serverPortion;
                if (diffFactor > 1.10 || diffFactor < .90) {
                    holder.gridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            // The URL is chosen for the featured width getSingleWidth, while the load itself is
            // sized to the regular tile's width and height.
            String url1 = ImageCoverHandler.getBestImageUrl(m.getSizes(),
                    getSingleWidth, m.getImage());

            ImageCoverHandler.loadImage(m.getImage(), url1, holder.gridImage, width, height);

            holder.gridImage.setContentDescription(m.getImageAltTag());

            if (!TextUtils.isEmpty(m.getTitle())) {
                holder.gridTitle.setVisibility(View.VISIBLE);
                holder.gridTitle.setText(m.getTitle());
            } else {
                holder.gridTitle.setVisibility(View.GONE);
            }

            // Subtitle and description exist only on tablets; on phones those views keep their
            // layout defaults.
            if (!AppUtils.isSmartPhone(context)) {
                if (!TextUtils.isEmpty(m.getSubtitle())) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(m.getSubtitle());
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                holder.description.setText(m.getSummary());
                // A limit computed by an earlier tile is applied at once, so this tile starts at
                // the right length before its own layout pass.
                if (regularMaxLines != -1){
                    holder.description.setMaxLines(regularMaxLines);
                }
                // Same reservation as the featured card: 41dp, plus 30dp for a visible title and
                // 24dp for a visible subtitle. It reads this holder's own views, because holder is
                // this.
                int pToMinus = 41;
                if (gridTitle.getVisibility() == View.VISIBLE) {
                    pToMinus += 30;
                }
                if (subtitle.getVisibility() == View.VISIBLE) {
                    pToMinus += 24;
                }
                final int finalPToMinus = pToMinus;
                holder.description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int paddingP1 = Math.round( AppUtils.dipToPixels(context,finalPToMinus));
                        float lineHeight = description.getLineHeight();
                        // The result is stored in the shared regularMaxLines. Example: 71dp
                        // reserved at density 2 is 142px, so with height 400 and lineHeight 32 the
                        // limit is (400 - 142) / 32 = 8.06, giving 8.
                        regularMaxLines = (int) ((height - paddingP1) / lineHeight);
                        if (description.getLineCount() != regularMaxLines) {
                            description.setMaxLines(regularMaxLines);
                        }
                    }
                });


                holder.description.setEllipsize(TextUtils.TruncateAt.END);
            }


            // m.getType() is called directly here, so this line needs a non-null type.
            if (contentType != 0 && !m.getType().equalsIgnoreCase("pdf")) {
                holder.iapContainer.setVisibility(View.GONE);
                holder.subsContainer.setVisibility(View.GONE);
                holder.textFreeAccess.setVisibility(View.GONE);
                holder.offlineAvail.setVisibility(View.GONE);
                holder.time_view_layout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                return;
            }

            Menu menu = m;
            // Locked tiles clear and hide the time view first, so the metering or counter branch
            // can rebuild it from scratch.
            if ((((MainActivity) context).mPurchaseHelper.isLocked(menu))) {
                holder.textFreeAccess.setVisibility(View.GONE);
                holder.time_view_layout.setVisibility(View.GONE);
                holder.tv_time_view_left.setVisibility(View.GONE);
                holder.tv_time_view_price_text.setVisibility(View.GONE);
                holder.tv_time_view_right.setVisibility(View.GONE);
                holder.tv_time_view_left.setText("");
                holder.tv_time_view_price_text.setText("");
                holder.tv_time_view_right.setText("");

                // An item with its own IAP shows the unlock row with the text_unlock string
                // followed by the item label. The price starts as "$ " plus the raw price, and
                // displayLocalPrice replaces it when a localised price is known.
                if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                    holder.iapContainer.setVisibility(View.VISIBLE);
                    holder.subsContainer.setVisibility(View.GONE);
                    holder.textFreeAccess.setVisibility(View.VISIBLE);
                    holder.textViewIapPrice.setTag(menu);
                    String text1 = context.getString(R.string.text_unlock) + menu.getLabel();
                    holder.iapText.setText(text1);

                    String price = "$ " + menu.getMenuAccess().getIap().getPrice();
                    holder.textViewIapPrice.setText(price);
                    displayLocalPrice(menu, holder.textViewIapPrice);

                    holder.downloadIcon.setVisibility(View.GONE);

                    holder.downloading.setVisibility(View.GONE);

                    holder.offlineAvail.setVisibility(View.GONE);
                    holder.textFreeAccess.setVisibility(View.GONE);
                    // In metered mode the free-access text stays hidden and the view counter is
                    // shown instead. Otherwise a timed item shows a countdown and an untimed one
                    // shows "LOCKED" in grey.
                    if (MeteringManager.isMeteringExist()) {
                        holder.textFreeAccess.setVisibility(View.GONE);
                        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context, holder);
                    } else {
                        if (menu.getMenuAccess() != null) {
                            if (menu.getMenuAccess().getTimed() != 0) {
                                holder.textFreeAccess.setVisibility(View.VISIBLE);
                                core2.maz.com.core2.ui.themes.videogrid.CtaUtils.showCounterForLockedFeedGrid(menu, holder.textFreeAccess, false, context);


                            } else {

                                holder.textFreeAccess.setVisibility(View.VISIBLE);
                                holder.textFreeAccess.setText("LOCKED");
                                holder.textFreeAccess.setTextColor(Color.parseColor("#717171"));
                            }

                        }
                    }
                } else if (CachingManager.getAppFeed().getSubscriptions() != null && !CachingManager.getAppFeed().getSubscriptions().isEmpty()) {
                    // Items without an IAP fall back to the feed's subscriptions when the feed
                    // defines any; if it defines none, no purchase row is shown.
                    holder.iapContainer.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    String type = ((MainActivity) context).getSub1Type();

                    // An active print subscription or an empty sub1 type hides the subscription
                    // row. Otherwise it is labelled with text_subscribe and priced from the
                    // best-value subscription.
                    if (((MainActivity) context).isActivePrintSubscription()) {
                        holder.subsContainer.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(type)) {
                        holder.subsContainer.setVisibility(View.GONE);
                    } else {
                        holder.textViewSubsPrice.setTag(menu);
                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());


                        holder.subsContainer.setVisibility(View.VISIBLE);
                        holder.textFreeAccess.setVisibility(View.VISIBLE);
                        holder.subsText.setText(R.string.text_subscribe);

                        holder.textViewSubsPrice.setText("$ " + subscriptions.getIap().getPrice());


                        displayLocalPrice(menu, holder.textViewSubsPrice);
                    }
                    if (MeteringManager.isMeteringExist()) {
                        holder.textFreeAccess.setVisibility(View.GONE);
                        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context, holder);
                    } else {
                        if (menu.getMenuAccess() != null) {
                            if (menu.getMenuAccess().getTimed() != 0) {
                                // Timed access is stored in seconds and shown in whole minutes,
                                // with integer division. Example: 300 gives 5 and 90 gives 1.
                                int min = menu.getMenuAccess().getTimed() / 60;
                                String minuteFree = min + context.getString(R.string.text_minute_free_access);

                                holder.textFreeAccess.setText(minuteFree);

                            } else {
                                holder.textFreeAccess.setText(R.string.locked);
                                holder.textFreeAccess.setTextColor(Color.parseColor("#717171"));
                            }
                        }
                    }
                }
            } else {
                // Unlocked tiles drop every purchase row and reset the bar before the offline and
                // download decision, which follows the featured card's rules.
                holder.iapContainer.setVisibility(View.GONE);
                holder.subsContainer.setVisibility(View.GONE);
                holder.textFreeAccess.setVisibility(View.GONE);
                holder.time_view_layout.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
                if (book != null && book.getChapters() != null) {
                    String index = book.getChapters().get(0).getUrl();

                    String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + m.getIdentifier()).getAbsolutePath();
                    if (new File(path + "/" + index).exists()) {
                        offlineAvail.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    } else {
                        handleRegularDownloadProgressUI(m);
                    }


                } else {
                    // Unlike the featured card, only "pdf" checks the Pdfs/ folder here; "apdf"
                    // falls to the default case and hides the download icon.
                    switch (m.getType()) {
                        case "menu":
                            if (m.getHpubUrl() != null) {
                                handleRegularDownloadProgressUI(m);
                            } else {
                                downloading.setVisibility(View.GONE);
                                offlineAvail.setVisibility(View.GONE);
                                downloadIcon.setVisibility(View.GONE);
                            }
                            break;
                        case "pdf":
                            handleRegularDownloadProgressUI(m);

                            String pathPdf = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                            if (new File(pathPdf, m.getIdentifier() + ".pdf").exists()) {
                                if (!AppFeedManager.progressMap.containsKey(m.getIdentifier())) {
                                    offlineAvail.setVisibility(View.VISIBLE);
                                    downloadIcon.setVisibility(View.GONE);
                                    downloading.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            downloadIcon.setVisibility(View.GONE);
                            break;

                    }
                }
                // Same completion rule as the featured card: a stored progress above 99 removes
                // the entry and shows the tile as offline.
                if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(m.getIdentifier())) {
                    progressBar.setProgress(AppFeedManager.progressMap.get(m.getIdentifier()));
                    if (progressBar.getProgress() > 99) {
                        AppFeedManager.progressMap.remove(m.getIdentifier());
                        progressBar.setProgress(0);
                        offlineAvail.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);

                    }
                } else {

                    progressBar.setProgress(0);

                }
            }

        }

        /**
         * Overwrites the view's text with the store-localised price for the menu's own IAP
         * identifier, when one is cached and isAmazon is not set. Otherwise the caller's text
         * stays.
         */
        private void displayLocalPrice(Menu menu, TextView localView) {
            if (!AppConstants.isAmazon) {
                if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                    if (CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                        String price = CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                        if (price != null) {
                            localView.setText(price);
                        }
                    }
                }
            }
        }


        /**
         * Shares the three-way choice with the featured version: unviewed shows the free-view
         * total, partly used shows what remains, used up shows the completed text. In the last
         * case the price text is the splitter value when it has no delimiter, and the activity's
         * reset date when it does.
         */
        private void handleViewCount(ViewModel metering, Context context, RegularViewHolder holder) {

            holder.time_view_layout.setVisibility(View.VISIBLE);
            holder.tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean splitterBean;
            if (MeteringManager.getViewedCount() == 0 && metering.getFreeViews() > 0) {
                splitterBean = ((MainActivity) context).getFullTextData();
                holder.tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews()));


            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering.getFreeViews()) {
                splitterBean = ((MainActivity) context).getRemainingTextData();
                int v = metering.getFreeViews() - MeteringManager.getViewedCount();
                if (v > 0) {
                    holder.tv_time_view_price_text.setText(String.valueOf(v));
                }


            } else {
                splitterBean = ((MainActivity) context).getCompleteTextData();
                if (!splitterBean.isDelimeterAvailable()) {
                    holder.tv_time_view_price_text.setText(splitterBean.getValue());
                } else {

                    String value = ((MainActivity) context).getResetAfterDate();
                    holder.tv_time_view_price_text.setText(value);
                }


            }
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                holder.tv_time_view_left.setVisibility(View.VISIBLE);
                // Regular tiles tint the side labels only on light themes; on other themes they
                // keep their layout colour.
                if (ColorUtils.isLightColorTheme()) {
                    holder.tv_time_view_left.setTextColor(ColorUtils.getTintColor());
                }
                holder.tv_time_view_left.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                holder.tv_time_view_right.setVisibility(View.VISIBLE);
                if (ColorUtils.isLightColorTheme()) {
                    holder.tv_time_view_right.setTextColor(ColorUtils.getTintColor());
                }
                holder.tv_time_view_right.setText(splitterBean.getRightContentPart());

            }
            ((MainActivity) context).setContentDescription(holder.time_view_layout, holder.tv_time_view_price_text, holder.tv_time_view_left, holder.tv_time_view_right);
        }

        /**
         * Same rules as handleSingleDownloadProgressUI, applied to this tile's views.
         */
        private void handleRegularDownloadProgressUI(Menu item) {
            if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                downloading.setVisibility(View.VISIBLE);
                offlineAvail.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloading.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                if (item.isShowDownload()) {
                    downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the holder has no adapter position, or when the position no
            // longer fits the current list.
            if (list == null || getAdapterPosition() == -1 || getAdapterPosition() >= list.size()) {
                return;
            }
            Menu menu = list.get(getAdapterPosition());
            boolean isLocked = ((MainActivity) context).isExpired(menu);

            switch (v.getId()) {
                case R.id.gridImage:

                    regularViewClickEvent(menu, getAdapterPosition(), false);

                    break;
                case R.id.textViewIapPrice:
                    ((MainActivity) context).saveInAppPurchaseInfoToSendGA(v, menu.getMenuAccess().getIap().getPrice());
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context,
                            menu.getMenuAccess().getIap().getIdentifier(), "inapp", false);
                    break;
                // The subscription button always buys the feed's best-value subscription, with the
                // "inapp" type string, whatever sub1 type was configured.
                case R.id.textViewSubsPrice:
                    Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                    ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());

                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, subscriptions.getIap().getIdentifier(),
                            "inapp", false);
                    break;

                // Deeplink items use the download button to hand off to the activity's hpub
                // deep-link handling instead of downloading.
                case R.id.download:
                    if (menu.getType().equals("deeplink")) {
                        ((MainActivity) context).deepLinkHandlingForHPub(menu, getAdapterPosition(), context);

                    } else {


                        if (DownloadUtils.handleDownLoadAction(menu, context, false)) {
                            downloadIcon.setVisibility(View.GONE);
                            downloading.setVisibility(View.VISIBLE);
                        }

                    }
                    break;

                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile(menu, offlineAvail, downloadIcon, context);
                    break;


            }
        }
    }


    /**
     * Decides whether a regular tile's tap can proceed. Online, metered feeds always continue, and
     * otherwise a locked item gets the locked message. Offline, only items with a local copy, and
     * menu items, continue; the rest get the no-internet dialog.
     */
    public void regularViewClickEvent(Menu menu, int getAdapterPosition, boolean mDoNotReloadInterstitial) {
        boolean isLocked = ((MainActivity) context).isExpired(menu);
        Menu parent = null;
        boolean isLocalFile = false;

        // Recorded for callWebviewActivity, which opens the item at its index in the unfiltered
        // list.
        newPosition = oldList.indexOf(menu);
        parent = AppFeedManager.getParent(menu.getIdentifier());
        if (menu != null && menu.getType() != null) {

            // A menu item is its own parent for the local check, so its own Hpubs folder is
            // inspected.
            if (menu.getType().equalsIgnoreCase("menu")) {
                parent = menu;
            }
            String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
            // An hpub counts as local only when book.json exists and the folder holds more than
            // one entry, i.e. book.json plus at least one downloaded file.
            if (new File(path + "/book.json").exists()) {
                int fileCounts = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).listFiles().length;
                if (fileCounts > 1) {
                    isLocalFile = true;
                }
            }
            // A pdf counts as local when <identifier>.pdf exists in the Pdfs/ folder.
            if (menu.getType().equalsIgnoreCase("pdf")) {
                String pdfLocalPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                if (new File(pdfLocalPath, menu.getIdentifier() + ".pdf").exists()) {
                    isLocalFile = true;
                }
            }
        }

        // In metered mode the tap continues even for locked items, because the metering checks in
        // handleImageClick decide access.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (MeteringManager.isMeteringExist()) {

                callImageClickHandle(getAdapterPosition, menu, true, mDoNotReloadInterstitial);
            } else {
                if (!isLocked) {

                    callImageClickHandle(getAdapterPosition, menu, false, mDoNotReloadInterstitial);
                } else {

                    CtaUtils.handleLockedItemClickMessage((MainActivity) context, menu);
                }
            }
        } else {
            // Offline menu items always continue, since opening a menu can use data already in the
            // feed.
            if (!isLocalFile) {
                if (!"menu".equalsIgnoreCase(menu.getType())) {
                    UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false, "");
                    return;
                }

            }

            callImageClickHandle(getAdapterPosition, menu, MeteringManager.isMeteringExist(), mDoNotReloadInterstitial);
        }

    }


    /**
     * Same gating as regularViewClickEvent, except that deeplink items are passed straight to the
     * activity's hpub deep-link handling before any check.
     */
    public void singleViewClickEvent(Menu menu, int getAdapterPosition, boolean mDoNotReloadInterstitial) {
        boolean isLocked = ((MainActivity) context).isExpired(menu);
        Menu parent = null;
        boolean isLocalFile = false;
        if (menu.getType().equals("deeplink")) {

            ((MainActivity) context).deepLinkHandlingForHPub(menu, getAdapterPosition, context);
        } else {
            newPosition = oldList.indexOf(menu);
            parent = AppFeedManager.getParent(menu.getIdentifier());
            if (menu != null && menu.getType() != null) {

                if (menu.getType().equalsIgnoreCase("menu")) {
                    parent = menu;
                }

                String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
                if (new File(path + "/book.json").exists()) {
                    int fileCounts = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).listFiles().length;
                    if (fileCounts > 1) {
                        isLocalFile = true;
                    }
                }
                if (menu.getType().equalsIgnoreCase("pdf")) {
                    String pdfLocalPath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                    if (new File(pdfLocalPath, menu.getIdentifier() + ".pdf").exists()) {
                        isLocalFile = true;
                    }
                }
            }

            // The item is opened by its adapter position, an index into list
            if (AppUtils.isInternetAvailableOnDevice()) {
                if (MeteringManager.isMeteringExist()) {

                    callImageClickHandle(getAdapterPosition, menu, true, mDoNotReloadInterstitial);
                } else {
                    if (!isLocked) {
                        callImageClickHandle(getAdapterPosition, menu, false, mDoNotReloadInterstitial);
                    } else {

                        CtaUtils.handleLockedItemClickMessage((MainActivity) context, menu);
                    }
                }
            } else {
                // With no connection, the same local-copy and menu exceptions as for regular tiles
                // apply.
                if (!isLocalFile) {
                    if (!"menu".equalsIgnoreCase(menu.getType())) {
                        UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false, "");
                        return;
                    }

                }
                callImageClickHandle(getAdapterPosition, menu, MeteringManager.isMeteringExist(), mDoNotReloadInterstitial);
            }

        }
    }

    /**
     * Routes by the custom URL of the item at the given position. No URL means normal opening. An
     * http: or https: URL with no saved last-viewed URL opens in an external viewer. Anything
     * else, including a web URL with a saved resume URL, goes through deep-link handling.
     */
    private void callImageClickHandle(int getAdapterPosition, Menu menu, boolean isMeteringExist, boolean mDoNotReloadInterstitial) {
        if (list.get(getAdapterPosition).getCustomUrl() == null) {

            handleImageClick(getAdapterPosition, isMeteringExist, mDoNotReloadInterstitial);
        } else if ((list.get(getAdapterPosition).getCustomUrl().contains("http:") || list.get(getAdapterPosition).getCustomUrl().contains("https:")) &&
                AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier()) == null){
            handleWebDeeplink(menu,menu.getCustomUrl());
        } else {
            handleDeepLinkClick(getAdapterPosition);
        }
    }


    /**
     * Opens the item at the given position according to its type. Content types go to the web view
     * or the metered post flow, menus open nested fragments, covers or books, and pdf, vid and
     * image are passed to the activity's handleClickEvent with type codes 20, 30 and 40.
     */
    private void handleImageClick(int getAdapterPosition, boolean isMeteringExist, boolean mDoNotReloadInterstitial) {
        Menu menu = list.get(getAdapterPosition);
        String title = menu.getTitle();
        String layout = menu.getLayout();
        String lastViewedUrl = AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier());
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        // Whether the parent is expired; in the non-metered branch, content opens only when this
        // is false.
        boolean shouldShowInterstital = ((MainActivity) context).isExpired(parent);
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) || "hpub".equals(menu.getType())) {
            // Metered: an item opens when it is unlocked, or when it is locked but the activity's
            // metering check passes. Subscribers get the web view; others get the post list from
            // MeteringManager, starting at this item's index within it.
            if (isMeteringExist) {
                boolean isLocked = ((MainActivity) context).isExpired(list.get(getAdapterPosition));
                if (isLocked && ((MainActivity) context).isMeteringConditionVerify(null,
                        menu.getIdentifier(), getAdapterPosition, menu.getType(), "row_click", "", false)) {
                    if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        callWebviewActivity(menu, newPosition, oldList);

                    } else {
                        // The post list is built from the filtered list around this position, so
                        // the launched screen can page through neighbouring items.
                        ArrayList<Menu> postList = MeteringManager.getPostListOfMenuItem(list, getAdapterPosition);
                        ((MainActivity) context).launchActivity(
                                menu.getIdentifier(), postList, MeteringManager.getPositionForMenu(postList, menu.getIdentifier()), 10, "",
                                false, false, true, "",
                                false, null, null, null, false);
                    }
                } else if (!isLocked) {
                    if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        callWebviewActivity(menu, newPosition, oldList);

                    } else {
                        ArrayList<Menu> postList = MeteringManager.getPostListOfMenuItem(list, getAdapterPosition);
                        ((MainActivity) context).launchActivity(
                                menu.getIdentifier(), postList, MeteringManager.getPositionForMenu(postList, menu.getIdentifier()), 10, "",
                                false, false, true, "",
                                false, null, null, null, false);
                    }


                }
            } else if (!shouldShowInterstital) {
                callWebviewActivity(menu, newPosition, oldList);
            }

        } else if ("menu".equals(menu.getType())) {

            // A menu marked last-viewed resumes at its saved deep-link URL when one exists, and
            // returns before the nested-menu handling.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                String url = AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier());
                if (url != null) {
                    DeepLinkUtils.handleDeeplink((MainActivity) context, url);
                    return;
                }
            }
            // Plain menus open their children in a new fragment through the parent BaseFragment.
            // Module layouts pass the menu and activity; other layouts pass only the menu
            // identifier.
            if (menu.getHpubUrl() == null) {

                ArrayList<Menu> nestedMenu = AppFeedManager.getMenus(menu.getIdentifier());

                if (menu.getLayout().equalsIgnoreCase("module")) {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(title, sectionIdentifier, nestedMenu, layout,
                            null, null, menu, ((MainActivity) context), null, null);
                } else {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(title, sectionIdentifier, nestedMenu, layout,
                            menu.getIdentifier(),
                            null, null, null, null, null);

                }
            } else {
                // Menus with an hpub URL open nothing if they are locked; otherwise they open
                // through their first child.
                boolean isLocked = ((MainActivity) gridFragment.getActivity()).isExpired(menu);
                if (isLocked) {
                    CtaUtils.handleLockedItemClickMessage(gridFragment.getActivity(), menu);
                } else {
                    ArrayList<Menu> nestedMenu = AppFeedManager.getMenus(menu.getIdentifier());
                    String tTitle = menu.getTitle();
                    String nestedLayout = menu.getLayout();
                    if (nestedMenu != null && !nestedMenu.isEmpty()) {

                        String path = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        // When the book is already unpacked the first child opens directly in
                        // WebViewActivity; otherwise CoverActivity opens. Both are started for
                        // result with request code 5001 and marked as coming from a deep link.
                        if (new File(path + "/book.json").exists()) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("menu", nestedMenu.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("menus", oldList);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            gridFragment.getActivity().startActivityForResult(intent, 5001);

                        } else {
                            Intent intent = new Intent(context, CoverActivity.class);
                            intent.putExtra("menu", menu);
                            intent.putExtra("menu1", nestedMenu.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            gridFragment.getActivity().startActivityForResult(intent, 5001);
                        }

                    }
                }
            }
        } else if ("pdf".equalsIgnoreCase(menu.getType())) {
            ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, getAdapterPosition,
                    20, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null, false);

        } else if ("vid".equals(menu.getType())) {
            // A video under a parent that shows interstitials opens an interstitial fragment
            // first, unless the caller set mDoNotReloadInterstitial.
            if (parent != null && parent.getShowInterstitial() && !mDoNotReloadInterstitial) {
                ArrayList<Menu> nestedMenu = AppFeedManager.getMenus(menu.getIdentifier());
                ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(title, sectionIdentifier, nestedMenu, "interstitial", menu.getIdentifier(),
                        null, null, null, null, null);
            } else {
                ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, getAdapterPosition,
                        30, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null, false);

            }


        } else if ("image".equals(menu.getType())) {

            ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, getAdapterPosition,
                    40, "isSave", isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false, null, null, false);

        }
    }

    /**
     * Opens the web view at newPosition within oldList, so paging in the viewer covers the
     * unfiltered list rather than the displayed one.
     */
    private void callWebviewActivity(Menu menu, int newPosition, ArrayList<Menu> oldList) {

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("menu", menu);
        intent.putExtra("position", newPosition);
        intent.putExtra("menus", oldList);
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    //Handles deeplink clicks
    private void handleDeepLinkClick(final int position) {
        // Three cases: resume a last-viewed menu at its saved URL, gate register-type URLs on
        // authentication, or follow the custom URL and mark it as viewed.
        Menu menu = list.get(position);
        // Resuming needs both the menu flag and a record from AppUtils.isLastView. A missing saved
        // URL falls back to the custom URL, which is then written back into the menu.
        if (menu.isLastViewed() && AppUtils.isLastView((MainActivity) context, menu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = menu;
            String url = AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier());
            if (url == null) {
                url = menu.getCustomUrl();
            }
            menu.setCustomUrl(url);
            AppConstants.currDeeplinkMenu = menu;
            DeepLinkUtils.handleDeeplink((MainActivity) context, url);
        } else if (((MainActivity) context).isRegisterTypeCustomUrl(menu)) {
            // A signed-in user, or an app without user sync, opens the item normally instead of
            // following the registration link.
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                handleImageClick(position, MeteringManager.isMeteringExist(), false);
            } else {
                DeepLinkUtils.handleDeeplink((MainActivity) context, menu.getCustomUrl());
            }
        } else {
            AppConstants.currDeeplinkMenu = menu;
            DeepLinkUtils.handleDeeplink((MainActivity) context, menu.getCustomUrl());
            if (menu.isLastViewed()) {
                // Marks the menu as viewed in the "LastViewed" preferences under its identifier;
                // commit writes synchronously before returning.
                SharedPreferences prefs = (context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE));
                prefs.edit().putBoolean(menu.getIdentifier(), true).commit();
            }
        }
    }
    //Handles web deeplink
    private void handleWebDeeplink(Menu menu, String url) {
        // For last-viewed menus, stores a flag and an in-app item URL before leaving the app. The
        // URL is built from the section at index sectionIdentifier, the menu identifier and its
        // first child's identifier, so the menu must have at least one child in AppFeedManager.
        if (menu.isLastViewed()) {
            String ykUrl = "exampleapp://item/" + CachingManager.getAppFeed().getSections().get(sectionIdentifier).getIdentifier() + "/" +
                    menu.getIdentifier() + "?item=" +  AppFeedManager.getMenus(menu.getIdentifier()).get(0).getIdentifier();
            SharedPreferences prefs = (context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE));
            prefs.edit().putBoolean(menu.getIdentifier(), true).commit();
            prefs.edit().putString(menu.getIdentifier() + "url", ykUrl).commit();
        }
        // The web URL is opened with a generic ACTION_VIEW intent, so whichever app handles the
        // link shows it outside this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);

    }


}
