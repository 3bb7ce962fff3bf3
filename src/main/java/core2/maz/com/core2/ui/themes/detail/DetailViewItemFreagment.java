/*
 * Shows one entry from a list of Menu items passed in the fragment arguments: its image, title,
 * subtitle, summary, lock badge, a bar showing how far the user got, and save, share and download
 * actions. onCreateView reads the list, the position and the flags, binds the views and decides
 * which action icons to show from the item type. It then calls setData to fill in the content, and
 * handleImageTouchListener to decide whether the image can be tapped. Taps go through onClick,
 * which picks a save, share or download helper by view id, or ThemeClickUtils for navigation.
 * refreshItem reads download progress from the shared AppFeedManager.progressMap, and a
 * configuration change rescales the image and may rebuild the view.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for each of its action views, and as the DefaultSectionCallback whose
 * callbacks navigate within the same menus list.
 */
public class DetailViewItemFreagment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {

    private TextView tvtitle, subTitle, description, downloadingForOffline;

    /**
     * Comes from the argument key "menu"; position indexes into it, and most methods read
     * menus.get(position) without a bounds check.
     */
    private ArrayList<Menu> menus;
    private String fragmentIdentifier;
    private RelativeLayout image_container_bg;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    LinearLayout bottomContainer;
    private ImageView download, shareIcon, ivTvodDownload;
    /**
     * imageWidth comes from the display metrics and picks the best image size; maxWidth is the
     * window display width and scales the progress bar in setData.
     */
    private int imageWidth, maxWidth;
    public ImageView saveIcon, ivLock;
    private MazImageView articleImage;
    private View rememberSpot;
    /**
     * Y coordinate saved on ACTION_DOWN and compared on ACTION_UP. Example: down at y=100 and up
     * at y=115 moves 15, which is under 20, so it counts as a tap; up at y=125 does not.
     */
    private float starty;
    public int position;
    public boolean isParentLocked;
    /**
     * When isComingFromSave or mazIdFeedTypeSave is true, the save icon behaves as a delete action
     * through SaveDeleteUtils instead of SaveUtils.
     */
    private boolean isComingFromSave,showSaveICon,mazIdFeedTypeSave;
    private final float delta = 20;
    private ProgressBar progressBar;

    private LinearLayout offlineContainer;

    /**
     * Stores the display width in pixels in maxWidth; onCreateView calls it before setData because
     * the progress bar width is a fraction of this value.
     */
    private void getScreenWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * The save-all status takes precedence; the per-item status is applied only when
     * handleSaveAllStatus returns false.
     */
    private void handleSaveStatus(Menu item) {
        if (!SaveUtils.handleSaveAllStatus(item, saveIcon, getContext()))
            SaveUtils.handleSaveStatus(item, saveIcon, getContext());
    }

    /**
     * Picks the size variant that best fits imageWidth, falling back to the item's main image.
     * Portrait crops the image to fill the view, landscape fits the whole image. The load is
     * skipped without a context, but the scale type and the content description are still set.
     */
    private void loadImage(Menu menu) {
        String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), imageWidth, menu.getImage());

        Context context = getContext();
        articleImage.setScaleType(AppUtils.isDeviceInPortraitView() ? ImageView.ScaleType.CENTER_CROP
                : ImageView.ScaleType.FIT_CENTER);
        if (context != null)
            ImageCoverHandler.loadImage(menu.getImage(), imageUrl, articleImage);
        articleImage.setContentDescription(menu.getImageAltTag());
    }

    /**
     * Runs only when the image view, the list and a non-negative position exist. In portrait it
     * only restores the crop scale type; in landscape it reloads the image through loadImage,
     * which switches to FIT_CENTER.
     */
    private void scaledAndLoadImageInLandscape() {
        if (articleImage != null && menus != null) {
            if (position > -1) {
                if (AppUtils.isDeviceInPortraitView())
                    articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                else {
                    Menu item = menus.get(position);
                    loadImage(item);
                }
            }
        }
    }

    /**
     * Fills the views for the item at position.
     */
    private void setData() {
        Menu item = menus.get(position);
        loadImage(item);

       // TVOD apps use the TVOD lock check; other apps take the purchase lock of the parent item.
       // When neither applies, isParentLocked keeps the value passed in the arguments.
       if(item!=null) {
            if(AppConstants.isTvodApp())
                isParentLocked = GenericUtilsKt.isTVODLocked(item);
           else if(item.getParent()!=null)
                isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) item.getParent());
        }

        if (isParentLocked) {
            // The lock icon is tinted with the feed's secondary color.
            int lockColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            GenericUtilsKt.setColorFilterForImageView(ivLock, lockColor, Mode.SRC_IN);

            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(View.GONE);
        }

        // Empty fields leave whatever text the layout already shows.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvtitle.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subTitle.setText(item.getSubtitle());
        }
        if (!TextUtils.isEmpty(item.getSummary())) {
            description.setText(item.getSummary());
        }

        // remember spot

        if (!"menu".equalsIgnoreCase(item.getType())) {
            // For any type other than "menu", the bar is 2dp tall and maxWidth times the saved
            // fraction wide; for example, a width of 1080 and 0.25 give 270 pixels.
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(item);
            int percentageInLength = (int) ((maxWidth) * percentage);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            // Bloomberg builds override the secondary color with black.
            if (AppConstants.isBloomberg())
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(percentageInLength,
                    (int) AppUtils.dipToPixels(getContext(), 2));
            rememberSpot.setLayoutParams(lp);
        } else {
            rememberSpot.setVisibility(View.GONE);
        }

        // The TVOD download icon is shown tinted white only when download is enabled for this
        // item.
        if (GenericUtilsKt.isDownloadEnabledForTVOD(item)) {
            ivTvodDownload.setVisibility(View.VISIBLE);
            ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(getActivity(), item));
            GenericUtilsKt.setColorFilterForImageView(ivTvodDownload, Color.WHITE, Mode.SRC_ATOP);
        } else {
            ivTvodDownload.setVisibility(View.GONE);
        }
    }

    // a touch counts as a click only if the finger moved less than delta vertically
    private void setImageTouchListener() {
        // Returning true on ACTION_DOWN keeps the following ACTION_UP coming to this listener.
        // Because of that the view's own click handling does not run, so onClick is called
        // directly; the image id falls to its default branch.
        articleImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        starty = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(starty - event.getY()) < delta) {
                            onClick(v);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String url, String name) {
        if (getActivity() != null && !TextUtils.isEmpty(url)) {
            ((MainActivity) getActivity()).callInternalWebActivity(url, (MainActivity) getActivity(), name);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    /**
     * Decides whether the image stays tappable. It returns early, leaving the current listener in
     * place, when Pdfs/<identifier>.pdf exists for a pdf or apdf type, or when the parent's Hpubs
     * folder holds files. Otherwise an hpub loses its listener when it is neither stored locally
     * nor reachable online. Other types lose it when offline, not auto-cacheable and not a menu;
     * in every other case the listener is installed again.
     */
    public void handleImageTouchListener(String identifier, String type) {
        Menu parentMenu = AppFeedManager.getParent(identifier);
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            File pdfFile = FileManager.getFolderOnExternalDirectory("Pdfs");
            File file = new File(pdfFile.getAbsolutePath(), "/" + identifier + ".pdf");
            if (file.exists())
                return;
        }
        if (parentMenu != null) {
            File filesDir = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier());
            if (filesDir.listFiles().length != 0) {
                return; // clicking should not be disabled, if this condition satisfies
            }
        }
        // True only when the save list is non-empty and contains the identifier; it feeds the
        // auto-cache check.
        boolean isAlreadySaved = !(CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty())
                && CachingManager.getSaveList().contains(identifier);

        boolean isAutoCache = AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), isAlreadySaved);

        if ("hpub".equalsIgnoreCase(type)) {
            if (!AppUtils.isHpubAvailLocally(identifier) && !AppUtils.isInternetAvailableOnDevice())
                articleImage.setOnTouchListener(null);
        } else { // image etc
            if (!AppUtils.isInternetAvailableOnDevice() && !isAutoCache && !"menu".equalsIgnoreCase(type)) {
                articleImage.setOnTouchListener(null);
            } else {
                setImageTouchListener();
            }
        }
    }

    /**
     * Does nothing when the item is already in the save-all list, keyed by cid in TVOD apps and by
     * identifier in others.
     */
    public void handleSaveAction(Menu menu) {
        if(PersistentManager.isIdInList(PersistentManager.getSaveAllMenu(), AppConstants.isTvodApp()?menu.getCid():menu.getIdentifier())){
            return;
        }
        SaveUtils.handleSaveAction(menu, saveIcon, getContext());

    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when the list is empty or position is past its end.
        if (menus == null || menus.size() == 0 || position >= menus.size())
            return;

        Menu menu = menus.get(position);
        switch (v.getId()) {

            // Text taps open the trailer player for the "trailer" catalog and do normal row
            // navigation for anything else.
            case R.id.textViewTitle:
            case R.id.textViewSubTitle:
            case R.id.textViewDescription:
                if ("trailer".equalsIgnoreCase(menu.getCatalog()))
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, getActivity(), mazIdIdentifier);
                else
                    onRowClickedEvent(menu, position, false, null, null);
                break;
            case R.id.imageSaved:
                // Saved-list items and save-type feeds remove the item; ordinary feeds toggle the
                // save state.
                if (isComingFromSave || mazIdFeedTypeSave) {
                    // save articles case only
                    SaveDeleteUtils.onSavedIconClickEvent("detail", getActivity(), this.menus, position);
                } else {
                    // for normal feeds save case
                    SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menu, position, false, false, false, false));
                }
                break;

            case R.id.imageShare:
                ShareUtils.shareFeature(menu, getActivity(), false);
                break;

            case R.id.imageViewDownload:
                // The download icon changes to the "downloading" label only when the helper
                // reports that the download started.
                if (DownloadUtils.handleDownLoadAction(menu, getActivity(), false)) {
                    download.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivTvodDownload:
                if (getActivity() != null)
                    GenericUtilsKt.handleDownloadClickEventTVOD(getActivity(), menu);
                break;

            // Tapping the offline indicator deletes the downloaded file and passes the download
            // icon so it can be restored.
            case R.id.offlineAvail:
                DownloadUtils.deleteDownloadedFile(menu, offlineContainer, download, getActivity());
                break;

            default:
                if ("trailer".equalsIgnoreCase(menu.getCatalog()))
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, getActivity(), mazIdIdentifier);
                else
                    onRowClickedEvent(menu, position, false, null, null);
                break;
        }
    }

    @Override
    public void onClickMenuItem(int i, String identifier, boolean isFromMenu) {
        // The local position shadows the field; it is looked up by identifier and bounds-checked
        // before navigating. Exceptions are logged and swallowed.
        try {
            if (menus != null && menus.size() > 0) {
                int position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if (position < menus.size() && position >= 0)
                    onRowClickedEvent(menus.get(position), position, isFromMenu, null, null);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(this.getClass().getSimpleName(),"Exception  : " + ex.getStackTrace().toString());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scaledAndLoadImageInLandscape();

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.currentDetailItemPosition != position) {
                    reloadFragment();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.details_view_items, container, false);
        imageWidth = AppUtils.getDisplayMetrics((MainActivity) getContext()).widthPixels;
        menus = (ArrayList<Menu>) getArguments().getSerializable("menu");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        fragmentIdentifier = getArguments().getString("fragmentIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        position = getArguments().getInt("position");
        isParentLocked = getArguments().getBoolean("isParentLocked", false);

        tvtitle = rootView.findViewById(R.id.textViewTitle);
        image_container_bg = rootView.findViewById(R.id.image_container_bg);
        subTitle = rootView.findViewById(R.id.textViewSubTitle);
        description = rootView.findViewById(R.id.textViewDescription);
        articleImage = rootView.findViewById(R.id.articalImage);
        bottomContainer = rootView.findViewById(R.id.bottomContainer);
        ivLock = rootView.findViewById(R.id.ivLock);
        saveIcon = rootView.findViewById(R.id.imageSaved);
        shareIcon = rootView.findViewById(R.id.imageShare);
        ivTvodDownload = rootView.findViewById(R.id.ivTvodDownload);
        offlineContainer = rootView.findViewById(R.id.offlineAvail);
        downloadingForOffline = rootView.findViewById(R.id.downloadingForOffline);
        progressBar = rootView.findViewById(R.id.progressBar);
        download = rootView.findViewById(R.id.imageViewDownload);
        Menu menu = menus.get(position);

        showSaveICon = AppFeedManager.showSaveIcon(menu.getIdentifier());

        rememberSpot = rootView.findViewById(R.id.rememberSpot);
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));

        // Whether the feed named by mazIdIdentifier is a save-type feed; this changes how the save
        // icon acts.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            GenericUtilsKt.setColorFilterForImageView(saveIcon, Color.BLACK, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(shareIcon, Color.BLACK, Mode.SRC_ATOP);
        }
        getScreenWidth();

        // The later menu/pdf rule, applied after checkForOffline, sets share visibility again in
        // both branches.
        String type = menu.getType();
        if ("deeplink".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type))
            shareIcon.setVisibility(View.GONE);
        else
            shareIcon.setVisibility(View.VISIBLE);

        // For these non-article types, download controls appear only when downloads are on and
        // there is a source: an hpub url for a menu, a pdf or apdf type, or a download url.
        // Otherwise the save and download indicators are hidden. All other types show the save
        // icon with its current state.
        if ("menu".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type)
                || "apdf".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type)) {
            if (menu.isShowDownload()) {
                if (("menu".equalsIgnoreCase(type) && menu.getHpubUrl() != null) || "pdf".equalsIgnoreCase(type)
                        || "apdf".equalsIgnoreCase(type) || menu.getDownloadUrl() != null) {
                    DownloadUtils.handleDownloadIcon(menu, progressBar, shareIcon, saveIcon, download, offlineContainer,
                            downloadingForOffline, getActivity(), false);
                } else {
                    saveIcon.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineContainer.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }
            } else {
                saveIcon.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineContainer.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }
        } else {
            saveIcon.setVisibility(View.VISIBLE);
            handleSaveStatus(menu);
        }

        // Live items never show a save icon.
        if ("live".equalsIgnoreCase(menu.getType())) {
            saveIcon.setVisibility(View.GONE);
        }

        articleImage.setOnClickListener(this);
        tvtitle.setOnClickListener(this);
        subTitle.setOnClickListener(this);
        description.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        ivTvodDownload.setOnClickListener(this);
        download.setOnClickListener(this);
        offlineContainer.setOnClickListener(this);

        if (menus != null && !menus.isEmpty()) {
            setData();
        }

        // Installed first, then handleImageTouchListener may remove it when the item cannot be
        // opened offline.
        setImageTouchListener();

        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleImage, articleImage, saveIcon, shareIcon, null, ivTvodDownload);
        handleImageTouchListener(menu.getIdentifier(), menu.getType());
        if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()))
            shareIcon.setVisibility(View.GONE);
        else
            shareIcon.setVisibility(View.VISIBLE);
        // The generic hide rule runs first; save-list contexts then set the icon for deletion.
        SaveUtils.hideSaveIcon(saveIcon);

        if(isComingFromSave || mazIdFeedTypeSave) {
            SaveDeleteUtils.setSaveStatus(menu, saveIcon, getContext(), (isComingFromSave || mazIdFeedTypeSave));
        }

        articleImage.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        image_container_bg.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

        // Runs last so the extra or trailer catalog rule overrides every earlier visibility
        // choice.
        GenericUtilsKt.hideSaveShareForExtraOrTrailer(menu.getCatalog(), saveIcon, shareIcon);
        return rootView;
    }

    @Override
    public void onDeepLinkEventType(String identifier) {
    }

    @Override
    public void onDeepLinkForHPub(String identifier) {
        if (!TextUtils.isEmpty(identifier))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), identifier);
    }

    @Override
    public void onDeepLinkTypeForOther(String type, int index) {
        if (index > -1 && menus != null && menus.size() > 0)
            ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(index), menus, null, isComingFromSave, true, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);
    }

    /**
     * Falls back to the host activity and this fragment's menus when activity or menusList is
     * null.
     */
    public void onRowClickedEvent(Menu item, int possition, boolean typeStatus, Activity activity, ArrayList<Menu> menusList) {
        ThemeClickUtils.onRowClickedEvent(activity == null ? getActivity() : activity, item, possition, menusList == null ? menus : menusList, null, isComingFromSave, true, true, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, typeStatus, false);
    }

    @Override
    public void onSaveMenuItemClick(int i, String identifier, boolean isFromMenu) {
        try {
            if (!MeteringManager.isMeteringExist() || MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                if (menus != null && menus.size() > 0) {
                    int index = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                    if (index > -1)
                        SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menus.get(index), index, false, false, false, false));
                }
            }
        }catch (Exception ex){
         Log.e(this.getClass().getSimpleName(),"Exception  : ", ex);
        }


    }

    @Override
    public void openDefaultSection(Menu item, int position) {
        onRowClickedEvent(item, position, false, null, null);
    }

    /**
     * DefaultSectionUtils calls back into openDefaultSection, which navigates like a row tap.
     */
    public void openDefaultSectionHandling() {
        DefaultSectionUtils.openDefaultSectionHandlingMenu(getContext(), menus, this);
    }


    /**
     * Works only while attached. "vid" items update the TVOD icon or the download progress; other
     * types read the shared progress map by identifier and do nothing when the map is empty.
     */
    public void refreshItem() {
        if (isAdded()) {
            if (!AppUtils.isEmpty(menus)) {
                Menu menu = menus.get(position);
                if (!AppUtils.isEmpty(menu) && "vid".equalsIgnoreCase(menu.getType())) {
                    if (AppConstants.isTvodApp()) {
                        if (GenericUtilsKt.isDownloadEnabledForTVOD(menu)) {
                            ivTvodDownload.setVisibility(View.VISIBLE);
                            ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(getActivity(), menu));
                            GenericUtilsKt.setColorFilterForImageView(ivTvodDownload, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            ivTvodDownload.setVisibility(View.GONE);
                        }

                    } else {
                        DownloadUtils.handleDownloadProgress(menu, progressBar);
                    }
                } else {
                    if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                        if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                            downloadingForOffline.setVisibility(View.VISIBLE);
                            saveIcon.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            offlineContainer.setVisibility(View.GONE);
                            rememberSpot.setVisibility(View.GONE);
                            // Progress of 99 or more counts as finished: the bar resets, the
                            // offline indicator shows and the entry is removed, so later refreshes
                            // take the branch that is not downloading.
                            if (progressBar.getProgress() >= 99) {
                                progressBar.setProgress(0);
                                offlineContainer.setVisibility(View.VISIBLE);
                                downloadingForOffline.setVisibility(View.GONE);
                                download.setVisibility(View.GONE);
                                saveIcon.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                rememberSpot.setVisibility(View.VISIBLE);
                                AppFeedManager.progressMap.remove(menu.getIdentifier());
                            }
                        } else {
                            // The item is not downloading, so the bar hides and the position bar
                            // shows again.
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                            rememberSpot.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaching and then attaching rebuilds the view through onCreateView. commitNow applies this
     * synchronously, and exceptions, such as a commit after state is saved, are printed and
     * ignored.
     */
    public void reloadFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        try {
            fragmentManager.beginTransaction().detach(this).attach(this).commitNow();
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
