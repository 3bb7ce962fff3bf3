/*
 * Shows search results as a list of rows and sends each tap on to the screen or helper that
 * handles it. The constructor loads fonts once, and each new row holder records the screen width.
 * Binding reads the shared result list by position to fill in the title, thumbnail, lock icon,
 * progress bar and the save, play and download icons. Taps on a row's views come back through the
 * holder's listener, which either calls the share, save or download helpers or calls
 * onRowClickedEvent. That method turns the item type into an action code, opens an interstitial
 * screen, or passes the item to the hosting activity.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

/**
 * There is only one view type. Rows whose entry is an ad get a holder but are left unbound.
 */
public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.MyViewHolder> {

    /**
     * This is the constructor's context cast to Activity, so building the adapter with a context
     * that is not an Activity throws ClassCastException.
     */
    private final Activity activity;

    /**
     * The list is stored as passed in. Binding and clicks index it by adapter position, and it is
     * also passed to the activity's click handler as the list of results.
     */
    private final ArrayList<ItemNAd> menus;

    /**
     * This query is sent as the label of the analytics event logged on every row click.
     */
    private final String lastQuery;

    /**
     * This is the primary font for row titles. It stays null if the constructor skipped font
     * loading or the lookup threw, and then titles keep the font from the layout.
     */
    private Typeface typeface;

    private Typeface headerTypeFace;

    private String headerColorName;

    private boolean isHeaderCaps;
    /**
     * This is the target width in pixels used to choose among an item's image sizes.
     * setDynamicHeightOfImage uses its own local value read from a dimension resource instead.
     */
    private final int listImageWidth = 150;

    private final int ARTICLE = 2;

    /**
     * This is the screen width in pixels, refreshed each time a holder is built. The progress bar
     * multiplies it by the saved fraction, so 1080 × 0.25 gives a 270px bar.
     */
    private int maxWidth;

    Context context;

    private final PurchaseHelper helper;

    /**
     * This flag is overwritten on every bind, so it only describes the row bound most recently.
     */
    private boolean isLocked = false;

    /**
     * The fragment is passed to the save handler and to the menu-row click helper. A download tap
     * reads its activity.
     */
    private Fragment fragment = null;

    /**
     * This value goes into video click data and, for menu rows, only when the host is
     * MainActivity. Other hosts pass -1 instead.
     */
    private int sectionIdentifier = 0;

    public SearchListViewAdapter(ArrayList<ItemNAd> menus, Context context,
                                 String lastQuery, Fragment fragment, int sectionIdentifier) {
        this.menus = menus;
        this.context = context;
        activity = (Activity) context;
        helper = PurchaseHelper.getInstance();
        this.lastQuery = lastQuery;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        // Fonts and header styling are read only for a non-empty list and a non-empty context. Any
        // exception is caught, so a failed lookup leaves these fields null instead of stopping
        // construction.
        if (menus != null && !menus.isEmpty() && !AppUtils.isEmpty(context)) {
            try {
                this.headerColorName = FontManger.getHeaderColor(context);
                this.isHeaderCaps = FontManger.isHeaderCaps(context);
                this.headerTypeFace = FontManger.getTypeface(FontManger
                        .getHeaderFontName(context));
                this.typeface = FontManger.getTypeface(FontManger
                        .getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The image's height is set to the measured height passed in, and its width is taken from a
     * dimension resource. The same layout params go on the play-icon container so the icon covers
     * exactly the image area.
     */
    private void setDynamicHeightOfImage(ArticleViewHolder articleViewHolder, int height) {
        int listImageWidth = (int) context.getResources().getDimension(R.dimen.list_view_image_width);
        RelativeLayout.LayoutParams relativeLayoutParamsImage = new RelativeLayout.
                LayoutParams(listImageWidth, height);
        articleViewHolder.imageViewArticle.setLayoutParams(relativeLayoutParamsImage);
        articleViewHolder.relativeLayoutPlayVideoIconContainer.setLayoutParams(relativeLayoutParamsImage);
        articleViewHolder.imageViewArticle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.img_placeholder));

        // In aspect-fit mode the placeholder background is replaced with a transparent one.
        // FIT_CENTER can leave empty margins, and the placeholder would show through them.
        if (GenericUtilsKt.shouldSetAspectFitSearchThumbs()) {
            articleViewHolder.imageViewArticle.setBackgroundColor(ContextCompat.
                    getColor(context, android.R.color.transparent));
            articleViewHolder.imageViewArticle.
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            articleViewHolder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * This reads the current window size in pixels through the activity's display. With no
     * activity the width becomes 0, so every progress bar is drawn with zero width.
     */
    private void setScreenWidth() {

        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            maxWidth = size.x;
        } else {
            maxWidth = 0;
        }

    }

    @Override
    public int getItemCount() {

        // A null or empty list reports zero rows, so nothing is bound.
        if (!AppUtils.isEmpty(menus)
                && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE;
    }

    /**
     * With a non-empty save list only the given row is refreshed, with the menu as payload.
     * RecyclerView's default payload bind then runs the two-argument onBindViewHolder. With a null
     * or empty save list, every row is rebound.
     */
    public void handleSaveAction(Menu menu, int position) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                notifyItemChanged(position, menu);
            } else {
                notifyItemChanged(position, menu);
            }
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * The expiry check is delegated to AppUtils, using this adapter's purchase helper.
     */
    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, helper);
    }

    /**
     * onRowClickedEvent uses this check to decide whether an audio item's parent needs the
     * purchase prompt.
     */
    public boolean isLocked(Menu menu) {
        return helper.isLocked(menu);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        if (holder == null) {
            return;
        }
        Menu menu = null;

        // Ad entries are not Menu objects, so the cast is only done for non-ad entries. An ad row
        // returns below with its views left as they were.
        if (!menus.get(position).isDfpAd()) {
            menu = (Menu) menus.get(position);
        }

        if (menu == null) {
            return;
        }
        // Every holder comes from onCreateViewHolder, which only builds ArticleViewHolder, so this
        // cast matches what was created.
        final ArticleViewHolder articleViewHolder = ((ArticleViewHolder) holder);
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.outerLayout,
                articleViewHolder.itemView, articleViewHolder.imageViewSave, articleViewHolder.imageViewShare, null, articleViewHolder.ivTvodDownload);

        // Menu and PDF rows hide the save icon with INVISIBLE, which keeps its space in the
        // layout. All other types show the icon and have its saved state drawn.
        if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())
                || "apdf".equalsIgnoreCase(menu.getType())) {
            articleViewHolder.imageViewSave.setVisibility(View.INVISIBLE);
        } else {
            articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            SaveUtils.handleSaveStatus(menu, articleViewHolder.imageViewSave, context);
        }

        if (typeface != null) {
            articleViewHolder.textViewArticleText.setTypeface(typeface);
        }

        // Locking is decided by the item's parent menu. The TVOD app uses its own check, and other
        // apps ask PurchaseHelper.
        isLocked = true;

        if (AppConstants.isTvodApp()) {
            isLocked = GenericUtilsKt.isTVODLocked((Menu) menu.getParent());
        } else {
            isLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
        }
        if (isLocked) {
            // The lock icon is tinted with the app feed's secondary color, the same color used for
            // the progress bar.
            int lockColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            GenericUtilsKt.setColorFilterForImageView(articleViewHolder.ivLock, lockColor,
                    Mode.SRC_IN);
            articleViewHolder.ivLock.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.ivLock.setVisibility(View.GONE);
        }


        /**
         *  For non-menu items, show the remember spot bar with a width
         *  proportional to the saved progress
         */

        if (!"menu".equalsIgnoreCase(menu.getType())) {
            // The bar's width is the screen width times the stored progress fraction, cut down to
            // an integer. Its height is 2dp and it sits at the bottom of its parent. For example,
            // with 1080px and 0.5 the bar is 540px wide.
            float percentage = RememberSpot.getInstance(context).getPercentage(menu);
            int width = (int) (maxWidth * percentage);
            articleViewHolder.rememberSpot.setVisibility(View.VISIBLE);

            articleViewHolder.rememberSpot.
                    setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            // When this app flag is set, the secondary color just applied is replaced with black.
            if (AppConstants.isBloomberg()) {
                articleViewHolder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));

            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.
                    LayoutParams(width, (int) AppUtils.dipToPixels(context, 2));

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            articleViewHolder.rememberSpot.setLayoutParams(lp);

        } else {
            articleViewHolder.rememberSpot.setVisibility(View.INVISIBLE);
        }

        articleViewHolder.textViewArticleText.setText(menu.getTitle());

        // The description counts from one, so position 0 is read out as "Item 1".
        articleViewHolder.textViewArticleText.setContentDescription
                ("Item " + (position + 1) + " is " + menu.getTitle());

        AppUtils.getDisplayMetrics(activity);

        // The scaling chosen here follows the same aspect-fit test as setDynamicHeightOfImage, so
        // the loaded bitmap and the view's scale type match.
        ImageOptions imageOptions = new ImageOptions(Priority.HIGH,
                GenericUtilsKt.shouldSetAspectFitSearchThumbs() ?
                        TransformImage.FIT_CENTER : TransformImage.CENTER_CROP);

        // The disk cache strategy is set on the same options object before it is passed to the
        // image loader below.
        imageOptions.setDiskStrategy(CacheStrategy.SOURCE);

        /*
         * Set Dynamic height of Image Layout
         */
        // One listener per holder, added at its first bind: it reads only the holder's views.
        if (articleViewHolder.layoutListener == null) {
            articleViewHolder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The image takes the inner layout's measured height, so the thumbnail matches
                    // the height of each row's content after layout.
                    int height = articleViewHolder.innerLayout.getHeight();
                    // New params lay the row out again, so they are set only when the height changed.
                    if (articleViewHolder.imageViewArticle.getLayoutParams().height != height)
                        setDynamicHeightOfImage(articleViewHolder, height);
                }
            };
            articleViewHolder.innerLayout.getViewTreeObserver().addOnGlobalLayoutListener(articleViewHolder.layoutListener);
        }

        AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());

        // With no image the view becomes INVISIBLE rather than GONE, so the row layout keeps the
        // thumbnail's space.
        if (menu.getImage() != null) {
            articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
            // The URL is picked from the item's size list for a 150px target width, with the main
            // image also passed to the picker.
            String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(),
                    listImageWidth, menu.getImage());
            ImageCoverHandler.loadImageWithOptions(menu.getImage(), imageUrl,
                    articleViewHolder.imageViewArticle, imageOptions);
            articleViewHolder.imageViewArticle.setContentDescription
                    ("Item " + (position + 1) + " is " + menu.getImageAltTag());
        } else {
            articleViewHolder.imageViewArticle.setVisibility(View.INVISIBLE);
        }

        // The play icon appears only when the play-icon setting is on and the type is "vid" or
        // "audio".
        if (GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menu.getType()) ||
                "audio".equalsIgnoreCase(menu.getType()))) {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.INVISIBLE);
        }
        // The download icon is shown, with an icon chosen per item, only when TVOD download
        // applies to this item. Otherwise it is removed from the layout.
        if (GenericUtilsKt.isDownloadEnabledForTVOD(menu)) {
            articleViewHolder.ivTvodDownload.setVisibility(View.VISIBLE);
            articleViewHolder.ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(context, menu));
        } else {
            articleViewHolder.ivTvodDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with the parent's layout params but not attached, because
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_view_items, parent, false);
        return new ArticleViewHolder(itemView);
    }

    /**
     * This logs the search analytics event and then maps the type to an action code. The codes are
     * 10 for gallery, article, video or hpub, 20 for PDF, 40 for image, 30 for vid or live shown
     * without an interstitial, and 70 for unlocked audio. A code left at -1 means the tap was
     * handled inside this method or needs nothing more. Only "article", "pdf", "apdf" and "live"
     * are matched ignoring case.
     */
    public void onRowClickedEvent(Menu menu, int position, boolean isCustomUrlClicked) {
        int clickAction = -1;

        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", lastQuery,
                "", "");
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) ||
                "video".equals(menu.getType()) || "hpub".equals(menu.getType())) {
            clickAction = 10;
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            clickAction = 20;
        } else if ("image".equals(menu.getType())) {
            clickAction = 40;
        } else if ("vid".equals(menu.getType()) || ("live".equalsIgnoreCase(menu.getType()))) {
            // For vid and live items the parent is looked up in the feed. In the TVOD app, when
            // the interstitial is to be hidden, the hosting activity runs its parental-lock check
            // and plays the video, and this method returns.
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (activity != null && AppConstants.isTvodApp()) {
                boolean hideInterstitial = GenericUtilsKt.isHideInterstitialBeforeVideoPlay(menu,
                        parentMenu != null ? parentMenu.getShowInterstitial() : menu.getShowInterstitial());
                if (hideInterstitial) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).
                                checkParentalLockAndPlayVideo(CachingManager.getSearchResult(), position,
                                        GenericUtilsKt.createMapData(menu, position, false, false, "", sectionIdentifier,
                                                false, true, false, false));
                        return;
                    } else if (activity instanceof SearchActivity) {
                        ((SearchActivity) activity).
                                checkParentalLockAndPlayVideo(CachingManager.getSearchResult(), position,
                                        GenericUtilsKt.createMapData(menu, position, false, false, "", sectionIdentifier,
                                                false, true, false, false));
                        return;
                    }
                }
            }
            // Otherwise the interstitial opens when the parent asks for one or the app is TVOD,
            // unless the tap came from a custom URL. In every other case the item is played
            // directly with code 30.
            if (("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu
                    .getType())) && (
                    (parentMenu != null && parentMenu.getShowInterstitial()) || AppConstants.isTvodApp())
                    && !isCustomUrlClicked) {
                Intent intent = new Intent(activity, InterstitialActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("position", position);
                intent.putExtra("is_coming_from_search", true);
                // The interstitial is started for a result with request code 90. The extra marks
                // that it was opened from search.
                activity.startActivityForResult(intent, 90);
            } else {
                clickAction = 30;
            }
        } else if ("audio".equals(menu.getType())) {
            // Audio needs a connection, and without one an alert is shown. In the TVOD app a
            // locked parent opens the interstitial. Elsewhere a locked parent shows the purchase
            // message, and an unlocked item gets code 70.
            if (AppUtils.isInternetAvailableOnDevice()) {
                boolean isTVODLocked = GenericUtilsKt.isTVODLocked((Menu) menu.getParent());
                if (AppConstants.isTvodApp()) {
                    if (isTVODLocked) {
                        Intent intent = new Intent(activity, InterstitialActivity.class);
                        intent.putExtra("menu", menu);
                        intent.putExtra("position", position);
                        intent.putExtra("is_coming_from_search", true);
                        activity.startActivityForResult(intent, 90);
                    } else {
                        clickAction = 70;
                    }
                } else {
                    Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                    if (isLocked(parentMenu)) {
                        CtaUtils.handleLockedItemClickMessage(activity, parentMenu);
                    } else {
                        clickAction = 70;
                    }
                }

            } else {
                UiUtil.showAlertDialog((Activity) context,
                        context.getString(R.string.no_internet_msg), false, "");
            }
        } else if ("menu".equals(menu.getType())) {

            // Menu rows are passed to the shared theme click helper, and clickAction stays -1. The
            // section identifier is passed only when the host is MainActivity.
            if (activity instanceof MainActivity) {
                ThemeClickUtils.onRowClickedEvent(activity, menu, position, CachingManager.getSearchResult(),
                        null, false, true, false, "", sectionIdentifier, fragment, false,
                        isCustomUrlClicked, true);
            } else {
                ThemeClickUtils.onRowClickedEvent(activity, menu, position, CachingManager.getSearchResult(),
                        null, false, true, false, "", -1, fragment, false,
                        isCustomUrlClicked, true);
            }

        }
        // A SearchActivity host receives every code. Any other host is sent only code 70 in the
        // TVOD app, as a MainActivity, and the other codes are not dispatched from there.
        if (clickAction != -1) {
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).
                        handleClickEvent(menu.getIdentifier(), (SearchActivity) context, null, position,
                                clickAction, "isSearch", true, false, false, menus, "row_click",
                                false, "", false, null, null, true);
                return;
            }
            if (AppConstants.isTvodApp() && 70 == clickAction) {
                ((MainActivity) activity).
                        handleClickEvent(menu.getIdentifier(), (MainActivity) context, null, position,
                                clickAction, "isSearch", true, false, false, menus, "row_click",
                                false, "", false, null, null, true);
            }
        }
    }

    /**
     * The holder finds its row views once and acts as the single click listener for the row, its
     * title, save, share and download.
     */
    public class ArticleViewHolder extends MyViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public ImageView ivLock;
        public MazImageView imageViewArticle;
        public RelativeLayout outerLayout;
        public ImageView imageViewSave, ivTvodDownload;
        public ImageView imageViewShare;
        public ImageView imageViewListPlayVideo;
        private final RelativeLayout bgLayout;
        public RelativeLayout relativeLayoutPlayVideoIconContainer;
        public RelativeLayout innerLayout;
        public View rememberSpot;
        /**
         * This stays null until the holder's first bind, which creates the layout listener and
         * registers it once.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ArticleViewHolder(View view) {
            super(view);
            textViewArticleText = view.findViewById(R.id.textViewArticleText);
            ivLock = view.findViewById(R.id.ivLock);
            imageViewArticle = view.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = view.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = view.findViewById(R.id.imageViewSave);
            ivTvodDownload = view.findViewById(R.id.ivTvodDownload);
            imageViewShare = view.findViewById(R.id.imageViewShare);
            innerLayout = view.findViewById(R.id.innerLayout);
            outerLayout = view.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = view.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            // The save, download and share taps all go to this holder's onClick, which tells them
            // apart by view id.
            imageViewSave.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);

            // By default the divider line is hidden and the background gets 7dp of bottom padding.
            // When the app flag is set, the padding is removed, the line is shown, and the back,
            // share and save icons are tinted black.
            View bbLine = view.findViewById(R.id.bbLine);
            bbLine.setVisibility(View.INVISIBLE);
            bgLayout = view.findViewById(R.id.listViewLayoutBG);
            bgLayout.setPadding(0, 0, 0, (int) AppUtils.dipToPixels(context, 7));
            ImageView imageBack = view.findViewById(R.id.imageBack);
            if (AppConstants.isBloomberg()) {
                bgLayout.setPadding(0, 0, 0, 0);
                bbLine.setVisibility(View.VISIBLE);
                GenericUtilsKt.setColorFilterForImageView(imageBack,
                        Color.BLACK, Mode.SRC_ATOP);
                GenericUtilsKt.setColorFilterForImageView(imageViewShare,
                        Color.BLACK, Mode.SRC_ATOP);
                GenericUtilsKt.setColorFilterForImageView(imageViewSave,
                        Color.BLACK, Mode.SRC_ATOP);
            } else {
                bbLine.setVisibility(View.INVISIBLE);
                bgLayout.setPadding(0, 0, 0, (int) AppUtils.dipToPixels(context, 7));
            }
            view.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            // The progress bar gets its color here at creation time, and binding sets the color
            // again.
            rememberSpot.setBackgroundColor(CachingManager.
                    getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));

            }
            // The screen width is read again each time a holder is created. Holders created later
            // update the value used by every row that is bound afterwards.
            setScreenWidth();
        }

        /**
         * The position is read when the click happens. It is NO_POSITION when the row's item has
         * been removed or is waiting for layout, and then the tap is ignored.
         */
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Menu menu = (Menu) menus.get(position);

            int id = view.getId();
            // Share checks this item's share lock first. A locked item shows an alert and is not
            // shared.
            if (id == R.id.imageViewShare) {
                if (GenericUtilsKt.isGEN2ShareLocked(menu.getIdentifier())) {
                    UiUtil.showAlertDialog((Activity) context, context.
                            getString(R.string.kLockedShareMessage), false, "");
                    return;
                }
                ShareUtils.shareFeature(menu, context, false);
            } else if (id == R.id.imageViewSave) {
                SaveUtils.onSavedIconClickEvent(context, fragment,
                        new SaveActionItem(menu, position, false, false, false, false));
            } else if (id == R.id.ivTvodDownload) {
                // The download is handled only when the fragment is attached to an activity, and
                // it uses that activity.
                if (!(AppUtils.isEmpty(fragment.getActivity()))) {
                    GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), menu);
                }
            } else {
                // Taps on the row itself or its title go to the row click handler, marked as not
                // coming from a custom URL.
                onRowClickedEvent(menu, position, false);
            }
        }
    }

    /**
     * This is the base holder type that the adapter is declared with. It holds no views, and
     * ArticleViewHolder adds them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }
    }

}
