/*
 * Shows a swipeable pager of feed items (articles, web pages, galleries, ads) opened from a feed,
 * the saved list, search results or a module, with an optional PDF edition view, clipping, save
 * and share actions, and a paywall call-to-action with a timed-unlock countdown. onCreate builds
 * the menus list and start position for the chosen source, trims it by metering, ads, headers and
 * lock state, then initializeView and setAdapter bind it to the ViewPager and toolbar;
 * onCreateOptionsMenu relies on both having run. PDF mode is chosen per item through two persisted
 * identifier lists, and the file comes from a DownloadTask whose callbacks (preExecute,
 * progressUpdate, postExecute, cancleExecute) drive the progress dialog and then setPDFView. The
 * static lastPosition list and feedIdentifier keep a history of visited pager positions across
 * instances for the last-page button, and the countdown's remaining milliseconds are written
 * through PersistentManager on pause and destroy.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.maz.customLayouts.image.MazImageView;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadTask;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pager host and callback target: it listens to its own ViewPager, receives thumbnail taps from
 * ThumbnailAdapter through PageTapListener, serves WebViewPresenter through IWebView, receives the
 * cropped-image save from CustomDialog, and gets DownloadTask progress through Coroutine.
 */
public class WebViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PageTapListener, IWebView, CustomDialog.OnSaveCroppedImage, Coroutine
{
    PDFView pdfView;
    WebViewPresenter presenter;
    /**
     * PDF file for the current parent, taken from presenter.getPdfFilePath in initializePdfView;
     * its name keys the saved page in onPause and onSaveInstanceState, and it is handed to the
     * thumbnail adapter.
     */
    private File file;
    ProgressDialog mProgressDialog;
    /**
     * Non-null while a PDF download is running; postExecute sets it back to null on success, and
     * onBackPressed cancels it when downloadComplete is still false.
     */
    DownloadTask downloadTask = null;
    /**
     * Becomes true once the PDF file exists or has finished downloading; onResume and
     * pdfViewCalled keep the CTA and bottom bar hidden while it is false.
     */
    private boolean downloadComplete;
    /**
     * Bundle from onCreate, kept so onResume can read the "FileName" entry and jump to the page
     * stored for that file.
     */
    private Bundle savedInstance;
    public CustomViewPager viewPager;
    private WebViewAdapter adapter;
    private ImageView back, imageViewShareArticle, imageViewCrop, imageViewSaveArticle;
    private LinearLayout tablayout;
    LinearLayout webBottomContainer;
    private RelativeLayout _rootLayout_crop;
    private RelativeLayout _rootLayout_save;
    /**
     * Makes initializePdfView run at most once per activity; the progress dialog's cancel listener
     * sets it back to false when the download never finished, so the next PDF request starts a
     * fresh download.
     */
    private boolean isInitialized = false;
    private boolean isSearch = false;
    private Menu menu;
    /**
     * Items the pager pages through; onCreate, setAdapter, onlyWebviewMenu, onlyCachedArticles and
     * onActivityResult all replace or rewrite it, and every index into it comes from position or
     * viewPager.getCurrentItem().
     */
    private ArrayList<Menu> menus;
    /**
     * Start index into menus; it first holds the intent's index, then each filtering step
     * recomputes it from the tapped item's identifier because removals and insertions shift
     * indexes.
     */
    private int position;
    private boolean showCover;
    /**
     * Lock state of the parent feed, computed in onCreate and forced to true by handleCta; it
     * picks the PDF tap behaviour, thumbnail visibility and the analytics end events.
     */
    public boolean isLocked;
    private boolean showContent;
    private boolean isShowHome;
    private Menu parent;
    public Book book;
    /**
     * Item the user tapped, from the "menu" extra; its identifier locates position again after
     * every rewrite of menus, both in onCreate and in onActivityResult.
     */
    Menu tappedMenu;
    private String mazIdIdentifier;
    /**
     * Table-of-contents URL of the parent; the contents action passes it to the presenter, and the
     * contents item stays hidden when it is null or empty.
     */
    private String content_deep_url = null;
    CenterLayoutManager horizontalLayoutManagaer;
    public boolean isComeFromSearch = false;
    public boolean isComeFromSaveFragment = false;
    public boolean isFromModuleFragment = false;
    public boolean isArticleSwipe = false;

    private boolean isComingFromDeepLink = false;

    private PowerManager.WakeLock mWakeLock;
    private ProgressBar progress;
    private View bottomLine;
    AppBarLayout appBarLayout;
    private boolean showCounter;
    private RelativeLayout mRootLayoutCrop, mRootLayoutSave, mRootLayoutShare;
    private Toolbar toolbar;
    /**
     * Remaining milliseconds from the most recent FeedCountDown tick;
     * persistTimeOnSharedPreference stores it so the next visit resumes the countdown from there.
     */
    private long persistTime;
    private RelativeLayout relativeLayoutShareIconContainer;
    private LinearLayout linearInnerTabLayout;
    View tabBarShadowView;
    private TextView pdfTitle = null;
    private ImageView pdfIcon = null;
    /**
     * Thumbnail index to scroll to when handleTouch slides the strip back in; -1 means no scroll.
     */
    public int thumbnailPosition = -1;
    /**
     * Tint for the share, crop and save icons: the feed's secondary colour when set, else the
     * app's secondary theme colour.
     */
    private int secondary = 0;
    private boolean isSaveSectionEmpty = true;
    private RelativeLayout relLay_toolBar_contentNav;
    private MazImageView toolBar_contentNav_logo;
    private TextView toolBar_contentNav_title;
    /**
     * First PDF page to open, read by getLastPage in setPDFView and reused to place the thumbnail
     * strip.
     */
    private int defaultPage = 0;

    /**
     * Builds the pager list for one of four sources (module, saved items, a feed or search
     * results), then resolves the parent feed, sets up the views and decides whether the PDF view
     * opens first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        savedInstance = savedInstanceState;
        presenter = new WebViewPresenter(this);

        // Hides the save overlay layout at start so it is not shown before a save action happens.
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));

        // Static flags in AppConstants shared with other screens: this screen marks itself as the
        // source and re-enables both the registration and subscription walls for this visit.
        AppConstants.isComeFromWebvieActivity = true;
        AppConstants.isAlreadyShowedRegisterationWall=false;
        AppConstants.isAlreadyShowedSubscritpionWall=false;

        thumbnailRecyclerView = findViewById(R.id.webThumbnailRecyclerView);
        _rootLayout_save = findViewById( R.id._rootLayout_save );
        _rootLayout_crop = findViewById( R.id._rootLayout_crop );
        appBarLayout = findViewById(R.id.appBar);
        webBottomContainer=findViewById(R.id.webBottomContainer);
        bottomLine = findViewById(R.id.bottomLine);
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        mPurchaseHelper = PurchaseHelper.getInstance();
        // Resets the shared result flag that showAudioPlayer reads; with 0 it takes its default
        // resume branch rather than the removal (2) or play (1) branches that onActivityResult
        // sets for request codes 65 and 85.
        AppConstants.onActivityResult = 0;

        Intent intent = getIntent();
        if (intent != null) {
            // Extras chosen by the opening screen; a missing boolean extra defaults to false, so
            // with none of isSave, isSearch or isFromModule the feed branch below runs.
            tappedMenu =  (Menu) intent.getSerializableExtra("menu");
            position = intent.getIntExtra("position", 0);
            mazIdIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
            isComingFromDeepLink = intent.getBooleanExtra( "isComingFromDeepLink", false );
            isComeFromSaveFragment = intent.getBooleanExtra("isSave",false);
            isComeFromSearch = intent.getBooleanExtra("isSearch",false);
            isFromModuleFragment = intent.getBooleanExtra("isFromModule",false);

        }

        if (isFromModuleFragment){

             // Module source: the caller passes the whole list in the "menus" extra and the item
             // at the intent's position opens first; with no extra, menus stays empty and
             // setAdapter is skipped later.
             menus = new ArrayList<>();
            if (intent != null && intent.getSerializableExtra("menus") != null) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");


                if (!AppUtils.isEmpty(menus)){
                    menu=menus.get(position);
                }



            }

        } else {
            if (isComeFromSaveFragment){

                menus = new ArrayList<>();


                // Metering applies only to readers with neither a secret code nor a subscription,
                // and only when the saved list has an item at position; then the list is the one
                // MeteringManager.getPostListOfMenuItem derives from the saved list and position.
                if (MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber() && !AppUtils.isEmpty(CachingManager.getSaveItemList())
                        && !AppUtils.isEmpty(CachingManager.getSaveItemList().get(position))){
                    String identifier = CachingManager.getSaveItemList().get(position).getIdentifier();

                    menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSaveItemList(),position);
                    // The derived list can start at another index, so the opened item is found
                    // again by identifier; -1 (not found) falls back to the first item.
                    position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                    if (position == -1){
                        position = 0;
                    }


                } else {


                    // Without metering the whole saved list is paged; an empty or null saved list
                    // leaves menus empty.
                    ArrayList<Menu> saveItems =CachingManager.getSaveItemList();

                    if (!AppUtils.isEmpty(saveItems)){
                        menus.addAll(saveItems);
                    }


                }

                // Audio items cannot be paged here and are dropped. If any were dropped, position
                // is remapped by the identifier of the item it pointed to.
                if (menus != null && menus.size() != getFilteredMenuList(menus).size()){
                    isSaveSectionEmpty = false;
                    String identifier = menus.get(position).getIdentifier();
                    menus = getFilteredMenuList(menus);

                    position = AppUtils.getPositionByIdentifierForMenus(menus,identifier);
                    if (position == -1){
                        position = 0;
                    }

                }

                // Guards against an empty list after filtering; menu stays null then and
                // initializeView skips the adapter.
                if (menus!=null&&!menus.isEmpty()){
                    menu=menus.get(position);
                }


            } else if (!isComeFromSearch) {
                // Setup stops here when no tapped item was passed; the layout is already set but
                // nothing below runs.
                if (tappedMenu == null)
                    return;
                    // The item behind mazIdIdentifier, if any, and the tapped item's parent feed;
                    // when there is no parent and that item is not a feed of the type MazIdUtils
                    // recognises, setup stops.
                    Menu MazIdMenu = AppFeedManager.getItem(mazIdIdentifier);
                    Menu mParent=AppFeedManager.getParent(tappedMenu.getIdentifier());
                    if (mParent==null && !MazIdUtils.isMazIdFeedType(MazIdMenu,false))
                        return;

                if (MazIdUtils.isMazIdFeedType(MazIdMenu,false)){
                    // Pages through the items MazIdUtils.getMazIdFeedItems returns;
                    // onlyWebviewMenu(true) still reads the intent's position at this point, then
                    // position is looked up again by identifier.
                    menus = MazIdUtils.getMazIdFeedItems(MazIdMenu);

                    onlyWebviewMenu(true);
                    int index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                    position = index;
                    index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                    position = index;
                    // Ads are interleaved only when the app has ads enabled, the screen was not
                    // opened from a deep link and the parent allows ads; otherwise a copy is made
                    // so the later steps never change the list AppFeedManager returned.
                    if (Utils.hasDfpAdEnabledApp() && !isComingFromDeepLink && mParent != null && mParent.isShowAd()) {
                        menus = AppUtils.getItemNAdList(menus);
                    } else {
                        menus = new ArrayList<>(menus);
                    }
                    // Header rows are removed, which shifts indexes (an item at 4 with one header
                    // before it moves to 3), so the tapped item is found again by identifier
                    // before menu is taken.
                    menus = AppUtils.getNoHeaderList(menus,position).getMenus();
                    index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                    position = index;
                    menu = menus.get(index);
                } else {
                    // Metered path: with the app-variant flag set, metering applies to every
                    // non-subscriber without a secret code; otherwise it applies only when
                    // metering exists and the parent is locked.
                    if ((AppConstants.isBloomberg() && MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber())
                            || ((MeteringManager.isMeteringExist() && mPurchaseHelper.isLocked(mParent)))) {
                        menus = (AppFeedManager.getMenus(mParent.getIdentifier()));
                        int index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                        position = index;
                        NoHeaderMenuList susbcribedList;
                        if (Utils.hasDfpAdEnabledApp() && !isComingFromDeepLink && mParent.isShowAd()) {
                            susbcribedList =  AppUtils.getNoHeaderList(AppUtils.getItemNAdList(menus),position);
                        } else {
                            susbcribedList =  AppUtils.getNoHeaderList(new ArrayList<>(menus),position);

                        }

                        menus = susbcribedList.getMenus();
                        position = position - susbcribedList.getHeaderCount();
                        position = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                        // The derived metered list is searched again for the tapped item; if it is
                        // missing the first item is used, and a -1 with an empty list leaves menu
                        // null.
                        menus = MeteringManager.getPostListOfMenuItem(menus, position);
                        index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                        position = index;
                        if (position == -1 && menus.size() > 0) {
                            position = 0;
                        }

                        // Any failure reading the chosen item is logged and swallowed, leaving
                        // menu unchanged.
                        try {
                            if (position > -1) {
                                menu = menus.get(position);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("", "");
                        }


                    } else {

                        // Unmetered feed path: the parent's full list with optional ads and no
                        // headers, positioned on the tapped item.
                        menus = (AppFeedManager.getMenus(mParent.getIdentifier()));

                        int index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                        position = index;
                        if (Utils.hasDfpAdEnabledApp() && !isComingFromDeepLink && mParent.isShowAd()) {
                            menus = AppUtils.getItemNAdList(menus);
                        } else {
                            menus = new ArrayList<>(menus);
                        }

                        menus = AppUtils.getNoHeaderList(menus,position).getMenus();
                        index = MeteringManager.getPositionForMenu(menus,tappedMenu.getIdentifier());
                        position = index;
                        menu = menus.get(index);

                    }
                }




                // A parent with an hpub URL marks the menu flag and loads the book from the
                // external folder "Hpubs/<parent identifier>".
                if (mParent!=null&&mParent.getHpubUrl()!=null&&!mParent.getHpubUrl().isEmpty()){
                    showMenu = true;

                    book = AppUtils.getBook(FileManager.getFolderOnExternalDirectory("Hpubs/" + mParent.getIdentifier()).getAbsolutePath());
                }
                // Copies the parent's navigation flags; they are set again below from the parent
                // of the item finally chosen.
                if (mParent!=null) {
                    showCover=mParent.isShowCover();
                    content_deep_url=mParent.getTocCustomUrl();
                    isShowHome=mParent.isShowHome();
                    showContent=mParent.isShowContent();
                }

            }
            else {
                // Search source: the parent of the search result at position decides the metering
                // check, using the same rule as the feed path.
                menus = new ArrayList<>();
                isSearch = true;
                Menu parent = null;
                if (!AppUtils.isEmpty(CachingManager.getSearchResult()) && position < CachingManager.getSearchResult().size() && !AppUtils.isEmpty(CachingManager.getSearchResult().get(position))){
                    parent = AppFeedManager.getParent(CachingManager.getSearchResult().get(position).getIdentifier());
                }

                if ((AppConstants.isBloomberg() && MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber())
                        || ((MeteringManager.isMeteringExist() && parent != null && mPurchaseHelper.isLocked(parent)))) {


                    // The metered list is derived from the cached search results and position,
                    // then the opened item is found again by identifier; if position is out of
                    // range, the first item opens.
                    if (!AppUtils.isEmpty(CachingManager.getSearchResult()) && position < CachingManager.getSearchResult().size()){
                        String identifier = CachingManager.getSearchResult().get(position).getIdentifier();


                        menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSearchResult(),position);
                        position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);

                    } else {
                        position = 0;
                    }

                    if (position == -1){
                        position = 0;
                    }

                }else {

                    ArrayList<Menu> searchResult = CachingManager.getSearchResult();
                    if (!AppUtils.isEmpty(searchResult)) {
                        menus.addAll(searchResult);
                    }

                    // Unmetered search keeps only readable item types; with isMazId false, the
                    // single-item case in onlyWebviewMenu applies only to a locked, unexpired
                    // parent.
                    onlyWebviewMenu(false);
                }

                if (!menus.isEmpty()) {
                    menu=menus.get(position);
                }
            }
        }
        // Cached app feed, read later by initializeView and setAdapter for colours and by
        // setSectionHeading for the fallback logo.
        mFeed = CachingManager.getAppFeed();
        if (menu != null) {
            // Resolves the parent from the item that will open first, which can differ from
            // tappedMenu's parent after filtering; its title becomes the activity title and its
            // flags override the earlier ones.
            parent = AppFeedManager.getParent(menu.getIdentifier());
            if (parent != null) {
                setTitle(parent.getTitle());
                showCover=parent.isShowCover();
                content_deep_url=parent.getTocCustomUrl();
                isShowHome=parent.isShowHome();
                showContent=parent.isShowContent();
            }


        }

        // Lock state of the resolved parent; isLocked is called even when parent is null.
        isLocked = mPurchaseHelper.isLocked(parent);

        // initializeView binds back, the pager and the adapter, so it has to run before the
        // listener below and before lastPosition reads the current item.
        initializeView();

        back.setOnClickListener(this);

        pdfFrame = (RelativeLayout) findViewById(R.id.webPdfFrame);
        pdfView = findViewById(R.id.pdfView);

        // A parent with a PDF URL opens straight in PDF mode when the matching device flag is set
        // (phone or tablet), except for items opened from the saved list.
        if (parent != null && parent.getPdfUrl()!=null &&
                !parent.getPdfUrl().equals("")){
            if (AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView() && !isComeFromSaveFragment) {
                showPdfView();
            }else if (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView() && !isComeFromSaveFragment){
                showPdfView();
            }
        }


        // Records the first unlocked visit to a locked feed: the event is sent once, and the
        // identifier is appended to the comma-joined consumed list, so a list "a" becomes "a,b"
        // and later visits skip the event.
        if (parent != null && parent.isLocked() && !isLocked
                && !PersistentManager.isIdInList(PersistentManager.getConsumedFeed(), parent.getIdentifier()))
        {
            GoogleAnalyaticHandler.sendMazInternalEvent(parent);
            PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }

        // The static history is kept only while the same feed is reopened; a different feed
        // identifier, or a saved-list visit after a feed, clears it before the current item is
        // pushed.
        if (parent != null) {
            if (!isComeFromSaveFragment && !AppUtils.isEmpty(feedIdentifier) && !feedIdentifier.equalsIgnoreCase(parent.getIdentifier())){

                lastPosition.clear();


            } else if (isComeFromSaveFragment && !feedIdentifier.equals("save")){

                lastPosition.clear();
            }

            // Pushes the current item only when it is not already on top, so repeated visits do
            // not duplicate entries.
            if (!lastPosition.isEmpty()){
                if (lastPosition.get(lastPosition.size()-1) != viewPager.getCurrentItem()){

                    lastPosition.add(viewPager.getCurrentItem());

                }

            }else {
                lastPosition.add(viewPager.getCurrentItem());

            }



        }




        // On phones, hides the content-nav logo and title when cover, home and contents are all
        // available, or for saved items.
        if (AppUtils.isSmartPhone(this) && ((showCover && isShowHome && showContent && content_deep_url != null && !content_deep_url.isEmpty()) || isComeFromSaveFragment)) {

            if (toolBar_contentNav_logo != null){
                toolBar_contentNav_logo.setVisibility(View.GONE);
                toolBar_contentNav_title.setVisibility(View.GONE);
            }

        }

        GenericUtilsKt.logVelsarixActivityTrack(menu, parent);



    }

    /**
     * Returns a new list of the non-empty entries that are not audio, keeping their order; the
     * input list is left unchanged.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus) {

        ArrayList<Menu> filtredMenuList = new ArrayList<>();
        for (Menu menu : menus) {
            if (!AppUtils.isEmpty(menu)){
                if (!"audio".equalsIgnoreCase(menu.getType()))
                    filtredMenuList.add(menu);
            }
        }

        return filtredMenuList;
    }

    /**
     * Inflates the toolbar actions, wires each one and sets their visibility from the parent's
     * flags, the PDF and text mode lists and the source of the screen; it relies on adapter and
     * viewPager from setAdapter.
     */
    @Override public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        text = menu.findItem(R.id.text);
        cover = menu.findItem(R.id.cover);
        content = menu.findItem(R.id.contents);
        home = menu.findItem(R.id.home);
        MenuItem pdf = menu.findItem(R.id.pdf);
        last = menu.findItem(R.id.back);

        // Each item uses a custom action view, so clicks are set on those views; pdfTitle's text
        // later tells pdfViewCalled which mode is showing.
        pdfTitle = pdf.getActionView().findViewById(R.id.txt_pdf);
        pdfIcon = pdf.getActionView().findViewById(R.id.iv_pdf);

        ImageView iv_websiteMenuText = text.getActionView().findViewById(R.id.iv_text);
        TextView txt_webTitle = text.getActionView().findViewById(R.id.txt_text);

        ImageView iv_websiteMenuCover = cover.getActionView().findViewById(R.id.iv_cover);
        TextView txt_webCover = cover.getActionView().findViewById(R.id.txt_cover);

        ImageView iv_websiteMenuContent = content.getActionView().findViewById(R.id.iv_contents);
        TextView txt_webContents = content.getActionView().findViewById(R.id.txt_contents);

        ImageView iv_websiteMenuHome = home.getActionView().findViewById(R.id.iv_home);
        TextView txt_webHome = home.getActionView().findViewById(R.id.txt_home);

        ImageView iv_websiteMenuBack = last.getActionView().findViewById(R.id.iv_back);
        TextView txt_webBack = last.getActionView().findViewById(R.id.txt_back);

        // Applies the light-theme colours to every action's label and icon.
        ColorUtils.setLightThemeColors(txt_webTitle,iv_websiteMenuText,null,null);

        ColorUtils.setLightThemeColors(txt_webCover,iv_websiteMenuCover,null,null);

        ColorUtils.setLightThemeColors(txt_webContents,iv_websiteMenuContent,null,null);

        ColorUtils.setLightThemeColors(txt_webHome,iv_websiteMenuHome,null,null);

        ColorUtils.setLightThemeColors(pdfTitle,pdfIcon,null,null);

        ColorUtils.setLightThemeColors(txt_webBack,iv_websiteMenuBack,null,null);


        // The text-size action appears only when the current page has a web fragment and the
        // opened item is an article, web or hpub item.
        if (adapter.getWebViewFragment(viewPager.getCurrentItem()) == null) {
            text.setVisible(false);
        } else if ("article".equalsIgnoreCase(this.menu.getType()) ||  "web".equalsIgnoreCase(this.menu.getType()) || "hpub".equalsIgnoreCase(this.menu.getType())) {
            text.setVisible(true);
        } else {
            text.setVisible(false);
        }


        // Opens a bottom sheet with three text sizes for the current page's WebView;
        // onPageScrollStateChanged resets the zoom to 100 when paging stops, so a chosen size
        // lasts for one page.
        text.getActionView().setOnClickListener((View view) -> {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
            View sheetView = LayoutInflater.from(this).inflate(R.layout.view_text_font_sizes, (ViewGroup) getWindow().getDecorView().getRootView(), false);
            mBottomSheetDialog.setContentView(sheetView);

            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

            TextView txt_small = mBottomSheetDialog.findViewById(R.id.txt_small);
            TextView txt_normal = mBottomSheetDialog.findViewById(R.id.txt_normal);
            TextView txt_large = mBottomSheetDialog.findViewById(R.id.txt_large);

            WebViewFragment mWebViewFragment = adapter.getWebViewFragment(viewPager.getCurrentItem());

            // 100 percent is the WebView default text zoom and is assumed when no fragment or
            // WebView is present.
            int textSize = 100;
            if (mWebViewFragment != null && mWebViewFragment.webView != null) {
                textSize = mWebViewFragment.webView.getSettings().getTextZoom();
            }

            if (txt_small != null && txt_normal != null && txt_large != null) {
                // Bolds the option matching the current zoom; any zoom other than 75, 100 or 150
                // leaves none bold.
                if (textSize == 75) {
                    txt_small.setTypeface(null, Typeface.BOLD);
                } else if (textSize == 100) {
                    txt_normal.setTypeface(null, Typeface.BOLD);
                } else if (textSize == 150) {
                    txt_large.setTypeface(null, Typeface.BOLD);
                }

                txt_small.setOnClickListener((View small) -> {
                    if (mWebViewFragment != null && mWebViewFragment.webView != null) {
                        mWebViewFragment.webView.getSettings().setTextZoom(75);
                    }
                    mBottomSheetDialog.cancel();

                });

                txt_normal.setOnClickListener((View normal) -> {
                    if (mWebViewFragment != null && mWebViewFragment.webView != null) {
                        mWebViewFragment.webView.getSettings().setTextZoom(100);
                    }
                    mBottomSheetDialog.cancel();

                });

                txt_large.setOnClickListener(v -> {
                    if (mWebViewFragment != null && mWebViewFragment.webView != null) {
                        mWebViewFragment.webView.getSettings().setTextZoom(150);
                    }
                    mBottomSheetDialog.cancel();


                });
            }
            // Sets the peek height to the sheet's measured height once shown, so the collapsed
            // sheet already shows all three options.
            mBottomSheetDialog.setOnShowListener((DialogInterface dialogInterface) -> bottomSheetBehavior.setPeekHeight(sheetView.getHeight()));

            mBottomSheetDialog.show();

        });

        // Cover jumps to the first page of the pager.
        cover.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                viewPager.setCurrentItem(0);

            }
        });

        content.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                presenter.performClickOnContentMenuOption(content_deep_url);

            }
        });

        // Records the parent as the last feed before going home, so the lastPosition history
        // survives when this feed is reopened.
        home.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {


                if (parent != null) {
                    feedIdentifier = parent.getIdentifier();
                }

                presenter.performClickOnHomeMenuOption();

            }
        });

        // Toggles between PDF and text mode, then recomputes the logo margin since the visible
        // actions change.
        pdf.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                pdfViewCalled();

                handleLogoMargin();


            }
        });

        last.setVisible(isEnableLastPage());


        // Goes back one step in the history: with [2,5,7] it opens 5 and leaves [2,5]; with [2,5]
        // it opens 2, empties the list and hides the button.
        last.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {


                WebViewFragment mWebViewFragment = adapter.getWebViewFragment(viewPager.getCurrentItem());
                // Makes the current fragment's remember-spot marker visible before leaving the
                // page.
                if (mWebViewFragment != null) {
                    mWebViewFragment.rememberSpot.setVisibility(View.VISIBLE);
                }
                if (lastPosition != null && lastPosition.size() > 1) {
                    int pos = lastPosition.get(lastPosition.size()-2);

                    GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch,isArticleSwipe);
                    int temp = lastPosition.size();
                    lastPosition.remove(lastPosition.size()-1);
                    if (temp == 2){
                        lastPosition.remove(0);
                        last.setVisible(false);
                    }

                    viewPager.setCurrentItem(pos);
                    viewPager.setPagingEnabled(true);

                }
                else {
                    last.setVisible(false);
                }

            }
        });

        // Visibility rules: cover, home and contents follow the parent flags, contents also needs
        // a table-of-contents URL, and PDF needs a PDF URL.
        if (!showCover){
            cover.setVisible(false);
        }

        if (parent != null && (!showContent || parent.getTocCustomUrl() == null || parent.getTocCustomUrl().isEmpty())) {
            content.setVisible(false);
        }

        if (!isShowHome){
            home.setVisible(false);
        }


        if (parent != null && (parent.getPdfUrl() == null ||
                parent.getPdfUrl().isEmpty())){
            pdf.setVisible(false);
        }


        // The last-page action needs at least two history entries and the resource flag checked by
        // isEnableLastPage.
        if (lastPosition != null &&  lastPosition.size() >1) {
            last.setVisible(isEnableLastPage());
        }else {
            last.setVisible(false);
        }



        // PDF mode applies when the device's default-PDF flag is set (phone flag on phones, tablet
        // flag on tablets) or the current item is in the persisted PDF list; an item in the text
        // list keeps text mode.
        if (((parent != null)&&(!AppUtils.isSmartPhone(this) || parent.isPhoneIsDefaultPDFView())&&(AppUtils.isSmartPhone(this)  || parent.isPadIsDefaultPDFView()) || !AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) && pdfTitle!=null && pdfView!=null){



            if (AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) || (!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && !PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier()))) {

                    // In PDF mode the button offers a switch back to text, and the navigation
                    // actions are hidden.
                    pdfTitle.setText(R.string.text_text);
                pdfIcon.setImageResource(R.drawable.text_icon);

                last.setVisible(false);
        home.setVisible(false);
        content.setVisible(false);
        cover.setVisible(false);
        text.setVisible(false);
            }

        }


        // An item the reader last viewed as PDF reopens in PDF mode.
        if (!AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())){

            showPdfView();

        }



        Menu  MazIdMenu = AppFeedManager.getItem(mazIdIdentifier);
        // Saved, search and feed-type items from MazIdUtils hide all navigation actions; saved and
        // those feed-type items also hide PDF.
        if (isComeFromSaveFragment || isComeFromSearch || MazIdUtils.isMazIdFeedType(MazIdMenu,false)){

            if(isComeFromSaveFragment || MazIdUtils.isMazIdFeedType(MazIdMenu,false)){
                pdf.setVisible(false);
            }

        last.setVisible(false);
        home.setVisible(false);
        content.setVisible(false);
        cover.setVisible(false);
        text.setVisible(false);

        }

        // Recomputed here because the logo margin depends on which actions ended up visible.
        handleLogoMargin();


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Binds the content-nav bar views, colours the title and back icon, then fills the bar from
     * the parent's settings.
     */
    private void setContentNavBar(Menu m) {

        relLay_toolBar_contentNav = findViewById( R.id.relLay_toolBar_contentNav );
        toolBar_contentNav_logo = findViewById( R.id.toolBar_contentNav_logo );
        toolBar_contentNav_title = findViewById( R.id.toolBar_contentNav_title );
        ColorUtils.setLightThemeColors( toolBar_contentNav_title, back, null, null );

        setSectionHeading(m);
    }

    @Override public boolean onPrepareOptionsMenu(android.view.Menu menu) {


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the mini player in step with playback on resume: adds it when audio plays and none is
     * shown, applies the result of a returning activity, or removes the margin when nothing plays.
     */
    private void showAudioPlayer(){

        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();

            // A new player slides in from the bottom over 300 ms; the state-loss-tolerant commit
            // allows this after state is saved.
            PlayerFragment fragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            fragment.setEnterTransition(transition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, fragment).commitAllowingStateLoss();
        }else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {

            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // The flag comes from onActivityResult: 2 removes the player, 1 resumes play without
            // the flag passed in the delayed branch.
            if (AppConstants.onActivityResult == 2){
                removePlayerFragment();
            }else if (AppConstants.onActivityResult == 1 ){
                if (finalPlayerFragment!=null){
                        finalPlayerFragment.play(false);

                }


            }else {

                // This if-else condition is used to handle state management for the audio player when the app is resumed.

                if (finalPlayerFragment!=null){
                    // The 500 ms delay runs before the application's playing and to-be-resumed
                    // flags are read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()){
                                if (MyApplication.isIsToBeResumed()){

                                    finalPlayerFragment.play(true);

                                }else {

                                    finalPlayerFragment.pause(true);
                                }

                            }else {
                                finalPlayerFragment.play(true);

                            }

                        }
                    },500);

                }

            }



        }else {
            removePlayerMargin();
        }


    }

    /**
     * True when a fragment occupies the player frame; the cast has no effect on the null test.
     */
    public boolean isPlayerFragmentPresent() {

        return (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) != null;

    }

    /**
     * Lifts the bottom container by 62 dp so the mini player does not cover it; removePlayerMargin
     * sets it back to 0.
     */
    private void addAudioPlayerMargin() {

        RelativeLayout layout = findViewById(R.id.rel_bottom);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.bottomMargin = Math.round(AppUtils.dipToPixels(this, 62));
        layout.setLayoutParams(mlp);
        layout.requestLayout();

    }

    private void removePlayerMargin() {

        RelativeLayout layout = findViewById(R.id.rel_bottom);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        mlp.bottomMargin = Math.round(AppUtils.dipToPixels(this, 0));
        layout.setLayoutParams(mlp);
        layout.requestLayout();
    }

    /** Refreshes the save icon of the page shown, after a save or unsave. */
    public void handleSaveAction() {
        handleSaveStatus(getSelectedMenu());
    }

    /**
     * Saved-list items always show the tick icon; other items are tinted grey for ads and extras
     * and with the theme colour otherwise, before SaveUtils sets the icon from the item's saved
     * state.
     */
    private void handleSaveStatus(Menu currentMenu) {

        if (currentMenu == null) return;

        if (isComeFromSaveFragment){

            imageViewSaveArticle.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_tick_transparent));

        }else {

            if (currentMenu.getType().equalsIgnoreCase("ad") || currentMenu.getType().equalsIgnoreCase("extra")){
                GenericUtilsKt.setColorFilterForImageView(imageViewSaveArticle, Color.GRAY, Mode.SRC_ATOP);
            } else {
                GenericUtilsKt.setColorFilterForImageView(imageViewSaveArticle, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
            }
            SaveUtils.handleSaveStatus(currentMenu, imageViewSaveArticle, this);
        }



    }

    /**
     * Binds the pager, toolbar icons and tint colours, wires touch and click listeners, then
     * builds the adapter when there is something to page.
     */
    private void initializeView() {

        viewPager = findViewById(R.id.web_pager);

        // A swipe past the first or last page is handed to the metering check.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {

                handlingInCaseOfMetering();

            }

            @Override
            public void onSwipeOutAtEnd() {

                handlingInCaseOfMetering();

            }
        });

        initialiseCtaVariable();

        back = (ImageView) findViewById(R.id.webViewBack);
        imageViewShareArticle = findViewById(R.id.imageViewShareArticle);
        imageViewCrop = findViewById(R.id.imageViewCrop);
        imageViewSaveArticle = findViewById(R.id.imageViewSaveArticle);
        tablayout=findViewById(R.id.tablayout);
        mRootLayoutCrop = findViewById(R.id._rootLayout_crop);
        mRootLayoutSave = findViewById(R.id._rootLayout_save);
        mRootLayoutShare = findViewById(R.id._rootLayout_share);
        relativeLayoutShareIconContainer = findViewById(R.id.relativeLayoutShareIconContainer);
        linearInnerTabLayout = findViewById(R.id.linearInnerTabLayout);

        if (mFeed!=null) {
            linearInnerTabLayout.setBackgroundColor(CachingManager.getColor(mFeed.getTabBarColor()));
        }


        if (mFeed!=null&&!TextUtils.isEmpty(mFeed.getSecondaryColor())){
            secondary=CachingManager.getColor(mFeed.getSecondaryColor());
        } else {
            secondary= ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);
        }

        bottomLine.setBackgroundColor(getCtaBorderColor());

        GenericUtilsKt.setColorFilterForImageView(imageViewShareArticle, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
        GenericUtilsKt.setColorFilterForImageView(imageViewCrop, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
        GenericUtilsKt.setColorFilterForImageView(imageViewSaveArticle, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);


        // Each icon turns grey while pressed and gets its tint back on release or cancel;
        // returning false lets the click listener still fire.
        imageViewCrop.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewCrop, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewCrop, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        imageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewShareArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewShareArticle, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        imageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Ads and extras cannot be saved, so their grey tint is not changed on press.
                Menu currentMenu = getSelectedMenu();
                if (currentMenu != null && (currentMenu.getType().equalsIgnoreCase("extra") || currentMenu.getType().equalsIgnoreCase("ad")))
                    return false;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewSaveArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(imageViewSaveArticle, AppConstants.isBloomberg() ? Color.WHITE : secondary, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        imageViewCrop.setOnClickListener(this);
        imageViewShareArticle.setOnClickListener(this);
        imageViewSaveArticle.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);




        // Clippings are controlled by the AppConfig flag, which hides both the crop icon and its
        // container.
        if (AppConfig.kEnableClippings) {
            imageViewCrop.setVisibility(View.VISIBLE);
            mRootLayoutCrop.setVisibility(View.VISIBLE);
        } else {
            imageViewCrop.setVisibility(View.GONE);
            mRootLayoutCrop.setVisibility(View.GONE);
        }
        // Uses menu directly because the pager has no adapter yet, so getSelectedMenu would read
        // index 0 instead of the opened item.
        handleSaveStatus(menu);
        if (menus != null && !menus.isEmpty()) {

            if (parent == null && menu!=null)
                parent = AppFeedManager.getParent(menu.getIdentifier());

            // The parent becomes the item handleCta checks for locking on each resume.
            mCtaMenu = parent;


        }
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        }

        // Turns off dragging of the app bar itself; expandToolbar and collapseToolBar still move
        // it through this behaviour.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        params.setBehavior(behavior);

    }

    /**
     * Filters to offline-readable items when there is no connection, then creates the adapter at
     * position and sets up the toolbar, content-nav bar and app bar colour.
     */
    private void setAdapter() {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            onlyCachedArticles();


            // Offline filtering can change position, so menu is taken again when the index is in
            // range.
            if (menus != null && position > -1 && position < menus.size()) {
                menu=menus.get(position);
            }
        }

        adapter = new WebViewAdapter(getSupportFragmentManager(), menus, menu,mazIdIdentifier);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar,this);

        setContentNavBar(menu);

        if (mFeed!=null)
            appBarLayout.setBackgroundColor(CachingManager.getPrimaryColor(mFeed,this));
        else
            appBarLayout.setBackgroundColor(CachingManager.getMazDefaultColor(this));

        // Setting the action bar is what brings onCreateOptionsMenu, so the adapter and pager are
        // ready before it.
        setSupportActionBar(toolbar);




    }

    @Override
    public ArrayList<Menu> getMenuList() {
        return menus;
    }

    /**
     * Item on the current pager page; menus must be non-empty and the pager must have an adapter.
     */
    @Override
    public Menu getSelectedMenu() {

        int index = viewPager.getCurrentItem();
        return menus.get(index);
    }

    /**
     * Same lookup as getSelectedMenu; used by the crop result to pass the current item's URL and
     * title.
     */
    public Menu getModel() {

        int index = viewPager.getCurrentItem();


        return menus.get(index);

    }

    /**
     * Download cancelled: releases the wake lock, closes the progress dialog and deletes the
     * partial PDF for the parent.
     */
    @Override
    public void cancleExecute() {


            // WakeLock.release throws when the lock is no longer held; the empty catch keeps that
            // from stopping the cleanup.
            try{
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
            }catch (Exception e){
            }


        mProgressDialog.dismiss();
        presenter.deletaPdfFile(parent.getIdentifier());
    }

    /**
     * Download finished: a non-null result deletes the file and stops; null opens the downloaded
     * file and marks the download complete.
     */
    @Override
    public void postExecute(String result) {

            try{
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
            }catch (Exception e){
            }

        if (result != null) {
            presenter.deletaPdfFile(parent.getIdentifier());
            return;
        }else {
            setPDFView(presenter.getPdfFilePath(parent.getIdentifier()),savedInstance);
            downloadTask = null;
            downloadComplete = true;

        }

    }

    /**
     * Download starting: holds a partial wake lock so the CPU keeps running with the screen off,
     * hides the tab bar while a countdown is running, and shows the progress dialog unless
     * finishing.
     */
    @Override
    public void preExecute()
    {

            try{
                //obtain a wake lock
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();

                if (feedCountDown!=null) {
                    ctaHandlingInCaseOfBloomberg();

                    tablayout.setVisibility(View.GONE);
                }
                if (!WebViewActivity.this.isFinishing())
                    mProgressDialog.show();

            }catch (Exception e){
                Log.d("preExecute", "preExecute: ");
            }


    }

    /**
     * Coroutine callback; this screen does no work in it and returns null.
     */
    @Override public String run(String[] params) {

        return null;
    }

    /**
     * Returns the given result code to the caller and closes the screen.
     */
    @Override
    public void setWebResult(int result) {
        setResult(result);
        finish();
    }
    
    @Override public void progressUpdate(int progress) {

        // initializePdfView creates the dialog as indeterminate, so it is made determinate on the
        // first update.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // The download fills only the first half of the bar: progress = 80 shows 40. The render
        // step in onInitiallyRendered then counts on from 50 to 100.
        mProgressDialog.setProgress(progress/2);

    }

    /**
     * Jumps the pager to the index the presenter asks for.
     */
    @Override
    public void setCurrentItem(int position) {

        viewPager.setCurrentItem(position);

    }

    @Override public void showAlertDialog(int stringId) {
        String message = getResources().getString(stringId);
        UiUtil.showAlertDialog(WebViewActivity.this, message, false, "");
    }

    /**
     * Closes the full player first, then records analytics and the last-viewed deep link, steps
     * back in the WebView history, and only then cancels any PDF download and leaves.
     */
    @Override
    public void onBackPressed() {

        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);

        // A full-screen player is collapsed instead of leaving the screen.
        if (playerFragment!=null && playerFragment.isFullPlayerView()){
            playerFragment.hideFullPlayerView();
            return;
        }

        try {

            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch,isArticleSwipe);
            GoogleAnalyaticHandler.setArticleLinkOpenViewEndTimeEvent();

            // Stores the feed for the history check in onCreate; saved items and a null parent use
            // the "save" marker.
            if (null != parent && !isComeFromSaveFragment) {
                feedIdentifier = parent.getIdentifier();
            } else {
                feedIdentifier = "save";
            }

            setResult(Activity.RESULT_OK);
            if (AppConstants.currDeeplinkMenu != null && AppConstants.currDeeplinkMenu.isLastViewed()) {

                String url = AppConstants.currDeeplinkMenu.getCustomUrl();
                if (url == null || url.isEmpty()) {
                    if (menus != null && !menus.isEmpty()) {

                        url = AppConstants.currDeeplinkMenu.getIdentifier() + "?item=" +
                                menus.get(viewPager.getCurrentItem()).getIdentifier();

                        Menu parent = AppFeedManager.getParent(AppConstants.currDeeplinkMenu.getIdentifier());
                        while (parent != null) {
                            url = parent.getIdentifier() + "/" + url;
                            parent = AppFeedManager.getParent(parent.getIdentifier());
                        }
                        url = "core://item/" + url;
                    }
                }
                String identifierKey = menus.get(viewPager.getCurrentItem()).getIdentifier();
                SharedPreferences sharedPreferences = getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                String deeplink = AppUtils.getDeeplinkUrl(url, identifierKey);
                editor1.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", deeplink);
                editor1.commit();

            }

            // Goes back inside the page's WebView while it has history, except from the bundled
            // error page, which would otherwise be left for a broken page.
            WebViewFragment mWebViewFragment = adapter.getWebViewFragment(viewPager.getCurrentItem());
            if (!AppUtils.isEmpty(mWebViewFragment) && !AppUtils.isEmpty(mWebViewFragment.webView)
                    && !AppUtils.isEmpty(mWebViewFragment.webView.getUrl())
                    && mWebViewFragment.webView.canGoBack() && !mWebViewFragment.webView.getUrl().equalsIgnoreCase("file:///android_asset/myerrorpage.html")) {
                mWebViewFragment.webView.goBack();

            } else {
                // pdfTitle is non-null once the menu exists; an unfinished download is cancelled
                // and its partial file deleted.
                if (pdfTitle != null ) {
                    GoogleAnalyaticHandler.setPdfEndTime(isLocked);
                    if (!downloadComplete && downloadTask != null) {
                        downloadTask.cancel(true);
                        presenter.deletaPdfFile(parent.getIdentifier());
                    }

                }

                   // Stops the PDF render executor before leaving; failures are printed and
                   // ignored.
                   try{
                       if (renderManager!=null)
                           renderManager.shutdownAndAwaitTermination();
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                super.onBackPressed();

            }

        } catch (Exception e) {
            Log.d("TAG", "onBackPressed: " + e.getLocalizedMessage());
            super.onBackPressed();
        }
    }

    /**
     * Static, so it survives between instances; set on back and home, and compared with the next
     * parent in onCreate to keep or clear lastPosition.
     */
    private static String feedIdentifier = "";
    /**
     * Static stack of visited pager positions used by the last-page action; shared by every
     * instance and cleared only when a different feed opens.
     */
    private static ArrayList<Integer> lastPosition = new ArrayList<>();
    

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on each scroll state change: on idle it records history and resets zoom, and every time
     * it refreshes the action visibility, tab bar, save icon and section title for the current
     * item.
     */
    @Override public void onPageScrollStateChanged(int state) {

            // State 0 is the pager's idle state; the current item is pushed only when it differs
            // from the top entry.
            if (state==0){

                if (lastPosition != null && !lastPosition.isEmpty()){
                    if (lastPosition.get(lastPosition.size()-1) != viewPager.getCurrentItem()){

                            lastPosition.add(viewPager.getCurrentItem());

                    }

                }else {
                    lastPosition.add(viewPager.getCurrentItem());
                }

                // Each new page starts at 100 percent text zoom.
                if (adapter.getWebViewFragment(viewPager.getCurrentItem()) != null) {
                    adapter.getWebViewFragment(viewPager.getCurrentItem()).webView.getSettings().setTextZoom(100);
                }

          }

        // last is null until onCreateOptionsMenu has run, hence the check.
        if (lastPosition != null &&  lastPosition.size() >1 && last!=null) {
            last.setVisible(isEnableLastPage());
        }

        if (adapter.getWebViewFragment(viewPager.getCurrentItem()) == null) {
            text.setVisible(false);
        } else {


            if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))){
                Menu modal = menus.get(viewPager.getCurrentItem());
                if ("article".equalsIgnoreCase(modal.getType()) || "web".equalsIgnoreCase(modal.getType()) || "hpub".equalsIgnoreCase(modal.getType())) {
                    text.setVisible(true);
                } else {
                    text.setVisible(false);
                }

            }
        }

        // Ad pages hide the bottom tab bar; other pages show it.
        if (!AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()).getType()) && menus.get(viewPager.getCurrentItem()).getType().equalsIgnoreCase("ad")){
            tablayout.setVisibility(View.GONE);
        }else {
            tablayout.setVisibility(View.VISIBLE);
        }

        handleSaveStatus(menus.get(viewPager.getCurrentItem()));

        // State 1 is dragging: the previous article's view time ends and later end events report
        // the visit as swiped.
        if (state==1){
            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isSearch,isArticleSwipe);
            isArticleSwipe = true;
        }

        // The section title follows the current item only when the content-nav bar shows a title.
        if (toolBar_contentNav_title.getVisibility() == View.VISIBLE) {
            setSectionHeadingTitle(menus.get(viewPager.getCurrentItem()));
        }

        handleLogoMargin();

    }

    /**
     * With metering, each page selection counts a view for that item's parent feed; the current
     * item is read from the pager rather than from the argument.
     */
    @Override
    public void onPageSelected(int position) {

        if (MeteringManager.isMeteringExist() && menus != null) {
            Menu webModal = menus.get(viewPager.getCurrentItem());
            Menu parent = AppFeedManager.getParent(webModal.getIdentifier());
            incrementViewCount(parent, webModal.getIdentifier());
        }
    }

    /**
     * Controlled by the kLastPageButtonEnabled boolean resource.
     */
    private boolean isEnableLastPage(){
        return (getResources().getBoolean(R.bool.kLastPageButtonEnabled));


    }

    /**
     * Registers the purchase receiver (undone in onPause), restores the player, logs time in feed,
     * refreshes the CTA, keeps it hidden while a PDF is pending, and restores the saved PDF page.
     */
    @Override
    protected void onResume() {


        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));

        showAudioPlayer();

        // The time-in-feed start event is sent only when no metering category info is stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            if (menu != null) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, mPurchaseHelper.isLocked(parent) ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)", "", "", "");
            }
        }

        MeteringManager.resetDate(this);

        handleCta(mCtaMenu);



        // While the PDF is still loading the CTA stays hidden; pdfViewCalled or the render
        // callback shows it again once the file is ready.
        if (pdfTitle != null && pdfTitle.getText().equals("Text") && !downloadComplete){

            hideCta();
        }

        if (parent != null && parent.getPdfUrl()!=null &&  !parent.getPdfUrl().equals("")){
            if (AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView() && !isComeFromSaveFragment) {
                if (!downloadComplete) {
                    hideCta();

                }
            } else if (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView() && !isComeFromSaveFragment && !downloadComplete)
                hideCta();
        }


        // Restores the page stored under "page" plus the file name that onSaveInstanceState saved
        // with the bundle.
        if (pdfView != null) {
            if (savedInstance != null && savedInstance.containsKey("FileName")) {
                SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
                int currentPage = pref.getInt("page" + savedInstance.getString("FileName"), 0);
                pdfView.jumpTo(currentPage);
            }
        }
        super.onResume();
    }

    /**
     * Persists the countdown, stores the current PDF page under "page" plus the file name, and
     * unregisters the receiver registered in onResume.
     */
    @Override
    protected void onPause() {

        persistTimeOnSharedPreference();

        if (null != file && null != pdfView) {
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);

        super.onPause();

    }

    /**
     * Countdown for a timed unlock; it ticks once per second as created in
     * showCounterForLockedFeed.
     */
    private class FeedCountDown extends CountDownTimer
    {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When time runs out the parent is marked "Expired", so showCounterForLockedFeed shows the
         * complete text next time, and the screen closes with RESULT_CANCELED.
         */
        @Override
        public void onFinish() {
            //Lock Feed
            Menu feed = AppFeedManager.getParent(menu.getIdentifier());
            PersistentManager.setFeedUnLockedTime(feed.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(viewPager.getCurrentItem()));
            WebViewActivity.this.setResult(Activity.RESULT_CANCELED);
            WebViewActivity.this.finish();
        }

        /**
         * Keeps persistTime current for persistTimeOnSharedPreference and refreshes the
         * remaining-time labels each second.
         */
        @Override
        public void onTick(long millisUntilFinished) {

            persistTime = millisUntilFinished;
            String time = AppUtils.convertSecondsToMinutes(millisUntilFinished);

            SplitterBean split = getRemainingTextData();
            if (split != null && split.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(split.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(split.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(split.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(split.getRightContentPart());
                }
            }
            tv_time_view_price_text.setText(time);

            // The last 60000 ms (one minute) show the time in red.
            if (millisUntilFinished <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left
                .setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text
                .setTextColor(getCtaTextColor());
            }
           setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);

        }
    }

    /**
     * Toggles the current item between PDF and text mode according to pdfTitle's text, records the
     * choice in the persisted PDF and text lists, and switches the visible views and actions; any
     * exception is swallowed.
     */
    public void pdfViewCalled() {

      try{

          // "Pdf" on the button means text mode is showing and PDF is requested.
          if (pdfTitle.getText().equals("Pdf")) {

              viewPager.setVisibility(View.GONE);
              pdfFrame.setVisibility(View.VISIBLE);

              if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))) {

                  // The identifier moves from the text list to the PDF list, so the choice is kept
                  // on the next visit.
                  ArrayList<String> pdfView = PersistentManager.getPdfViewArrayList();
                  if (AppUtils.isEmpty(pdfView)) {
                      pdfView = new ArrayList<>();
                  }

                  if (!pdfView.contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                      pdfView.add(menus.get(viewPager.getCurrentItem()).getIdentifier());
                  }

                  PersistentManager.savePdfViewArrayList(pdfView);

              }

              if (!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())){

                  ArrayList<String> textView = PersistentManager.getTextViewArrayList();
                  textView.remove(menus.get(viewPager.getCurrentItem()).getIdentifier());
                  PersistentManager.saveTextViewArrayList(textView);

              }


              // The PDF view is set up and the download started only on the first switch.
              if (!isInitialized) {
                  initializePdfView();
              }
              pdfTitle.setText(R.string.text_text);
              pdfIcon.setImageResource(R.drawable.text_icon);

              last.setVisible(false);
              cover.setVisible(false);
              content.setVisible(false);
              home.setVisible(false);
              text.setVisible(false);

              _rootLayout_crop.setVisibility(View.GONE);
              _rootLayout_save.setVisibility(View.GONE);
              // Once the file is ready and a countdown runs, the CTA is shown; otherwise it stays
              // hidden.
              if (downloadComplete && feedCountDown != null) {
                  ctaHandlingInCaseOfBloomberg();


              }else {
                  hideCta();
              }

              // The bottom container stays hidden until the download completes.
              if (!downloadComplete) {
                  webBottomContainer.setVisibility(View.GONE);
              }

              GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked,parent);

              return;

          } else {

              // Switching back moves the identifier from the PDF list to the text list.
              if (!AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                  ArrayList<String> pdfView = PersistentManager.getPdfViewArrayList();
                  pdfView.remove(menus.get(viewPager.getCurrentItem()).getIdentifier());
                  PersistentManager.savePdfViewArrayList(pdfView);
              }

              if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))) {

                  ArrayList<String> textView = PersistentManager.getTextViewArrayList();
                  if (AppUtils.isEmpty(textView)) {
                      textView = new ArrayList<>();
                  }

                  if (!textView.contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                      textView.add(menus.get(viewPager.getCurrentItem()).getIdentifier());
                  }

                  PersistentManager.saveTextViewArrayList(textView);

              }

              viewPager.setVisibility(View.VISIBLE);
              pdfFrame.setVisibility(View.GONE);

              // The last-page action comes back only when there are two or more history entries.
              if (lastPosition != null && !lastPosition.isEmpty() && lastPosition.size() > 1) {
                  last.setVisible(isEnableLastPage());
              }
              if (feedCountDown != null) {
                  ctaHandlingInCaseOfBloomberg();
              }

              tablayout.setVisibility(View.VISIBLE);
              webBottomContainer.setVisibility(View.VISIBLE);
              pdfTitle.setText("Pdf");
              pdfIcon.setImageResource(R.drawable.pdf_view);
              _rootLayout_crop.setVisibility(View.VISIBLE);
              _rootLayout_save.setVisibility(View.VISIBLE);

              if (adapter.getWebViewFragment(viewPager.getCurrentItem()) == null) {
                  text.setVisible(false);
              } else {

                  if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))) {

                      Menu modal = menus.get(viewPager.getCurrentItem());
                      if ("article".equalsIgnoreCase(modal.getType()) || "web".equalsIgnoreCase(modal.getType()) || "hpub".equalsIgnoreCase(modal.getType())) {
                          text.setVisible(true);
                      } else {
                          text.setVisible(false);
                      }

                  }
              }

              if (showCover) {
                  cover.setVisible(true);
              }
              if (showContent && content_deep_url != null) {
                  content.setVisible(true);
              }
              if (isShowHome) {
                  home.setVisible(true);
              }


              // When PDF is the default for the device and there is no history yet, the current
              // item becomes its first entry so the last-page action has a base.
              if ((!AppUtils.isSmartPhone(this) || parent.isPhoneIsDefaultPDFView()) && (AppUtils.isSmartPhone(this) || parent.isPadIsDefaultPDFView()) && lastPosition.isEmpty() ) {

                  lastPosition.add(viewPager.getCurrentItem());

              }


              GoogleAnalyaticHandler.setPdfEndTime(isLocked);
          }

      }catch (Exception e){

      }
        }

    /**
     * Loads the PDF into the viewer at the last saved page, wires taps, page changes and errors,
     * and after the first render saves thumbnails and reveals the viewer; with no thumbnails yet
     * the bar counts from 50 to 100 first.
     */
    private void setPDFView(File file, Bundle savedInstance) {


        renderManager = new RenderManager();
        // Read before loading so both the viewer's start page and the thumbnail strip use it.
        defaultPage = getLastPage();
        ProgressDialog pdProgressDialog = null;
        // When thumbnails are already stored, a small transparent spinner covers the load instead
        // of the download bar.
        if (PdfUtils.areThumbnailsPresent(parent.getIdentifier())) {
            pdProgressDialog = ProgressDialog.show(this, null, null, true, false);
            pdProgressDialog.setContentView(R.layout.progress_layout);
            pdProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        }
        ProgressDialog finalPd = pdProgressDialog;


        // Hidden until the first render completes, so a half-drawn page is not shown.
        pdfView.setVisibility(View.INVISIBLE);

        pdfView.useBestQuality(true);
        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);

        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .defaultPage(defaultPage)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Taps are measured as a percentage of screen width: at 1080 px, x=50
                        // gives 4 and goes back a page, x=1020 gives 94 and goes forward; locked
                        // feeds hide thumbnails, while unlocked feeds toggle them with middle
                        // taps.
                        if (isLocked) {

                            thumbnailRecyclerView.setVisibility(View.GONE);
                            int first = (int) (e.getRawX() / AppUtils.getScreenWidthPDF(WebViewActivity.this) * 100);
                            if (first < 7) {
                                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                                return true;
                            } else if (first > 93) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }

                        }
                        else {

                            int first = (int) (e.getRawX() / AppUtils.getScreenWidthPDF(WebViewActivity.this) * 100);
                            if (first < 7) {
                                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                                return true;
                            } else if (first > 93) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }
                            else
                                handleTouch(); }
                        return false;
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(final int page, int pageCount) {

                        // The viewer can call this off the main thread, so the thumbnail scroll is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(pdfView!=null&&thumbnailRecyclerView!=null){
                                    thumbnailRecyclerView.smoothScrollToPosition(page);

                                }
                            }
                        });
                    }
                })
                .onError(new OnErrorListener() {
                    // On a load error only the spinner is dismissed; the download progress dialog
                    // is left as it is.
                    @Override
                    public void onError(Throwable t) {

                        if (finalPd != null && !isFinishing()) {
                            finalPd.dismiss();

                        }
                    }
                })
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .linkHandler(new DefaultLinkHandler(pdfView))
                .pageSnap(true) // snap pages to screen boundaries
                .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                .pageFling(true) // make a fling change only a single page like ViewPager
                .nightMode(false)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {

                        // Thumbnails are generated only once per parent, from the file and start
                        // page.
                        if (!PdfUtils.areThumbnailsPresent(parent.getIdentifier()) && pdfView!=null && menu!=null && file!=null) {

                                PdfUtils.saveThumbnails(pdfView, menu, file, defaultPage, renderManager);

                        }


                        // The bar moves up one point every 500 ms from 50, so it reaches 100 on
                        // the 50th tick and the 51st tick (about 25 s) reveals the viewer, builds
                        // thumbnails, dismisses the dialogs and cancels the timer.
                        if (!PdfUtils.areThumbnailsPresent(parent.getIdentifier()) && mProgressDialog != null && mProgressDialog.isShowing()) {
                            final int[] pdfCurrentPage = {50};
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {


                                @Override
                                public void run() {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                            pdfCurrentPage[0]++;
                                            if (pdfCurrentPage[0] <= 100) {
                                                mProgressDialog.setProgress(pdfCurrentPage[0]);
                                            } else {


                                                pdfView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);

                                                mProgressDialog.dismiss();


                                                timer.cancel();
                                                if (feedCountDown != null) {


                                                        ctaHandlingInCaseOfBloomberg();


                                                }

                                                tablayout.setVisibility(View.VISIBLE);
                                                webBottomContainer.setVisibility(View.VISIBLE);

                                                if (finalPd != null && !isFinishing()) {
                                                    finalPd.dismiss();

                                                }
                                            }
                                        }
                                    });


                                }
                            }, 0, 500);
                        } else {

                            // Thumbnails already exist or the dialog is not showing, so the viewer
                            // is revealed at once.
                            pdfView.setVisibility(View.VISIBLE);

                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            if (feedCountDown != null) {


                                    ctaHandlingInCaseOfBloomberg();


                            }
                            if (finalPd != null && !isFinishing()) {
                                finalPd.dismiss();

                            }
                        }
                    }
                })
                .load();


    }

    /**
     * Removes the bottom margin, releases the player and removes its fragment unless the activity
     * is finishing.
     */
    public void removePlayerFragment() {

        removePlayerMargin();
        PlayerFragment PlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (PlayerFragment != null) {
            PlayerFragment.releasePlayer();
            if (!isFinishing())
                getSupportFragmentManager().beginTransaction().remove(PlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * @return file of saved image
     */
    private File takeScreenshot(View view) {
        try {
            // The bitmap is copied from the drawing cache before the cache is turned off; any
            // failure, including memory errors, returns null.
            view.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            return FileManager.saveImageInTempFile(b, "screenshot");

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    ////////////////////////// Crop Article View ////////////////////////////////

    @Override
    public void cropArticle() {
        // Screenshots the pager and sends it to the crop screen; the result comes back in
        // onActivityResult under Crop.REQUEST_CROP.
        File file = takeScreenshot(viewPager);
        if (file != null) {
            performCrop(file);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param sourceFile file to crop
     */
    private void performCrop(File sourceFile) {

        // A device without a matching crop activity gets a short message instead of a crash.
        try {
            Uri source = Uri.fromFile(sourceFile);
            // Also use original source as destination
            Crop.of(source, source).asSquare().start(WebViewActivity.this);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(WebViewActivity.this, R.string.text_device_no_crop_action, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles returns from other screens: request 60 rebuilds the metered list, 65 and 85 set the
     * player flag, 80 rebuilds from the start, the crop result opens the clipping dialog, and
     * 10003 repeats a save for the current item.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only an OK result while metering exists rebuilds the list; it follows the same source
        // the screen was opened from.
        if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK && MeteringManager.isMeteringExist()) {

                // The returned extras give the position and identifier; the list is derived from
                // the module list of the current item's parent, then positioned by identifier.
                if (isFromModuleFragment){

                    menus = AppFeedManager.getModularMenuList(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());



                    String identifier="";
                    position = 0;

                    if (data != null && data.getExtras() != null){
                        position = data.getExtras().getInt("position", 0);
                        identifier=data.getExtras().getString("identifier");

                    }

                    menus = MeteringManager.getPostListOfMenuItem(menus,position);
                    position = MeteringManager.getPositionForMenu(menus,identifier);

                    if (menus != null && !menus.isEmpty()){
                        setAdapter();
                    } else {
                        return;
                    }


                }
                else  if (isComeFromSaveFragment) {

                    // Saved and search sources restart at the first item of the derived list; an
                    // empty list leaves the current adapter untouched.
                    menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSaveItemList(),position);
                    if (menus != null && !menus.isEmpty()){
                        position = 0;
                        menu=menus.get(position);
                        setAdapter();
                    } else {
                        return;
                    }



                } else if (isComeFromSearch){

                    menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSearchResult(),position);
                    if (menus != null && !menus.isEmpty()){
                        position = 0;
                        menu=menus.get(position);
                        setAdapter();
                    } else {
                        return;
                    }

                }
                else {

                    // Rebuilds the feed list the same way onCreate does (optional ads, no headers,
                    // metering) and reopens on the item that was showing.
                    String ID = menus.get(position).getIdentifier();


                    Menu feedItem = AppFeedManager.getParent(tappedMenu.getIdentifier());
                    ArrayList<Menu> menuList = AppFeedManager.getMenus(feedItem.getIdentifier());

                    menuList = (Utils.hasDfpAdEnabledApp() && !isComingFromDeepLink && feedItem.isShowAd()) ? AppUtils.getItemNAdList(menuList) : new ArrayList<Menu>(menuList);

                    menuList = AppUtils.getNoHeaderList(menuList, position).getMenus();
                    position = AppUtils.getPositionByIdentifierForMenus(menuList, ID);
                    menus = MeteringManager.getPostListOfMenuItem(menuList,position);
                    position = AppUtils.getPositionByIdentifierForMenus(menus, ID);
                    menu = menus.get(position);

                    if (menus != null && !menus.isEmpty()){
                        setAdapter();
                    } else {
                        return;
                    }

                }

            }
        } else if (requestCode == 65 || requestCode == 85) {

            // showAudioPlayer reads this flag on the next resume: 1 resumes playback, 2 removes
            // the player.
            if (resultCode == Activity.RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;


            }
        }
        else if (requestCode == 80) {
            // An OK result reloads the list for the current source and opens its first item;
            // non-OK results change nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (isFromModuleFragment){

                    menus = AppFeedManager.getModularMenuList(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
                    position = 0;
                    menu=menus.get(position);
                    if (menus != null && !menus.isEmpty()){
                        setAdapter();
                    } else {
                        return;
                    }

                } else if (isComeFromSaveFragment){

                    menus = CachingManager.getSaveItemList();
                    if (menus != null && !menus.isEmpty()){
                        position = 0;
                        menu=menus.get(position);
                        setAdapter();
                    } else {
                        return;
                    }



                } else if (!isComeFromSearch){
                    // Same list building as onCreate's unmetered feed path, but starting at index
                    // 0.
                    Menu feedItem = AppFeedManager.getParent(tappedMenu.getIdentifier());
                    ArrayList<Menu> list = new ArrayList<>(AppFeedManager.getMenus(feedItem.getIdentifier()));
                    menus = AppUtils.getNoHeaderList(Utils.hasDfpAdEnabledApp() && !isComingFromDeepLink && feedItem.isShowAd() ? AppUtils.getItemNAdList(list) : list, position).getMenus();
                    position = 0;
                    menu=menus.get(position);
                    if (menus != null && !menus.isEmpty()){
                        setAdapter();
                    } else {
                        return;
                    }
                }
                return;
            }
        } else if (requestCode == Crop.REQUEST_CROP) {

            // A finished crop opens the clipping dialog with the current item's URL and title.
            if (resultCode == Activity.RESULT_OK) {
                showDialog(getModel().getContentUrl(), getModel().getTitle());
            }

            return;
        } else if (requestCode == 10003 && resultCode == RESULT_OK) {

            data.getExtras().getString("identifier");
            // Runs the save action for the current item with different flags from the toolbar save
            // click.
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(getSelectedMenu(), 0, true, false, false, false));

        }
    }

    /**
     * Shown only while the activity is not finishing.
     */
    private void showDialog(String url, String mgzTitle) {
        CustomDialog dialog = new CustomDialog(this, url, menus.get(viewPager.getCurrentItem()), mgzTitle, this);
        if(!isFinishing())
            dialog.show();
    }

    /**
     * Saves the cropped image to the gallery when storage permission is granted and logs a
     * clippings share; otherwise the permission request with code 411 leads back here through
     * onRequestPermissionsResult.
     */
    @Override public void saveImage() {

        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share",
                    "Clippings Share",
                    GoogleAnalyaticHandler.getItemPath(menus.get(viewPager.getCurrentItem())),
                    menus.get(viewPager.getCurrentItem()).getContentUrl(),
                    "");

        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 411) {

            // Retries the save only when the first permission was granted; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        }
    }

    /**
     * Thumbnail taps jump the viewer to that page.
     */
    @Override public void pageTapCallback(int pageIndex) {

        pdfView.jumpTo(pageIndex);

    }

    /**
     * Builds the thumbnail adapter for the loaded file and scrolls the strip to the start page
     * when it is within the page count.
     */
    private void setThumbnailAdapter(int defaultPage){

        if (pdfView!=null&&renderManager!=null) {
            thumbnailAdapter = new ThumbnailAdapter(this, this, file, pdfView, parent.getIdentifier(), renderManager);
            thumbnailRecyclerView.setAdapter(thumbnailAdapter);
            if (defaultPage< pdfView.getPageCount()){
                horizontalLayoutManagaer.scrollToPosition(defaultPage);

            }
        }


    }

    /**
     * Sets up the thumbnail strip and the download progress dialog, then opens the local PDF when
     * present or starts a download of the URL with the signature appended.
     */
    private void initializePdfView() {
        isInitialized = true;

        horizontalLayoutManagaer = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);

        if (parent != null) {
            file = presenter.getPdfFilePath(parent.getIdentifier());
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.text_downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);


        // A local file opens at once; thumbnails are hidden for locked feeds.
        if (file != null && file.exists()) {
            webBottomContainer.setVisibility(View.VISIBLE);

            thumbnailRecyclerView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            setPDFView(file, savedInstance);
            downloadComplete = true;
        } else {
            thumbnailRecyclerView.setVisibility(View.GONE);

            webBottomContainer.setVisibility(View.GONE);
            // The download reports back through preExecute, progressUpdate, postExecute and
            // cancleExecute.
            downloadTask = new DownloadTask(presenter, parent, this,false);
            downloadTask.execute(parent.getPdfUrl() + PersistentManager.getSignatureInfo().getSignature());

        }

        // Cancelling the dialog cancels the download and marks it incomplete; setting
        // isInitialized to false lets the next PDF request start over.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!downloadComplete) {
                    isInitialized = false;
                }
                if (downloadTask != null)
                    downloadTask.cancel(true);
                downloadComplete = false;
            }
        });


    }

    @Override public void onConfigurationChanged( Configuration newConfig ) {

        super.onConfigurationChanged( newConfig );

        // Player layout is adjusted only when a player is shown.
        if (WebViewActivity.this.isPlayerFragmentPresent()){
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * A fling of -10000 px/s upward expands the app bar; collapseToolBar uses +10000 to collapse
     * it.
     */
    public void expandToolbar() {
        CoordinatorLayout coord = findViewById(R.id.coordinatorLayout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null)
            behavior.onNestedFling(coord, appBarLayout, null, 0, -10000, false);


    }



    public void collapseToolBar() {

        CoordinatorLayout coord =  findViewById(R.id.coordinatorLayout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(coord, appBarLayout, null, 0, 10000, false);

        }

    }

    @Override
    protected void onStop() {

        // Analytics end events are sent only when the whole app goes to the background, not when
        // another screen of the app opens.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch,isArticleSwipe);
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();

        // Dismisses the viewer's own progress dialog so it is not left attached after stop.
        if (pdfView != null && pdfView.pd != null) {
            pdfView.pd.dismiss();
        }

    }

    @Override
    protected void onDestroy() {

        // Persists the countdown, clears the stored item title, sends the rate-us broadcast and
        // recycles the PDF viewer.
        persistTimeOnSharedPreference();
        PersistentManager.setItemTitle("");
        callRateUsBroadCastIntent();
        if (pdfView != null) {

            if (pdfView.pd!=null)
                pdfView.pd.dismiss();
            pdfView.recycle();
        }

        super.onDestroy();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the file name with the state and stores the current page, so onResume can jump
        // back after recreation.
        if (null != file && null != pdfView) {
            outState.putString("FileName", file.getName());
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }
    }

    /**
     * Slides the thumbnail strip out or in over 200 ms by its own height; visibility is set both
     * when the animation starts and when it ends.
     */
    private void handleTouch() {


        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {

            final   TranslateAnimation animation = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animation);

        } else {

            final TranslateAnimation animation = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(),0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    thumbnailRecyclerView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animation);
            // When the strip comes back, it scrolls to the remembered thumbnail if one is set.
            if (thumbnailPosition !=-1) {

                thumbnailRecyclerView.invalidate();
                thumbnailRecyclerView.smoothScrollToPosition(thumbnailPosition);
            }

        }
    }

    @Override
    public SharedPreferences getSharedPreferenceObject(String key) {
        return getSharedPreferences(key, Context.MODE_PRIVATE);

    }

    /**
     * With metering, checks the current item's identifier and index against the base class's
     * inner-level metering rules.
     */
    private void handlingInCaseOfMetering(){

        if (MeteringManager.isMeteringExist()) {

            int currentPosition = viewPager.getCurrentItem();
            isMeteringConditionVerificationAtInnerLevel(menus.get(currentPosition).getIdentifier(),currentPosition);


        }
    }

    /**
     * Keeps only readable types whose parent is unlocked (gallery, video and hpub matched exactly,
     * article in any case) and finds the opened item again; a locked parent leaves just the opened
     * item.
     */
    private void onlyWebviewMenu(boolean isMazId) {

        ArrayList<Menu> preMenus = new ArrayList<>();
        preMenus.addAll(menus);
        Menu menu = preMenus.get(position);
        menus.clear();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parent);
        boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);
        // Reads as locked and (not expired, or metering exists for a feed-type list), since &&
        // binds tighter than ||.
        if (isLocked && (!isExpired || MeteringManager.isMeteringExist() && isMazId)){

            menus.add(menu);
            position = 0;

            return;
        }

        for (int i = 0; i < preMenus.size(); i++) {

            Menu fetchedParent = AppFeedManager.getParent(preMenus.get(i).getIdentifier());
            isLocked = mPurchaseHelper.isLocked(fetchedParent);

            if (!AppUtils.isEmpty(preMenus.get(i).getType())&&(preMenus.get(i).getType().equals("gallery") || preMenus.get(i).getType().equalsIgnoreCase("article")
                    || preMenus.get(i).getType().equals("video") || preMenus.get(i).getType().equals("hpub"))&&!isLocked){
                menus.add(preMenus.get(i));
            }

        }

        // If the opened item was filtered out, position keeps its earlier value.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())){
                position = i;
                break;
            }
        }




    }

    /**
     * Offline filter: for an unlocked or expired parent, keeps articles and videos that are saved,
     * auto-cached or have files in the parent's Hpubs folder, plus all hpub items; a locked parent
     * leaves only the opened item.
     */
    private void onlyCachedArticles() {

        ArrayList<Menu> preMenus = new ArrayList<>();
        preMenus.addAll(menus);
        Menu menu = preMenus.get(position);
        menus.clear();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parent);
        boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);

        if (!isLocked||isExpired){

            for (int i = 0; i < preMenus.size(); i++) {

                Menu fetchedParent = AppFeedManager.getParent(preMenus.get(i).getIdentifier());
                isLocked = mPurchaseHelper.isLocked(fetchedParent);

                if (!AppUtils.isEmpty(preMenus.get(i).getType())){

                    if (preMenus.get(i).getType().equalsIgnoreCase("article") || preMenus.get(i).getType().equalsIgnoreCase("video")){

                        if (checkIfAutoCachedOrSaved(preMenus.get(i))){
                            menus.add(preMenus.get(i));
                        } else {

                            // Falls back to the parent's downloaded Hpubs folder when the item
                            // itself is not cached.
                            File[] filePath = FileManager.getFolderOnExternalDirectory("Hpubs/" + fetchedParent.getIdentifier()).listFiles();

                            if(filePath.length!=0){
                                menus.add(preMenus.get(i));
                            }
                        }

                    }
                    if (preMenus.get(i).getType().equalsIgnoreCase("hpub")){

                        menus.add(preMenus.get(i));

                    }


                }


            }

            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).getIdentifier().equals(menu.getIdentifier())){
                    position = i;
                    break;
                }
            }

        }else {

            menus.add(menu);
            position = 0;
        }

        // If nothing is readable offline the full list is restored, so the pager is never empty.
        if (menus.size()==0){
            menus.addAll(preMenus);
        }
    }

    /**
     * An item counts as available when its identifier is in the saved list or auto-cache has it.
     */
    private boolean checkIfAutoCachedOrSaved(Menu menu) {



        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(menu.getIdentifier())){
            return true;
        }


        return AutoCacheUtils.isAutoCacheAvailable(menu, false);
    }

    /**
     * The parent's nav-bar type picks the bar: "logo" shows an image, "section" shows the item's
     * section name, anything else hides it.
     */
    private void setSectionHeading(Menu m) {
        Menu parentMenu = AppFeedManager.getParent(m.getIdentifier());
        if (parentMenu != null) {
            String title = parentMenu.getContentNavBarTitleType();
            if ( "logo".equalsIgnoreCase( title ) ) {
                // visible logo
                relLay_toolBar_contentNav.setVisibility(View.VISIBLE);
                toolBar_contentNav_logo.setVisibility(View.VISIBLE);
                toolBar_contentNav_title.setVisibility(View.GONE);

                // The parent's logo URL is used first, the feed logo second; with neither, no
                // image is loaded.
                String logoUrl = "";

                String logoDescription = "logo";
                if ( !AppUtils.isEmpty( parentMenu.getLogo() )
                        && !AppUtils.isEmpty( parentMenu.getLogo()
                        .getUrl() ) ) {
                    logoUrl = parentMenu.getLogo()
                            .getUrl();
                }
                else {
                    /// Fall back to the feed logo
                    if ( mFeed != null && mFeed.getLogo() != null ) {
                        logoUrl = mFeed.getLogo()
                                .getUrl();

                    }
                }


                // The accessibility text is the feed logo's alt tag, or "logo" when that is empty.
                if ( !TextUtils.isEmpty( logoUrl ) ) {

                    if (mFeed != null && mFeed.getLogo() != null) {
                        logoDescription = mFeed.getLogo().getImageAltTag();
                    }

                    if (AppUtils.isEmpty(logoDescription)){
                        logoDescription = "logo";
                    }

                    toolBar_contentNav_logo.setContentDescription(logoDescription);
                    toolBar_contentNav_logo.loadImage(logoUrl);
                }
            }
            else if ( "section".equalsIgnoreCase(
                    parentMenu.getContentNavBarTitleType() ) ) {
                /// Show Section Title similar to article title
                relLay_toolBar_contentNav.setVisibility(View.VISIBLE);
                toolBar_contentNav_logo.setVisibility(View.GONE);
                toolBar_contentNav_title.setVisibility(View.VISIBLE);
                setSectionHeadingTitle(m);
            }
            else {

                relLay_toolBar_contentNav.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Items without a section name clear the title.
     */
    private void setSectionHeadingTitle( Menu menu ) {

        if ( menu.getSectionName() != null )
            toolBar_contentNav_title.setText( menu.getSectionName() );
        else
            toolBar_contentNav_title.setText( "" );
    }

    /**
     * On tablets the logo is pushed right past the visible actions: cover, home, contents and PDF
     * add 65 px each and last-page 55, so cover, home, PDF and last give 250 px.
     */
    private void handleLogoMargin(){

        if (!AppUtils.isSmartPhone(this)){

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            toolBar_contentNav_logo.setLayoutParams(layoutParams);

            int i = 0;
            if (cover!=null&&cover.isVisible()){
                i=65;
            }
            if (home!=null&&home.isVisible()){
                i+=65;
            }
            if (content!=null&&content.isVisible()){
                i+=65;
            }
            if (pdfIcon!=null){
                i+=65;
            }
            if (last!=null&&last.isVisible()){
                i+=55;
            }




            layoutParams.setMargins(i,0,0,0);

            toolBar_contentNav_logo.setLayoutParams(layoutParams);


        }

    }

    /**
     * Copies a positive page from the shared PDF preferences into this activity's preferences,
     * then reads "page<parent id>.pdf" from there; id "abc" uses key "pageabc.pdf", with 0 as
     * default.
     */
    private int getLastPage() {

        if (parent!=null && !TextUtils.isEmpty(parent.getIdentifier())){

            SharedPreferences preferences = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE);
            int lastPage = preferences.getInt("page" + parent.getIdentifier() + ".pdf", 0);
            if (lastPage > 0 ){
                SharedPreferences prefer = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                editor.putInt("page" + parent.getIdentifier() + ".pdf", lastPage);
                editor.commit();

            }

        }

        SharedPreferences prefer = getPreferences(Context.MODE_PRIVATE);
        return prefer.getInt("page" + parent.getIdentifier() + ".pdf",0);

    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Uses the feed's border colour, or the default CTA border colour resource when the feed or
     * its value is missing.
     */
    @Override protected int getCtaBorderColor() {
        Feed feed = CachingManager.getAppFeed();
        String color = feed != null && !TextUtils.isEmpty(feed.getBorderColor()) ? feed.getBorderColor() :  getResources().getString(R.string.default_cta_border_color);
        return CachingManager.getColor(color);
    }

    /**
     * The CTA is hidden when the app-variant flag in AppConstants is set and shown otherwise.
     */
    private void ctaHandlingInCaseOfBloomberg(){

        if (AppConstants.isBloomberg()){

            mRootCtaLayout.setVisibility(View.GONE);
        } else {
            mRootCtaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toolbar actions assigned in onCreateOptionsMenu; they are null until then.
     */
    MenuItem text, cover, content, home, last;

    private boolean showMenu;

    private RecyclerView thumbnailRecyclerView;
    private ThumbnailAdapter thumbnailAdapter;
    private RelativeLayout pdfFrame;
    /**
     * Render executor created in setPDFView, shared with thumbnail generation and the thumbnail
     * adapter, and shut down in onBackPressed.
     */
    private RenderManager renderManager;

    /**
     * A local "purchase-success" broadcast refreshes the CTA so a completed purchase takes effect
     * without leaving the screen.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCta(mCtaMenu);
        }
    };

    /**
     * Routes clicks from the CTA price buttons, back, crop, share and save; ads, extras and
     * headers are never saved.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_iap_price_text:
                performIapAction(view, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.webViewBack:
                onBackPressed();
                break;
            case R.id.imageViewCrop:
                presenter.performClickOnImageCropOption();
                break;
            case R.id.imageViewShareArticle:
                ShareUtils.shareFeature(getSelectedMenu(),this,true);
                break;
            case R.id.imageViewSaveArticle:
                Menu currentMenu = getSelectedMenu();

                if (currentMenu.getType().equalsIgnoreCase("ad") || currentMenu.getType().equalsIgnoreCase("extra"))
                    return;

                if ("ad".equalsIgnoreCase(currentMenu.getType()) || "header".equalsIgnoreCase(currentMenu.getType()))
                    return;
                SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(currentMenu, 0, false, false, false, true));
                break;

        }


    }

    /**
     * Opens PDF mode for the current item unless the reader chose text mode for it, setting up the
     * viewer on first use and hiding crop and save.
     */
    private void showPdfView() {

        if (!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())){

            return;

        }

        viewPager.setVisibility(View.GONE);
        pdfFrame.setVisibility(View.VISIBLE);


        if (!isInitialized) {
            initializePdfView();
        }

        _rootLayout_crop.setVisibility(View.GONE);
        _rootLayout_save.setVisibility(View.GONE);


        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked,parent);



    }

    /**
     * For a locked item, counts a view and either hides the CTA (metering) or resets every CTA row
     * and fills in the timer, in-app purchase and subscription offers; an unlocked item hides the
     * CTA and shows thumbnails.
     */
    public void handleCta(Menu menu) {


        if (mPurchaseHelper.isLocked(menu)) {
            isLocked = true;

            Feed feed = ApplicationCache.getInstance().getFeed();

            // Without a current item there is nothing to show behind the paywall, so the screen
            // closes.
            if (AppUtils.isEmpty(this.menu)) {
                finish();
                return;
            }

            incrementViewCount(menu, this.menu.getIdentifier());

            thumbnailRecyclerView.setVisibility(View.GONE);

            mCtaMenu = menu;



            // With metering the CTA stays hidden here.
            if (MeteringManager.isMeteringExist()) {



                mRootCtaLayout.setVisibility(View.GONE);


                return;
            }

            // Every row is cleared and hidden first so offers from an earlier item do not remain;
            // the populate calls below show the ones that apply.
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
            time_view_layout.setVisibility(View.GONE);
            tv_time_view_left.setText("");
            tv_time_view_right.setText("");
            tv_time_view_price_text.setText("");
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.GONE);
            iap_layout.setVisibility(View.GONE);
            tv_iap_left.setText("");
            tv_iap_right.setText("");
            tv_iap_price_text.setText("");
            tv_iap_left.setVisibility(View.GONE);
            tv_iap_right.setVisibility(View.GONE);
            tv_iap_price_text.setVisibility(View.GONE);
            subscriptionFirstLayout.setVisibility(View.GONE);
            tv_subscriptionFirst_left.setText("");
            tv_subscriptionFirst_right.setText("");
            tv_subscriptionFirst_price_text.setText("");
            tv_subscriptionFirst_left.setVisibility(View.GONE);
            tv_subscriptionFirst_right.setVisibility(View.GONE);
            tv_subscriptionFirst_price_text.setVisibility(View.GONE);
            subscriptionSecondLayout.setVisibility(View.GONE);
            tv_subscriptionSecond_left.setText("");
            tv_subscriptionSecond_right.setText("");
            tv_subscriptionSecond_price_text.setText("");
            tv_subscriptionSecond_left.setVisibility(View.GONE);
            tv_subscriptionSecond_right.setVisibility(View.GONE);
            tv_subscriptionSecond_price_text.setVisibility(View.GONE);
            tv_time_view_left.setTextColor(getCtaTextColor());
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_right.setTextColor(getCtaTextColor());
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_price_text.setTextColor(getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);
            tv_iap_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_iap_price_text);
            tv_iap_price_text.setTextColor(getCtaBackGroundColor());
            tv_iap_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_iap_price_text);
            tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);
            tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);
            tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);



            if (MeteringManager.isMeteringExist() && feed != null && feed.getCtaModel() != null) {

                handleViewCount(feed.getCtaModel().getMetering());
                populateSubscriptionSecondDetail(menu);


            } else if (menu != null) {

                // A non-null menu gets the timed-unlock counter.
                showCounterForLockedFeed(menu);
            }

            // Special items without a registration wall get only the in-app purchase offer and
            // skip the subscription rows.
            if (menu != null && menu.isSpecial() && !menu.isRegisterWall()) {

                if (!MeteringManager.isMeteringExist())
                populateInAppPurchaseDetail(menu);

                return;

            }


            if (AppFeedManager.isIapAvail(menu) || menu != null && menu.isSpecial() ){


                if (!MeteringManager.isMeteringExist())
                populateInAppPurchaseDetail(menu);

                    }


            // The first subscription offer is filled for every locked, non-special item.
            populateSubscriptionFirstDetail(menu);

        } else {

            // The view is looked up when the field is still null.
            if (mRootCtaLayout != null)
                mRootCtaLayout.setVisibility(View.GONE);
            else {
                mRootCtaLayout = (RelativeLayout) findViewById(R.id.cta);
                if (mRootCtaLayout != null)
                    mRootCtaLayout.setVisibility(View.GONE);

            }

            thumbnailRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the stored unlock state: empty or "Locked" starts the timer from menuAccess (300 s
     * stores "300000"), "Expired" shows the complete text, and a number resumes the countdown from
     * those milliseconds.
     */
    private void showCounterForLockedFeed(Menu menu) {

        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);

        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess menuAccess = menu.getMenuAccess();

        if (feedUnLockedTime.equals("") || feedUnLockedTime.equals("Locked")) {

            if (menuAccess != null) {
                long timed = menuAccess.getTimed() * 1000;

                // A zero timed value means no timed unlock: the state becomes "Locked" and the
                // timer row is hidden.
                if (timed != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);

                    SplitterBean split = getRemainingTextData();
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timed));
                    String time = AppUtils.convertSecondsToMinutes(timed);
                    tv_time_view_price_text.setText(time);
                    if (split != null && split.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(split.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(split.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(split.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(split.getRightContentPart());
                        }
                    }

                } else {

                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }

            }


        } else if (feedUnLockedTime.equals("Expired")) {
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());

        } else {
            GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(viewPager.getCurrentItem()));

            // The stored value is the remaining milliseconds; one FeedCountDown is created and
            // reused until persistTimeOnSharedPreference clears it.
            long timeSign = Long.valueOf(feedUnLockedTime);

            String time = AppUtils.convertSecondsToMinutes(timeSign);
            SplitterBean split = getRemainingTextData();
            if (split != null && split.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(split.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(split.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(split.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(split.getRightContentPart());
                }
            }
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(time);
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timeSign));
            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(timeSign, 1000);
            }
            feedCountDown.start();

            // Under 60000 ms (one minute) the time is shown in red.
            if (timeSign <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }


        }

        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);


    }

    /**
     * For a locked parent, stops and drops the countdown so the next handleCta makes a new one,
     * and stores the last ticked milliseconds unless access has expired.
     */
    private void persistTimeOnSharedPreference() {
        if (parent != null && parent.isLocked()) {
            if (feedCountDown != null) {
                feedCountDown.cancel();
                feedCountDown = null;
            }
            if (!AppUtils.isExpired(parent, mPurchaseHelper)) {
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(persistTime));
            }
        }
    }


    /**
     * Running countdown for the current locked feed, or null when none is running.
     */
    private FeedCountDown feedCountDown;

    // Static bridges for the split-out listeners WebViewActivityFontChangeClickListener,
    // WebViewActivitySmall/Normal/LargeTextClickListener and WebViewActivityOnShowListener (the
    // text-size sheet).
    static void onFontChangeClick(WebViewActivity a, View v) { WebViewFragment f = a.adapter.getWebViewFragment(a.viewPager.getCurrentItem()); if (f != null) f.fontChangeWebView(); }
    /**
     * Same action as the small-size option in the text-size sheet: 75 percent zoom, then close the
     * sheet.
     */
    static void onSmallTextClick(WebViewFragment f, BottomSheetDialog d, View v) { if (f != null && f.webView != null) f.webView.getSettings().setTextZoom(75); d.cancel(); }
    /**
     * Resets the page to the default 100 percent zoom and closes the sheet.
     */
    static void onNormalTextClick(WebViewFragment f, BottomSheetDialog d, View v) { if (f != null && f.webView != null) f.webView.getSettings().setTextZoom(100); d.cancel(); }
    /**
     * Sets 150 percent zoom and closes the sheet.
     */
    static void onLargeTextClick(WebViewFragment f, BottomSheetDialog d, View v) { if (f != null && f.webView != null) f.webView.getSettings().setTextZoom(150); d.cancel(); }
    /**
     * Uses the sheet's measured height as peek height so it opens showing all of its content.
     */
    static void onTextSizeSheetShow(BottomSheetBehavior b, View v, DialogInterface d) { b.setPeekHeight(v.getHeight()); }
}
