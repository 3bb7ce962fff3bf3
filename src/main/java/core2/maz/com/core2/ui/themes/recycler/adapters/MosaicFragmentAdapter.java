/*
 * Binds a mosaic-style RecyclerView feed in which each row is one full-width item, a pair of
 * side-by-side items, a hidden ad slot or a section header. Two lists are kept: menus holds the
 * flat feed items, and mosaicModelList holds one row model per adapter position, whose getPosition
 * and getSecondPosition are indexes into menus. onCreateViewHolder picks a layout from each row
 * model's view type, and onBindViewHolder resets the holder and then fills its cover, lock,
 * progress bar and save, share and download icons. The holders' click handlers map the tapped view
 * back through the row model to an item in menus and open, save, share or download it. Save-mode
 * taps rebuild both lists and redraw the whole adapter.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import static core2.maz.com.core2.ui.themes.utilities.ThemeUtils.checkForOffline;
import static core2.maz.com.core2.utills.AppUtils.getDisplayMetrics;
import static core2.maz.com.core2.utills.AppUtils.isEmpty;
import static core2.maz.com.core2.utills.AppUtils.prepareModel;
import static core2.maz.com.core2.utills.GenericUtilsKt.isShowPlayIcon;
import static core2.maz.com.core2.utills.GenericUtilsKt.isTVODLocked;
import static core2.maz.com.core2.utills.GenericUtilsKt.setColorFilterForImageView;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

/**
 * mosaic view adapter
 */
public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MainViewHolder> {

    /**
     * View type values returned by MosaicArticleModel.getViewType and matched in
     * onCreateViewHolder; any other value falls through to the header layout.
     */
    private static final int ITEM_SINGLE = 1;
    private static final int ITEM_DOUBLE = 2;
    private static final int AD = 6;
    private final int sectionIdentifier;
    private final int height;
    Context context;
    /**
     * Flat list of feed items that the row models point into by index, so it must stay in step
     * with mosaicModelList. A save-mode delete replaces the reference itself, not only its
     * contents.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * One row model per adapter position; getItemCount, getItemViewType, binding and both click
     * handlers all read this list.
     */
    private ArrayList<MosaicArticleModel> mosaicModelList;
    private final Fragment fragment;
    private final Activity activity;
    /**
     * True when the feed shows saved items. Together with mazIdFeedTypeSave it turns the save icon
     * into a delete action and sets the flag passed to ShareUtils.shareItem.
     */
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    /**
     * Computed once in the constructor from the feed item stored under mazIdIdentifier, and read
     * the same way as isComingFromSave everywhere it is used.
     */
    private final boolean mazIdFeedTypeSave;
    /**
     * Starts as the constructor argument, but binding overwrites it in non-TVOD apps whenever a
     * bound item has a parent. An item without a parent is then shown with whatever value the
     * previous bind left here.
     */
    private boolean isParentLocked;
    /**
     * Header and body styling come from FontManger in the constructor. If that lookup throws they
     * stay null or false, and binding skips a null typeface or color.
     */
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;
    /**
     * Screen width in pixels from the display metrics. It picks the cover image size for both row
     * kinds and sets the cover height of single rows.
     */
    private final int singleViewWidth;
    /**
     * Screen width from the default display. Each holder constructor sets it through
     * setScreenWidth, so it is filled before any bind, and binding uses it to size the progress
     * bar.
     */
    private int maxWidth;


    /**
     * context must be a MainActivity: it is cast to Activity here and to MainActivity for the
     * display metrics and in the click handlers, so any other Context throws ClassCastException.
     * Both lists are stored by reference, so the adds and clears done later by this adapter also
     * change the caller's lists.
     */
    public MosaicFragmentAdapter(Context context, ArrayList<ItemNAd> menus, ArrayList<MosaicArticleModel> list, int sectionIdentifier, int height, Fragment fragment, boolean isComingFromSave,String mazIdIdentifier,boolean isParentLocked) {
        this.menus = menus;
        this.mosaicModelList = list;
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.height = height;
        this.fragment = fragment;
        this.activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // The feed item is looked up once, so a change to its save type after construction is not
        // picked up by this adapter.
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        this.isParentLocked=isParentLocked;
        // Styling is skipped for an empty context. Any exception from FontManger is only printed,
        // which leaves all four fields at their defaults.
        if (!isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /*
         * screen width, used to pick and size the cover images
         */
        final DisplayMetrics displayMetrics = getDisplayMetrics((MainActivity) context);
        // widthPixels is the full display width, so single rows are sized as if they span the
        // whole screen.
        singleViewWidth = displayMetrics.widthPixels;
    }

    /**
     * @param width width
     * @return Metrics height
     */
    private int getHeightOfView(int width) {
        // Gives a landscape 1.6:1 height, truncated toward zero. For example, a width of 1080
        // gives 1080 / 1.6 = 675, and 1000 gives 625.
        return (int) (width / 1.6);
    }

    /**
     * handle downloading status
     *
     * @param holderSingleItem holder
     */
    private void handleDownloading(MosaicViewHolderSingleItem holderSingleItem, Menu menuItem) {
       // Hands the single row's progress bar, share, save, download and offline views to
       // DownloadUtils, which sets their state from menuItem's download status.
       DownloadUtils.handleDownloadIcon(menuItem, holderSingleItem.progressBar,
               holderSingleItem.imageViewShare, holderSingleItem.imageViewSave, holderSingleItem.imageViewDownload, holderSingleItem.offlineAvail,
               holderSingleItem.downloading, activity, false);
    }

    /**
     * @param holderDouble
     */
    private void handleDownloadingForFirst(MosaicViewHolderDoubleItem holderDouble, Menu menuItem) {
        // The first slot of a double row uses the download, offline, downloading and progress
        // views that carry no numeric suffix.
        DownloadUtils.handleDownloadIcon(menuItem, holderDouble.progressBar,
                holderDouble.imageViewShare1, holderDouble.imageViewSave1, holderDouble.imageViewDownload, holderDouble.offlineAvail,
                holderDouble.downloading, activity, false);
    }

    /**
     * @param holderDouble
     */
    private void handleDownloadingForSecond(MosaicViewHolderDoubleItem holderDouble, Menu menuItem) {
      // The second slot uses the download-related views suffixed 1, together with the save and
      // share icons suffixed 2.
      DownloadUtils.handleDownloadIcon(menuItem, holderDouble.progressBar1,
              holderDouble.imageViewShare2, holderDouble.imageViewSave2, holderDouble.imageViewDownload1, holderDouble.offlineAvail1,
              holderDouble.downloading1, activity, false);
    }

    /**
     * Reads the default display size into the adapter-wide maxWidth. Each holder constructor calls
     * it, so the value is taken again every time a holder is created.
     */
    private void setScreenWidth() {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * resets the holder's views to their default state before binding
     *
     * @param holder holder
     */
    private void showView(MainViewHolder holder) {
        // Recycled holders keep the previous item's state, so every icon is made visible again and
        // the cover goes back to the placeholder before binding decides what to hide. The header
        // text views are hidden here and are not shown again during binding.
        if (holder instanceof MosaicViewHolderSingleItem) {
            MosaicViewHolderSingleItem holderSingleItem = (MosaicViewHolderSingleItem) holder;
            // The placeholder shows until ImageCoverHandler loads the real cover, so a reused row
            // never briefly shows the earlier item's image.
            holderSingleItem.imageViewCover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            holderSingleItem.imageViewShare.setVisibility(View.VISIBLE);
            holderSingleItem.imageViewSave.setVisibility(View.VISIBLE);
            holderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            holderSingleItem.textViewArticleText.setVisibility(View.VISIBLE);
            holderSingleItem.imageViewGradient.setVisibility(View.VISIBLE);
            holderSingleItem.textViewHeader.setVisibility(View.GONE);
            // Under this AppConstants flag the share and save icons are tinted black with
            // SRC_ATOP.
            if (AppConstants.isBloomberg()) {
                setColorFilterForImageView(holderSingleItem.imageViewShare, Color.BLACK, Mode.SRC_ATOP);
                setColorFilterForImageView(holderSingleItem.imageViewSave, Color.BLACK, Mode.SRC_ATOP);
            }
        } else if (holder instanceof MosaicViewHolderDoubleItem) {

            // Both slots of a double row are reset the same way, each with its own cover, icons,
            // gradient and header.
            MosaicViewHolderDoubleItem holderDouble = (MosaicViewHolderDoubleItem) holder;
            holderDouble.imageViewCover1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            holderDouble.imageViewSave1.setVisibility(View.VISIBLE);
            holderDouble.imageViewShare1.setVisibility(View.VISIBLE);
            holderDouble.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            holderDouble.textViewArticleText1.setVisibility(View.VISIBLE);
            holderDouble.imageViewGradient1.setVisibility(View.VISIBLE);
            holderDouble.textViewHeader1.setVisibility(View.GONE);
            holderDouble.imageViewCover2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            holderDouble.imageViewSave2.setVisibility(View.VISIBLE);
            holderDouble.imageViewShare2.setVisibility(View.VISIBLE);
            holderDouble.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            holderDouble.textViewArticleText2.setVisibility(View.VISIBLE);
            holderDouble.imageViewGradient2.setVisibility(View.VISIBLE);
            holderDouble.textViewHeader2.setVisibility(View.GONE);
            if (AppConstants.isBloomberg()) {
                setColorFilterForImageView(holderDouble.imageViewSave1, Color.BLACK, Mode.SRC_ATOP);
                setColorFilterForImageView(holderDouble.imageViewShare1, Color.BLACK, Mode.SRC_ATOP);
                setColorFilterForImageView(holderDouble.imageViewSave2, Color.BLACK, Mode.SRC_ATOP);
                setColorFilterForImageView(holderDouble.imageViewShare2, Color.BLACK, Mode.SRC_ATOP);
            }

        }
    }

    /**
     * adds new items to the list
     *
     * @param menus menu
     * @param list  mosaic model list
     */
    public void addPageItems(ArrayList<Menu> menus, ArrayList<MosaicArticleModel> list) {

        // Menus are appended, but row models are cleared and replaced. Because of this, list must
        // describe every row, earlier pages included, since its positions index into the grown
        // menus list. No refresh is sent when mosaicModelList or list is null.
        if (this.menus != null && menus != null) {
            this.menus.addAll(menus);
        }
        if (this.mosaicModelList != null && list != null) {
            this.mosaicModelList.clear();
            this.mosaicModelList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty model list counts as zero rows.
        if (isEmpty(mosaicModelList) || !(mosaicModelList.size() > 0)) {
            return 0;
        }
        return mosaicModelList.size();
    }

    @Override
    public long getItemId(int itemPosition) {
        // The adapter position is used as the id, so an item's id changes whenever rows shift.
        return itemPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the row model; the returned value chooses the layout in onCreateViewHolder.
        return mosaicModelList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The reset runs before any early return, so even a row that stops binding halfway never
        // shows icons left over from another item.
        showView(holder);
        MosaicArticleModel feedItem = mosaicModelList.get(position);
        if (holder instanceof MosaicViewHolderSingleItem) {
            Menu item1 = (Menu) feedItem.getArticle1();
            // A single row without a first article keeps the state that showView just set.
            if (item1 == null) {
                return;
            }
            MosaicViewHolderSingleItem holderSingleItem = (MosaicViewHolderSingleItem) holder;
            // Runs for every item, headers included, before the other binding. It receives the row
            // container, root view, save, share and TVOD download views to adjust for offline
            // availability.
            checkForOffline(item1.getIdentifier(), item1.getType(), holderSingleItem.relaytiveLayoutRootContainerSingleItem, holderSingleItem.itemView, holderSingleItem.imageViewSave,
                    holderSingleItem.imageViewShare, null, holderSingleItem.ivTvodDownload);
            // Headers skip image, lock, progress, play icon and title binding; the only change
            // they get is a gray cover background.
            if (!"header".equalsIgnoreCase(item1.getType())) {

                handleDownloading(holderSingleItem, item1);
                // The height is written straight into the existing layout params, and
                // requestLayout makes the change take effect. For example, a screen width of 1080
                // gives a 675 px cover.
                holderSingleItem.imageViewCover.requestLayout();
                holderSingleItem.imageViewCover.getLayoutParams().height = getHeightOfView(singleViewWidth);
                // Picks from item1's size variants using the screen width. The single row then
                // loads the image with the same width and the 1.6-ratio height.
                String szImageUrl = ImageCoverHandler.getBestImageUrl(item1.getSizes(), singleViewWidth, item1.getImage());
                ImageCoverHandler.loadImage(item1.getImage(), szImageUrl, holderSingleItem.imageViewCover,singleViewWidth, getHeightOfView(singleViewWidth));
                // The image alt tag becomes the cover's accessibility description.
                holderSingleItem.imageViewCover.setContentDescription(item1.getImageAltTag());
                // TVOD apps decide the lock for each item. Other apps use the purchase state of
                // the item's parent menu and write it into the shared isParentLocked field.
                boolean isTVODLocked = false;
                if (item1 != null) {
                    if (AppConstants.isTvodApp()) {
                        isTVODLocked = isTVODLocked(item1);
                    } else {
                        if (item1.getParent() != null) {
                            Menu itemMenu = (Menu) item1.getParent();
                            isParentLocked = PurchaseHelper.getInstance().isLocked(itemMenu);
                        }
                    }

                }
                // Only one side of this test can apply, depending on the app type. When it holds,
                // the lock icon is tinted with the feed's secondary color using SRC_IN.
                if ((AppConstants.isTvodApp() && isTVODLocked) || (!AppConstants.isTvodApp() && isParentLocked)) {
                    String lockColor = CachingManager.getAppFeed().getSecondaryColor();
                    int resColor = CachingManager.getColor(lockColor);
                    setColorFilterForImageView(holderSingleItem.ivLock, resColor, Mode.SRC_IN);
                    holderSingleItem.ivLock.setVisibility(View.VISIBLE);

                } else {

                    holderSingleItem.ivLock.setVisibility(View.GONE);
                }

                // The progress bar is shown for every type except menu. Its width is maxWidth
                // times the stored fraction, for example 1080 * 0.25 = 270 px, and its height is 2
                // dp, pinned to the parent's bottom.
                if (!"menu".equalsIgnoreCase(item1.getType())) {
                    float persentage = RememberSpot.getInstance(context).getPercentage(item1);
                    int length = (int) (maxWidth * persentage);

                    holderSingleItem.rememberSpot.setVisibility(View.VISIBLE);
                    String colorss = CachingManager.getAppFeed().getSecondaryColor();
                    int res = CachingManager.getColor(colorss);
                    holderSingleItem.rememberSpot.setBackgroundColor(res);
                    // Under this flag the bar is black. The secondary color is set first and then
                    // overwritten.
                    if (AppConstants.isBloomberg()) {
                        holderSingleItem.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    // Fresh layout params are built on each bind, so a width from an earlier item
                    // never carries over.
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                            length, (int) AppUtils.dipToPixels(context, 2));
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holderSingleItem.rememberSpot.setLayoutParams(lParams);
                } else
                    holderSingleItem.rememberSpot.setVisibility(View.GONE);

                if (!isEmpty(typeface)) {
                    holderSingleItem.textViewArticleText.setTypeface(typeface);
                }
                // The primary typeface is applied only when FontManger supplied one; otherwise the
                // layout's font stays.
                holderSingleItem.textViewArticleText.setText(item1.getTitle());
            } else {
                //gray background instead of an image for a header
                holderSingleItem.imageViewCover.setBackgroundColor(Color.GRAY);

            }
            // Save is hidden for menu, pdf, apdf, deeplink and live types. For any other type
            // SaveUtils sets the icon to match the item's saved state.
            if ("menu".equalsIgnoreCase(item1.getType()) || "pdf".equalsIgnoreCase(item1.getType())
                    || "apdf".equalsIgnoreCase(item1.getType())|| "deeplink".equalsIgnoreCase(item1.getType())|| "live".equalsIgnoreCase(item1.getType())) {
                holderSingleItem.imageViewSave.setVisibility(View.GONE);
            } else {
                holderSingleItem.imageViewSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(item1, holderSingleItem.imageViewSave, context);
            }

            // The play icon appears only for vid and audio items, and only when isShowPlayIcon
            // allows it.
            if (isShowPlayIcon() && ("vid".equalsIgnoreCase(item1.getType()) || "audio".equalsIgnoreCase(item1.getType()))) {
                holderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            } else {
                holderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            }
            // Share is hidden only for menu and pdf, a shorter list than the one for save.
            holderSingleItem.imageViewShare.setVisibility("menu".equalsIgnoreCase(item1.getType()) || "pdf".equalsIgnoreCase(item1.getType()) ? View.GONE : View.VISIBLE);

            // handle save/delete content
            if (isComingFromSave || mazIdFeedTypeSave) {
                // In save mode SaveDeleteUtils restyles the save icon after SaveUtils has, so this
                // call's result is the one shown.
                SaveDeleteUtils.setSaveStatus(item1, holderSingleItem.imageViewSave, context, isComingFromSave || mazIdFeedTypeSave);
            }
            // Both the visibility and the image of the TVOD download icon come from
            // GenericUtilsKt's checks for this item.
            if (GenericUtilsKt.isDownloadEnabledForTVOD(item1)) {
                holderSingleItem.ivTvodDownload.setVisibility(View.VISIBLE);
                Drawable draw = GenericUtilsKt.getDownloadIconTVOD(context, item1);
                holderSingleItem.ivTvodDownload.setImageDrawable(draw);
            } else {
                holderSingleItem.ivTvodDownload.setVisibility(View.GONE);
            }
           // Runs last so that the catalog can still hide save and share after the steps above
           // made them visible.
           GenericUtilsKt.hideSaveShareForExtraOrTrailer(item1.getCatalog(),holderSingleItem.imageViewSave,holderSingleItem.imageViewShare);
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            // Both slots are dereferenced without a null check, so a double row needs two non-null
            // articles, or getIdentifier throws.
            Menu item1 = (Menu) feedItem.getArticle1();
            Menu item2 = (Menu) feedItem.getArticle2();

            MosaicViewHolderDoubleItem holderDouble = (MosaicViewHolderDoubleItem) holder;
            //for first
            checkForOffline(item1.getIdentifier(), item1.getType(),
                    holderDouble.relativeLayoutimageViewCove1, holderDouble.relativeLayoutimageViewCove1, holderDouble.imageViewSave1,
                    holderDouble.imageViewShare1, null, holderDouble.ivTvodDownload1);
            // Offline handling runs for each slot, headers included, before any other binding.
            // Each slot's cover container is passed both as the container and as the root view.
            checkForOffline(item2.getIdentifier(), item2.getType(),
                    holderDouble.relativeLayoutimageViewCove2, holderDouble.relativeLayoutimageViewCove2, holderDouble.imageViewSave2,
                    holderDouble.imageViewShare2, null, holderDouble.ivTvodDownload2);
            // Unlike single rows, a header in a double row gets no gray background and keeps the
            // placeholder set in showView.
            if (!"header".equalsIgnoreCase(item1.getType())) {
                handleDownloadingForFirst(holderDouble, item1);
                String szImageUrl = ImageCoverHandler.getBestImageUrl(item1.getSizes(), singleViewWidth, item1.getImage());
                // Double-row covers load without explicit dimensions, even though the URL is still
                // chosen against the full screen width.
                ImageCoverHandler.loadImage(item1.getImage(), szImageUrl, holderDouble.imageViewCover1);
                holderDouble.imageViewCover1.setContentDescription(item1.getImageAltTag());
                boolean isTVODLocked = false;
                if (item1 != null) {
                    if (AppConstants.isTvodApp()) {
                        isTVODLocked = isTVODLocked(item1);
                    } else {
                        if (item1.getParent() != null) {
                            Menu itemMenu = (Menu) item1.getParent();
                            isParentLocked = PurchaseHelper.getInstance().isLocked(itemMenu);
                        }
                    }
                }
                if ((AppConstants.isTvodApp() && isTVODLocked) || (!AppConstants.isTvodApp() && isParentLocked)) {
                    String lockColor = CachingManager.getAppFeed().getSecondaryColor();
                    int resColor = CachingManager.getColor(lockColor);
                    setColorFilterForImageView(holderDouble.ivLock1, resColor, Mode.SRC_IN);
                    holderDouble.ivLock1.setVisibility(View.VISIBLE);
                } else {

                    holderDouble.ivLock1.setVisibility(View.GONE);
                }
                if (!"menu".equalsIgnoreCase(item1.getType())) {
                    float percentage = RememberSpot.getInstance(context).getPercentage(item1);
                    // Each slot spans half the screen, so the bar is maxWidth / 2 times the
                    // fraction. The integer division happens first: with a width of 1081, 1081 / 2
                    // = 540, and 540 * 0.5 gives 270 px.
                    int length = (int) (maxWidth / 2 * percentage);
                    holderDouble.rememberSpot1.setVisibility(View.VISIBLE);
                    String colorss = CachingManager.getAppFeed().getSecondaryColor();
                    int res = CachingManager.getColor(colorss);
                    holderDouble.rememberSpot1.setBackgroundColor(res);

                    // Under this flag the first slot's save and share icons are tinted black with
                    // SRC_IN, while showView tints them with SRC_ATOP.
                    if (AppConstants.isBloomberg()) {
                        holderDouble.rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
                        setColorFilterForImageView(holderDouble.imageViewSave1, Color.BLACK, Mode.SRC_IN);
                        setColorFilterForImageView(holderDouble.imageViewShare1, Color.BLACK, Mode.SRC_IN);

                    }
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                            length, (int) AppUtils.dipToPixels(context, 2));
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holderDouble.rememberSpot1.setLayoutParams(lParams);
                } else
                    holderDouble.rememberSpot1.setVisibility(View.GONE);

                //handle play video icon
                if (isShowPlayIcon() && ("vid".equalsIgnoreCase(item1.getType()) || "audio".equalsIgnoreCase(item1.getType()))) {
                    holderDouble.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                } else {
                    holderDouble.imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                }
                if (!isEmpty(typeface)) {
                    holderDouble.textViewArticleText1.setTypeface(typeface);
                }
                // The title uses the primary typeface when it loaded, as in single rows.
                holderDouble.textViewArticleText1.setText(item1.getTitle());

                // The type rules match single rows: save is hidden for menu, pdf, apdf, deeplink
                // and live, and share is hidden for menu and pdf.
                if ("menu".equalsIgnoreCase(item1.getType()) || "pdf".equalsIgnoreCase(item1.getType())
                        || "apdf".equalsIgnoreCase(item1.getType())
                        || "deeplink".equalsIgnoreCase(item1.getType())
                        || "live".equalsIgnoreCase(item1.getType())) {
                    holderDouble.imageViewSave1.setVisibility(View.GONE);
                } else {
                    holderDouble.imageViewSave1.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(item1, holderDouble.imageViewSave1, context);
                }
                holderDouble.imageViewShare1.setVisibility("menu".equalsIgnoreCase(item1.getType()) || "pdf".equalsIgnoreCase(item1.getType()) ? View.GONE : View.VISIBLE);
            }

            //for second
            if (!"header".equalsIgnoreCase(item2.getType())) {

                // The second slot mirrors the first, using the item at getSecondPosition's index;
                // a header item keeps the reset state.
                handleDownloadingForSecond(holderDouble, item2);

                String szImageUrl = ImageCoverHandler.getBestImageUrl(item2.getSizes(), singleViewWidth, item2.getImage());
                // Loaded without explicit dimensions, like the first slot.
                ImageCoverHandler.loadImage(item2.getImage(), szImageUrl, holderDouble.imageViewCover2);
                holderDouble.imageViewCover2.setContentDescription(item2.getImageAltTag());
                boolean isTVODLocked = false;
                if (item2 != null) {
                    if (AppConstants.isTvodApp()) {
                        isTVODLocked = isTVODLocked(item2);
                    } else {
                        if (item2.getParent() != null) {
                            Menu itemMenu = (Menu) item2.getParent();
                            isParentLocked = PurchaseHelper.getInstance().isLocked(itemMenu);
                        }
                    }

                }
                if ((AppConstants.isTvodApp() && isTVODLocked) || (!AppConstants.isTvodApp() && isParentLocked)) {
                    String lockColor = CachingManager.getAppFeed().getSecondaryColor();
                    int resColor = CachingManager.getColor(lockColor);
                    setColorFilterForImageView(holderDouble.ivLock2, resColor, Mode.SRC_IN);
                    holderDouble.ivLock2.setVisibility(View.VISIBLE);
                } else {

                    holderDouble.ivLock2.setVisibility(View.GONE);
                }
                if (!"menu".equalsIgnoreCase(item2.getType())) {
                    float percentage = RememberSpot.getInstance(context).getPercentage(item2);
                    // Same half-width sizing as the first slot, using the second item's stored
                    // fraction.
                    int length = (int) (maxWidth / 2 * percentage);
                    holderDouble.rememberSpot2.setVisibility(View.VISIBLE);
                    String colorss = CachingManager.getAppFeed().getSecondaryColor();
                    int res = CachingManager.getColor(colorss);
                    holderDouble.rememberSpot2.setBackgroundColor(res);
                    // The second slot's icons are tinted with SRC_ATOP here, the same mode
                    // showView uses.
                    if (AppConstants.isBloomberg()) {
                        holderDouble.rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
                        setColorFilterForImageView(holderDouble.imageViewSave2, Color.BLACK, Mode.SRC_ATOP);
                        setColorFilterForImageView(holderDouble.imageViewShare2, Color.BLACK, Mode.SRC_ATOP);
                    }
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                            length, (int) AppUtils.dipToPixels(context, 2));
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holderDouble.rememberSpot2.setLayoutParams(lParams);
                } else
                    holderDouble.rememberSpot2.setVisibility(View.GONE);


                //handle play video icon
                if (isShowPlayIcon() && ("vid".equalsIgnoreCase(item2.getType()) || "audio".equalsIgnoreCase(item2.getType()))) {
                    holderDouble.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                } else {
                    holderDouble.imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                }
                if (!isEmpty(typeface)) {
                    holderDouble.textViewArticleText2.setTypeface(typeface);
                }
                holderDouble.textViewArticleText2.setText(item2.getTitle());

                if ("menu".equalsIgnoreCase(item2.getType()) || "pdf".equalsIgnoreCase(item2.getType())
                        || "apdf".equalsIgnoreCase(item2.getType())
                        || "deeplink".equalsIgnoreCase(item2.getType())
                        ||"live".equalsIgnoreCase(item2.getType())) {
                    holderDouble.imageViewSave2.setVisibility(View.GONE);
                } else {
                    holderDouble.imageViewSave2.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(item2, holderDouble.imageViewSave2, context);
                }
                holderDouble.imageViewShare2.setVisibility("menu".equalsIgnoreCase(item2.getType()) || "pdf".equalsIgnoreCase(item2.getType()) ? View.GONE : View.VISIBLE);
            }

            // handle save/delete content
            if (isComingFromSave || mazIdFeedTypeSave) {
                // Save-mode styling runs for both slots even when a slot is a header, and it runs
                // after the per-slot save status set above.
                SaveDeleteUtils.setSaveStatus(item1, holderDouble.imageViewSave1, context, isComingFromSave || mazIdFeedTypeSave);
            }
            // handle save/delete content for second
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(item2, holderDouble.imageViewSave2, context, isComingFromSave || mazIdFeedTypeSave);
            }

            // TVOD download icons are decided outside the header checks, so a header item can
            // still show one.
            if (GenericUtilsKt.isDownloadEnabledForTVOD(item1)) {
                holderDouble.ivTvodDownload1.setVisibility(View.VISIBLE);
                Drawable draw = GenericUtilsKt.getDownloadIconTVOD(context, item1);
                holderDouble.ivTvodDownload1.setImageDrawable(draw);
            } else {
                holderDouble.ivTvodDownload1.setVisibility(View.GONE);
            }
            if (GenericUtilsKt.isDownloadEnabledForTVOD(item2)) {
                holderDouble.ivTvodDownload2.setVisibility(View.VISIBLE);
                Drawable draw = GenericUtilsKt.getDownloadIconTVOD(context, item2);
                holderDouble.ivTvodDownload2.setImageDrawable(draw);
            } else {
                holderDouble.ivTvodDownload2.setVisibility(View.GONE);
            }

            // Extra or trailer catalog items lose save and share last, overriding the visibility
            // each slot got above.
            GenericUtilsKt.hideSaveShareForExtraOrTrailer(item1.getCatalog(),holderDouble.imageViewSave1,holderDouble.imageViewShare1);
            GenericUtilsKt.hideSaveShareForExtraOrTrailer(item2.getCatalog(),holderDouble.imageViewSave2,holderDouble.imageViewShare2);
        }
        else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Ad rows are bound as hidden, and no ad content is loaded here.
            adViewHolder.itemView.setVisibility(View.GONE);
        } else {
            // Any view type other than single, double or ad got a CustomViewHolder in
            // onCreateViewHolder, so this cast matches. If the article is not a Menu, the header
            // text stays as the last bind left it.
            CustomViewHolder itemHolder = (CustomViewHolder) holder;
            if (mosaicModelList.get(position).getArticle1() instanceof Menu) {
                Menu item = (Menu) mosaicModelList.get(position).getArticle1();

                // Header font and color are applied only when the constructor managed to read
                // them.
                if (!isEmpty(headerTypeFace)) {
                    itemHolder.textViewHeader.setTypeface(headerTypeFace);
                }
                if (!isEmpty(headerColorName)) {
                    itemHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
                }
                if (isHeaderCaps) {
                    // Caps mode uppercases the title using the default locale.
                    String name = item.getTitle().toUpperCase();
                    itemHolder.textViewHeader.setText(name);
                } else {
                    itemHolder.textViewHeader.setText(item.getTitle());
                }
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup holder, int type) {
        // The view type from getItemViewType picks the layout: 1 for single, 2 for double, 6 for
        // ad, and any other value for the header list layout. Views are inflated against the
        // parent without being attached, as RecyclerView requires.
        if (type == ITEM_SINGLE) {
            View itemTwoRowView = LayoutInflater.from(holder.getContext())
                    .inflate(R.layout.mosaic_view_single_items, holder, false);
            return new MosaicViewHolderSingleItem(itemTwoRowView);
        } else if (type == ITEM_DOUBLE) {
            View itemStaggeredTwoRowView = LayoutInflater.from(holder.getContext())
                    .inflate(R.layout.mosaic_view_double_items, holder, false);
            return new MosaicViewHolderDoubleItem(itemStaggeredTwoRowView);
        } else if (type == AD) {
            View itemView = LayoutInflater.from(holder.getContext())
                    .inflate(R.layout.ad, holder, false);
            return new AdViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(holder.getContext())
                    .inflate(R.layout.customfeed_layout_listview, holder, false);
            return new CustomViewHolder(itemView);
        }
    }

    /**
     * Replaces both lists in place but sends no change notification, so the caller must refresh
     * the adapter afterward. A null argument leaves that list unchanged.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> list, ArrayList<MosaicArticleModel> mosaicArticleModel) {
        if (this.menus != null && list != null) {
            this.menus.clear();
            this.menus.addAll(list);
        }

        if (this.mosaicModelList != null && mosaicArticleModel != null) {
            this.mosaicModelList.clear();
            this.mosaicModelList.addAll(mosaicArticleModel);
        }
    }

    /**
     * Common base type so that one adapter can hold all four holder kinds.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for header rows, showing only a title.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View view) {
            super(view);
            // The title view is looked up once per holder and reused on every bind.
            textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Holder for full-width rows. It is its own click listener and dispatches on the id of the
     * clicked view.
     */
    public class MosaicViewHolderSingleItem extends MainViewHolder implements View.OnClickListener {
        public RelativeLayout relaytiveLayoutRootContainerSingleItem;
        public TextView textViewArticleText;
        public MazImageView imageViewCover;
        public ImageView ivLock;

        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave;
        public ImageView ivTvodDownload;
        public ImageView imageViewShare;
        public ImageView imageViewGradient;
        public TextView textViewHeader;
        /**
         * Thin progress bar whose width binding sets from the stored playback fraction.
         */
        public View rememberSpot;
        private final ImageView imageViewDownload;
        private final LinearLayout offlineAvail;
        private final TextView downloading;
        private final ProgressBar progressBar;

        public MosaicViewHolderSingleItem(View view) {
            super(view);
            textViewArticleText = (TextView) view.findViewById(R.id.textViewArticleText);
            imageViewCover = (MazImageView) view.findViewById(R.id.imageViewCover);
            ivLock = (ImageView) view.findViewById(R.id.ivLock);
            imageViewMosaicSinglePlayVideo = (ImageView) view.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            imageViewSave = (ImageView) view.findViewById(R.id.imageViewSave);
            ivTvodDownload = (ImageView) view.findViewById(R.id.ivTvodDownload);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            imageViewGradient = (ImageView) view.findViewById(R.id.imageViewGradient);
            textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
            imageViewDownload = (ImageView) view.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = view.findViewById(R.id.offlineAvail);
            downloading = (TextView) view.findViewById(R.id.downloading);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            relaytiveLayoutRootContainerSingleItem = (RelativeLayout) view.findViewById(R.id.relaytiveLayoutRootContainerSingleItem);
            // The row root, title, save, TVOD download, share, download and offline views all
            // route to onClick.
            view.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The secondary color tints the progress bar and the remember bar; binding sets the
            // bar color again every time.
            String colorss = CachingManager.getAppFeed().getSecondaryColor();
            int res = CachingManager.getColor(colorss);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(res);
            progressBar.setProgressTintList(ColorStateList.valueOf(res));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Takes the screen width into the adapter-wide maxWidth each time a holder is made,
            // which is before the first bind.
            setScreenWidth();
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row is being removed or its data changed and has not been laid
            // out yet, so the click is ignored.
            int recycleViewPosition = getAdapterPosition();
            if (recycleViewPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The row model is read from the list current at click time, which may be a list
            // rebuilt after a save-mode delete.
            MosaicArticleModel feedItem = mosaicModelList.get(recycleViewPosition);
            int modelPosition = feedItem.getPosition();
            // The row model's position is an index into menus, and a click with an index out of
            // range is ignored.
            if (modelPosition < MosaicFragmentAdapter.this.menus.size() && modelPosition >= 0) {
                Menu itemClicked = (Menu) MosaicFragmentAdapter.this.menus.get(modelPosition);
                switch (view.getId()) {
                    case R.id.offlineAvail:
                        // Deletes the downloaded copy and lets DownloadUtils update the offline
                        // and download views.
                        DownloadUtils.deleteDownloadedFile(itemClicked, offlineAvail, imageViewDownload, context);
                        break;
                    case R.id.imageViewCardItemDownload:
                      // The download icon is swapped for the downloading label only when
                      // DownloadUtils reports that it acted.
                      if(DownloadUtils.handleDownLoadAction(itemClicked, context, false)){
                          downloading.setVisibility(View.VISIBLE);
                          imageViewDownload.setVisibility(View.GONE);
                      }
                        break;
                    case R.id.imageViewSave:

                        // In save mode the tap deletes. SaveDeleteUtils returns the new menus
                        // list, the row models are then rebuilt from it with prepareModel so their
                        // indexes match again, and the whole list is redrawn. Outside save mode, a
                        // save only happens when the host is a RecyclerFragment.
                        if (isComingFromSave || mazIdFeedTypeSave) {
                            MosaicFragmentAdapter.this.menus = SaveDeleteUtils.onSavedIconClickEvent(modelPosition, context, MosaicFragmentAdapter.this.fragment,
                                    MosaicFragmentAdapter.this.menus, MosaicFragmentAdapter.this);
                            mosaicModelList = prepareModel(MosaicFragmentAdapter.this.menus);
                            notifyDataSetChanged();
                        } else {
                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(itemClicked, modelPosition, false, false , false,false));
                            }
                        }
                        break;
                    case R.id.ivTvodDownload:
                        // The TVOD download needs the fragment attached to an activity; otherwise
                        // the tap does nothing.
                        if (fragment != null && fragment.getActivity() != null) {
                            GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), itemClicked);
                        }
                        break;
                    case R.id.imageViewShare:
                        // The flag is true in save mode and false otherwise.
                        ShareUtils.shareItem(context, itemClicked, isComingFromSave || mazIdFeedTypeSave ? true : false);
                        break;
                    default:
                        // The order matters. Trailers come first. Next, live channels that have
                        // menus open the EPG, but only when the host activity is a MainActivity.
                        // Everything else goes to the fragment's row click, or to ThemeClickUtils
                        // when the host is not a RecyclerFragment.
                        if ("trailer".equalsIgnoreCase(itemClicked.getCatalog())) {
                            GenericUtilsKt.navigateToPlayTrailer(itemClicked, modelPosition, activity, mazIdIdentifier);
                        } else if (GenericUtilsKt.isLiveChannel(itemClicked) && !(AppUtils.isEmpty(fragment.getActivity())) && (fragment.getActivity() instanceof MainActivity) && GenericUtilsKt.isLiveChannelHasMenus(itemClicked)) {
                            EPGViewUtils epgViewUtils = new EPGViewUtils(itemClicked, fragment);
                            epgViewUtils.onChannelClick(itemClicked, ((MainActivity) fragment.getActivity()));
                        } else {
                            if (fragment instanceof RecyclerFragment) {
                                ((RecyclerFragment) fragment).onRowClickedEvent(itemClicked, modelPosition, null, false, null, false);
                            } else {
                                ThemeClickUtils.onRowClickedEvent(activity, itemClicked, modelPosition, null, menus, isComingFromSave, false, false, "", 0, null, false,false,false);
                            }
                        }
                        break;
                }
            }

        }
    }

    /**
     * Holder for rows with two items side by side. The first slot's item comes from
     * feedItem.getPosition and the second from getSecondPosition, both indexes into menus.
     */
    public class MosaicViewHolderDoubleItem extends MainViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1;
        public MazImageView imageViewCover1;

        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1;
        public ImageView ivTvodDownload1;
        public ImageView imageViewShare1;
        public TextView textViewArticleText2;
        public MazImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2;
        public ImageView ivTvodDownload2;
        public ImageView imageViewShare2;
        public ImageView imageViewGradient1;
        public ImageView ivLock1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public ImageView ivLock2;
        public TextView textViewHeader2;
        public RelativeLayout relativeLayoutimageViewCove1;
        public RelativeLayout relativeLayoutimageViewCove2;
        public View rememberSpot1;
        public View rememberSpot2;
        /**
         * Download-related views without a suffix belong to the first slot, and those suffixed 1
         * belong to the second, unlike the 1/2 suffixes the other views use.
         */
        private final ImageView imageViewDownload;
        private final LinearLayout offlineAvail;
        private final TextView downloading;
        private final ProgressBar progressBar;
        private final ImageView imageViewDownload1;
        private final LinearLayout offlineAvail1;
        private final TextView downloading1;
        private final ProgressBar progressBar1;

        /**
         * Every view is looked up once here, so binding and clicks work only on these cached
         * references.
         */
        public MosaicViewHolderDoubleItem(View itemView) {
            super(itemView);

            textViewArticleText1 = (TextView) itemView.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (MazImageView) itemView.findViewById(R.id.imageViewCover1);

            imageViewMosaicDoublePlayVideo1 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = (ImageView) itemView.findViewById(R.id.imageViewSave1);
            ivTvodDownload1 = (ImageView) itemView.findViewById(R.id.ivTvodDownload1);
            imageViewShare1 = (ImageView) itemView.findViewById(R.id.imageViewShare1);
            textViewArticleText2 = (TextView) itemView.findViewById(R.id.textViewArticleText2);
            imageViewCover2 = (MazImageView) itemView.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = (ImageView) itemView.findViewById(R.id.imageViewSave2);
            ivTvodDownload2 = (ImageView) itemView.findViewById(R.id.ivTvodDownload2);
            imageViewShare2 = (ImageView) itemView.findViewById(R.id.imageViewShare2);
            imageViewGradient1 = (ImageView) itemView.findViewById(R.id.imageViewGradient1);
            ivLock1 = (ImageView) itemView.findViewById(R.id.ivLock1);
            textViewHeader1 = (TextView) itemView.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) itemView.findViewById(R.id.imageViewGradient2);
            ivLock2 = (ImageView) itemView.findViewById(R.id.ivLock2);
            textViewHeader2 = (TextView) itemView.findViewById(R.id.textViewHeader2);
            relativeLayoutimageViewCove1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutimageViewCove1);
            relativeLayoutimageViewCove2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutimageViewCove2);
            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewDownload);
            offlineAvail = itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            imageViewDownload1 = (ImageView) itemView.findViewById(R.id.imageViewDownload1);
            offlineAvail1 = itemView.findViewById(R.id.offlineAvail1);
            downloading1 = (TextView) itemView.findViewById(R.id.downloading1);
            progressBar1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);

            // Both covers, both titles and every action icon route to onClick; the row root itself
            // gets no listener.
            relativeLayoutimageViewCove1.setOnClickListener(this);
            relativeLayoutimageViewCove2.setOnClickListener(this);
            textViewArticleText1.setOnClickListener(this);
            textViewArticleText2.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            ivTvodDownload1.setOnClickListener(this);
            ivTvodDownload2.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            offlineAvail1.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            imageViewDownload1.setOnClickListener(this);
            String colorss = CachingManager.getAppFeed().getSecondaryColor();
            int res = CachingManager.getColor(colorss);

            rememberSpot1 = itemView.findViewById(R.id.rememberSpot1);
            rememberSpot2 = itemView.findViewById(R.id.rememberSpot2);
            rememberSpot1.setBackgroundColor(res);
            if (AppConstants.isBloomberg()) {
                rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));

            }
            rememberSpot2.setBackgroundColor(res);
            if (AppConstants.isBloomberg()) {
                rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Both progress bars take the feed's secondary color.
            progressBar.setProgressTintList(ColorStateList.valueOf(res));
            progressBar1.setProgressTintList(ColorStateList.valueOf(res));


            // Sets maxWidth the same way the single holder does.
            setScreenWidth();
        }

        @Override
        public void onClick(View view) {
            // Same stale-position guard as the single holder.
            int recycleViewPosition = getAdapterPosition();
            if (recycleViewPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Unlike the single holder, the indexes from the row model are used without a range
            // check, so menus must still hold them when the tap arrives.
            MosaicArticleModel feedItem = mosaicModelList.get(recycleViewPosition);
            switch (view.getId()) {
                case R.id.imageViewDownload:
                   // The first-slot download uses the views without a suffix, and the label is
                   // swapped only when DownloadUtils reports that it acted.
                   if(DownloadUtils.handleDownLoadAction((Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition()), context, false))
                   {
                       imageViewDownload.setVisibility(View.GONE);
                       downloading.setVisibility(View.VISIBLE);
                   }
                    break;
                case R.id.imageViewDownload1:
                    // The second slot finds its item through getSecondPosition and updates the
                    // views suffixed 1.
                    int position1 = feedItem.getSecondPosition();
                   if (DownloadUtils.handleDownLoadAction((Menu) MosaicFragmentAdapter.this.menus.get(position1),context,false)) {
                    imageViewDownload1.setVisibility(View.GONE);
                    downloading1.setVisibility(View.VISIBLE);
                   }
                    break;
                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile((Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition()), offlineAvail, imageViewDownload, context);
                    break;
                 case R.id.offlineAvail1:
                    int positionq = feedItem.getSecondPosition();
                    DownloadUtils.deleteDownloadedFile((Menu) MosaicFragmentAdapter.this.menus.get(positionq), offlineAvail1, imageViewDownload1, context);
                    break;
                // The first slot's cover and title open the item. The checks run in this order:
                // trailer, then a live channel with menus under a MainActivity, then deeplink
                // types handled by MainActivity, then registered custom URLs, and finally the
                // regular row click.
                case R.id.relativeLayoutimageViewCove1:
                case R.id.textViewArticleText1:
                    int position = feedItem.getPosition();
                    Menu itemClickedFirst = (Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition());
                    if ("trailer".equalsIgnoreCase(itemClickedFirst.getCatalog())) {
                        GenericUtilsKt.navigateToPlayTrailer(itemClickedFirst, position, activity, mazIdIdentifier);
                    } else if (GenericUtilsKt.isLiveChannel(itemClickedFirst) && !(AppUtils.isEmpty(fragment.getActivity())) && (fragment.getActivity() instanceof MainActivity) && GenericUtilsKt.isLiveChannelHasMenus(itemClickedFirst)) {
                        EPGViewUtils epgViewUtils = new EPGViewUtils(itemClickedFirst, fragment);
                        epgViewUtils.onChannelClick(itemClickedFirst, ((MainActivity) fragment.getActivity()));
                    } else {
                        // This deeplink check is case-sensitive, unlike the type checks in
                        // binding.
                        if ("deeplink".equals(itemClickedFirst.getType())){
                            ((MainActivity)context).deepLinkHandlingForHPub(itemClickedFirst,position,context);
                        }else if(((MainActivity) activity).isRegisterTypeCustomUrl(itemClickedFirst)){
                            // A custom URL item opens as a deep link only while the user is not
                            // authenticated and user sync is on; otherwise it takes the regular
                            // row click.
                            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                                DeepLinkUtils.handleDeeplink((MainActivity) activity, itemClickedFirst.getCustomUrl());
                            } else {
                                if (fragment instanceof RecyclerFragment) {
                                    ((RecyclerFragment) fragment).onRowClickedEvent(itemClickedFirst, position, null, false, null, false);
                                } else {
                                    ThemeClickUtils.onRowClickedEvent(activity, itemClickedFirst, position, null, menus, isComingFromSave, false, false, "", 0, null, false,false,false);
                                }
                            }
                        }else {
                            if (fragment instanceof RecyclerFragment) {
                                ((RecyclerFragment) fragment).onRowClickedEvent(itemClickedFirst, position, null, false, null, false);
                            } else {
                                ThemeClickUtils.onRowClickedEvent(activity, itemClickedFirst, position, null, menus, isComingFromSave, false, false, "", 0, null, false,false,false);
                            }
                        }
                    }
                    break;
                case R.id.imageViewSave1:
                    // Reuses the position variable declared in the case above, since all switch
                    // cases share one scope.
                    position = feedItem.getPosition();
                    Menu itemClickedSavedFirst = (Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition());

                    // In save mode the item is deleted and both lists are rebuilt, as in the
                    // single holder. Otherwise the save goes through SaveUtils, and only for a
                    // RecyclerFragment host.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        MosaicFragmentAdapter.this.menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, MosaicFragmentAdapter.this.fragment,
                                MosaicFragmentAdapter.this.menus, MosaicFragmentAdapter.this);
                        mosaicModelList = prepareModel(MosaicFragmentAdapter.this.menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(itemClickedSavedFirst, position, false, false, false,false));
                        }
                    }
                    break;
                case R.id.relativeLayoutimageViewCove2:
                case R.id.textViewArticleText2:

                    int position2 = feedItem.getSecondPosition();
                    // The second slot's item is resolved through getSecondPosition, and that index
                    // is also the position passed on to every click path.
                    Menu itemClickedTwo = (Menu) MosaicFragmentAdapter.this.menus.get(position2);
                    // Same decision order as the first slot, applied to the second item.
                    if ("trailer".equalsIgnoreCase(itemClickedTwo.getCatalog())) {
                        GenericUtilsKt.navigateToPlayTrailer(itemClickedTwo, position2, activity, mazIdIdentifier);
                    } else if (GenericUtilsKt.isLiveChannel(itemClickedTwo) && !(AppUtils.isEmpty(fragment.getActivity())) && (fragment.getActivity() instanceof MainActivity) && GenericUtilsKt.isLiveChannelHasMenus(itemClickedTwo)) {
                        EPGViewUtils epgViewUtils = new EPGViewUtils(itemClickedTwo, fragment);
                        epgViewUtils.onChannelClick(itemClickedTwo, ((MainActivity) fragment.getActivity()));
                    } else if ("deeplink".equals(itemClickedTwo.getType())) {
                        ((MainActivity) context).deepLinkHandlingForHPub(itemClickedTwo, position2, context);
                    } else {
                        if (((MainActivity) activity).isRegisterTypeCustomUrl(itemClickedTwo)) {
                            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                                DeepLinkUtils.handleDeeplink((MainActivity) activity, itemClickedTwo.getCustomUrl());
                            } else {
                                if (fragment instanceof RecyclerFragment) {
                                    ((RecyclerFragment) fragment).onRowClickedEvent(itemClickedTwo, position2, null, false, null, false);
                                } else {
                                    ThemeClickUtils.onRowClickedEvent(activity, itemClickedTwo, position2, null, menus, isComingFromSave, false, false, "", 0, null, false,false,false);
                                }
                            }
                        } else {
                            if (fragment instanceof RecyclerFragment) {
                                ((RecyclerFragment) fragment).onRowClickedEvent(itemClickedTwo, position2, null, false, null, false);
                            } else {
                                ThemeClickUtils.onRowClickedEvent(activity, itemClickedTwo, position2, null, menus, isComingFromSave, false, false, "", 0, null, false,false,false);
                            }
                        }
                    }

                    break;
                case R.id.imageViewSave2:
                    // Same save and delete flow as the first slot, but with the second item's
                    // index.
                    position2 = feedItem.getSecondPosition();
                    Menu itemClicked = (Menu) MosaicFragmentAdapter.this.menus.get(position2);

                    if (isComingFromSave || mazIdFeedTypeSave) {
                        MosaicFragmentAdapter.this.menus = SaveDeleteUtils.onSavedIconClickEvent(position2, context, MosaicFragmentAdapter.this.fragment,
                                MosaicFragmentAdapter.this.menus, MosaicFragmentAdapter.this);
                        mosaicModelList = prepareModel(MosaicFragmentAdapter.this.menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(itemClicked, position2, false, false, false,false));
                        }
                    }
                    break;
                // Both TVOD download cases need the fragment attached to an activity; otherwise
                // the tap does nothing.
                case R.id.ivTvodDownload1:
                    position = feedItem.getPosition();
                    itemClickedSavedFirst = (Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition());
                    if (fragment != null && fragment.getActivity() != null) {
                        GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), itemClickedSavedFirst);
                    }
                    break;
                case R.id.ivTvodDownload2:
                    position2 = feedItem.getSecondPosition();
                    itemClicked = (Menu) MosaicFragmentAdapter.this.menus.get(position2);
                    if (fragment != null && fragment.getActivity() != null) {
                        GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), itemClicked);
                    }

                    break;
                // Double rows share through shareFeature with a false flag, whatever the save
                // mode.
                case R.id.imageViewShare1:
                    itemClickedFirst = (Menu) MosaicFragmentAdapter.this.menus.get(feedItem.getPosition());
                    ShareUtils.shareFeature(itemClickedFirst, context, false);
                    break;
                case R.id.imageViewShare2:
                    position2 = feedItem.getSecondPosition();
                    itemClickedTwo = (Menu) MosaicFragmentAdapter.this.menus.get(position2);
                    ShareUtils.shareFeature(itemClickedTwo, context, false);
                    break;
            }

        }
    }


    /**
     * Holder for ad rows; binding only hides its view.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View view) {
            super(view);
        }

    }
}
