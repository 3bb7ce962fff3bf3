/*
 * Opens one menu item's PDF in a swipeable page view with a horizontal thumbnail strip. When the
 * file is not yet in the external "Pdfs" folder, it downloads it first, or it waits on a download
 * of the same item already tracked in AppFeedManager.progressMap. Once the first page renders,
 * handleCta checks whether the item is locked: locked items hide the strip and show purchase and
 * subscription offers, and timed access runs a FeedCountDown whose remaining time is saved on
 * pause and destroy. Lifecycle callbacks save the page, report analytics, register the purchase
 * receiver and manage the mini audio player.
 */
package core2.maz.com.core2.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadTask;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity shows a pdf with a thumbnail strip. If the pdf is not
 * present locally it is downloaded from the server first.
 */
public class PdfViewerActivity extends BaseActivity implements View.OnClickListener,PageTapListener,Coroutine {

    /**
     * Null until setPDFView runs. onResume, onPause and onSaveInstanceState skip their page work
     * while it is null, and onResume only calls handleCta once it exists.
     */
    PDFView pdfView;
    String TAG = "PdfViewerActivity";
    ImageButton mBackButton, mShareButton;
    Context context;
    /**
     * Built once in initializeView and executed only when there is no local file and no tracked
     * download. It is set to null after a successful postExecute, so a later back press has
     * nothing to cancel.
     */
    DownloadTask downloadTask = null;
    /**
     * Reassigned in preExecute, so progressUpdate and the render timer drive whichever dialog was
     * created last.
     */
    ProgressDialog mProgressDialog;
    /**
     * Acquired in preExecute and released in postExecute or cancleExecute.
     */
    private PowerManager.WakeLock mWakeLock;
    RelativeLayout topBar;
    RelativeLayout shareBar;
    View tabBarShadowView;
    /**
     * True while the top bar and share bar are shown. hideView and showView check and flip it, so
     * a repeated call does not replay the slide animation.
     */
    private boolean mBarsVisible = true;
    /**
     * downloadComplete is set whenever a PDF is handed to setPDFView. While it is false,
     * onBackPressed cancels the download and may delete the partial file.
     */
    private boolean isComeFromSaved = false, downloadComplete, isComeFromSearch = false;
    /**
     * The local copy at <Pdfs folder>/<identifier>.pdf. Its name is also the base of the
     * saved-page key, since file.getName() gives "<identifier>.pdf".
     */
    private File file;
    private File newfile = null;
    /**
     * Kept so setPDFView and onResume can read the "FileName" entry written by
     * onSaveInstanceState; it is null on a first launch.
     */
    private Bundle savedInstance;
    CenterLayoutManager horizontalLayoutManagaer;
    /**
     * menu is the item from the intent extra "Menu". parent is its parent, looked up by
     * identifier; a null parent skips the consumed-feed event in onCreate.
     */
    private Menu menu,parent;
    private String identifier = "";
    /**
     * Milliseconds left on the running FeedCountDown, updated each tick and persisted by
     * stopFeedCounter so the next open resumes from this value.
     */
    private long mPersistTime;
    //flag for check menu is loked, true is locked and false means unlocked.
    private boolean isLocked;
    private RelativeLayout mPdfFrame;
    // adapter for thumbnail view
    private ThumbnailAdapter thumbnailAdapter;
    // render manager for manage pdf page
    private RenderManager renderManager;
    LinearLayout webBottomContainer;
    private RecyclerView thumbnailRecyclerView;
    private Exception exception = null;
    private Boolean isCanceled = false;
    // page the pdf is opened on
    private int defaultPage = 0;
    /**
     * There is at most one instance: showCounterForLockedFeed only creates it when null, and
     * stopFeedCounter cancels and clears it.
     */
    private FeedCountDown feedCountDown;
    /**
     * Polls the progress of another download of this item; cancelled once the file is shown or
     * in onDestroy.
     */
    private Timer progressTimer;


    // broadcast that reloads the cta when a purchase succeeds.
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the offers for the intent item; handleCta reads getMenu itself to decide
            // the lock state.
            handleCta(menu);
        }
    };

    /**
     * For an item of type "apdf" (case ignored), the lock state and offers belong to its parent,
     * so the parent is returned. Any other type returns the item itself, and a null item gives
     * null.
     */
    private Menu getMenu() {
        if (menu != null) {
            if ("apdf".equalsIgnoreCase(menu.getType())) {
                //sending parent to handle it.
                return AppFeedManager.getParent(menu.getIdentifier());
            } else {
                return menu;
            }
        }
        return null;
    }

    /**
     * Builds the analytics screen name for viewers opened from saved items or from search. The
     * saved case wins over locked, so a saved and locked item gives "Saved | <title>", while a
     * locked search gives "Search | Locked | <title>".
     */
    private String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        String screenLabel = "";
        if (isComeFromSaved) {
            screenLabel = "Saved" + " | " + Utils.getTitleForAnalytics(menu);
        } else if (isLocked) {
            screenLabel = "Search" + " | " + "Locked" + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            screenLabel = "Search" + " | " + Utils.getTitleForAnalytics(menu);
        }
        return screenLabel;
    }


    /**
     * Clears the bottom margin that addAudioPlayerMargin reserves for the mini player.
     */
    private void removePlayerMargin() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(mlp);
        relativeLayout.requestLayout();
    }

    private void addAudioPlayerMargin() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        // 62 dp is converted to pixels and rounded; where one dp is two pixels, this reserves 124
        // px below the content.
        mlp.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        relativeLayout.setLayoutParams(mlp);
        relativeLayout.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        this.savedInstance = savedInstanceState;
        AppUtils.setStatusBarColor(this);
        // Reset to 0 so that showAudioPlayer only reacts to a result that arrives while this
        // viewer is open (see onActivityResult).
        AppConstants.onActivityResult = 0;
        Intent intent = getIntent();
        // The item must arrive as a Serializable extra under "Menu"; the code below dereferences
        // it without a null check.
        menu = (Menu) intent.getSerializableExtra("Menu");
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // isSave defaults to false. For isSearch only the presence of the extra counts,
                // and its value is ignored.
                isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
                isComeFromSearch = intent.hasExtra("isSearch");
            }
        }
        parent=AppFeedManager.getParent(menu.getIdentifier());
        initializeView();
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);

        //set the locked flag and log the pdf start time event
        isLocked = mPurchaseHelper.isLocked(getMenu());
        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, menu);
        // Records an item as consumed only when it has a parent, is unlocked and
        // checkIAPExistAndPruchasedBoth(menu) holds.
        if (parent!=null && !isLocked && checkIAPExistAndPruchasedBoth(menu)) {
            // The consumed list is one comma-joined string of identifiers. An identifier is
            // appended, and the internal event sent, only the first time it is seen: "a,b" becomes
            // "a,b,c" when item c opens.
            if (!PersistentManager.isIdInList(PersistentManager.getConsumedFeed(), menu.getIdentifier())) {
                GoogleAnalyaticHandler.sendMazInternalEvent(menu);
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + menu.getIdentifier());
            }
        }
        // add velsarix event for this screen.
        GenericUtilsKt.logVelsarixActivityTrack(menu,parent);

    }

    @Override
    public void cancleExecute() {
        isCanceled = true;
        // A cancelled download gets no postExecute, so the wake lock taken in preExecute is
        // released here.
        mWakeLock.release();
    }

    /**
     * Returns the zero-based page to open on. A positive value saved under "page<identifier>.pdf"
     * in the PDF_SHARED_PREFERENC_KEY preferences is first copied into this activity's own
     * preferences, which are then read. Negative values become 0 and any positive value is lowered
     * by one, so a stored 5 opens page 4, and a stored 0 or -3 opens page 0.
     */
    private int getLastPage() {
        int page = 0;
        if (menu != null) {
            if (!TextUtils.isEmpty(menu.getIdentifier())) {
                page = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE)
                        .getInt("page" + menu.getIdentifier() + ".pdf", 0);
                if (page > 0) {
                    SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putInt("page" + menu.getIdentifier() + ".pdf", page);
                    editor.commit();
                }
            }
        }
        page = getPreferences(Context.MODE_PRIVATE).getInt("page" + menu.getIdentifier() + ".pdf", 0);
        page = page >= 0 ? page : 0;
        if (page != 0) {
            page = page - 1;
        }
        return page;
    }


    /**
     * Binds the toolbar, colors and buttons, and prepares the download dialog and task. It then
     * takes one of three paths: poll a download already tracked for this identifier, open the
     * local file at once, or start the download task. The bottom container's layout listener keeps
     * the PDF frame clear of it.
     */
    private void initializeView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(menu.getTitle());
        topBar = findViewById(R.id.topBarPdf);
        if (CachingManager.getAppFeed().getPrimaryColor() != null) {
            topBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }

        shareBar = findViewById(R.id.sharePdf);
        shareBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));

        mPdfFrame = findViewById(R.id.pdfFrame);
        thumbnailRecyclerView = findViewById(R.id.thumbnailRecyclerView);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mShareButton = (ImageButton) findViewById(R.id.shareButton);
        mBackButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        webBottomContainer = findViewById(R.id.webBottomContainer);
        ColorUtils.setLightThemeColors(title, mBackButton, null, null);

        int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        // Under the Bloomberg build flag, the share icon is tinted white instead of the feed's
        // secondary color.
        if (AppConstants.isBloomberg()) {
            GenericUtilsKt.setColorFilterForImageView(mShareButton, Color.WHITE, Mode.SRC_ATOP);
        } else {
            GenericUtilsKt.setColorFilterForImageView(mShareButton, color, Mode.SRC_ATOP);
        }
        initialiseCtaVariable();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.text_downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        // this task use for download pdf from server if pdf is not present in local.
        downloadTask = new DownloadTask(null, menu, this, true);

        // center the selected thumbnail in horizontal layout
        horizontalLayoutManagaer = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);

        File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
        // The same folder and name pattern is rebuilt in the polling timer, postExecute and
        // onBackPressed, so all of them refer to this one file.
        file = new File(pdfDirectory, menu.getIdentifier() + ".pdf");

        // A tracked entry below 100 means another download of this identifier is under way, so
        // this screen only shows that download's progress instead of starting a second one. An
        // entry of exactly 100 falls through to the file check.
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier()) && AppFeedManager.progressMap.get(menu.getIdentifier()) != 100) {
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
            progressTimer = new Timer();
            // Runs once at once and then every 2000 ms on the timer thread. Each tick hops to the
            // UI thread, because the dialog and views may only be touched there.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            // A map without this identifier means the running download has
                            // finished. The page is loaded once the file exists, and polling
                            // stops after that.
                            if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                mProgressDialog.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                            } else {
                                mProgressDialog.dismiss();
                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                                File file = new File(pdfDirectory, menu.getIdentifier() + ".pdf");
                                // If the entry is gone but the file does not exist yet, the dialog
                                // stays dismissed and the timer keeps polling.
                                if (file.exists()) {
                                    setPDFView(file, savedInstance);
                                    downloadComplete = true;
                                    progressTimer.cancel();
                                }
                            }

                        }
                    });
                }
            }, 0, 2000);

        } else if (file.exists()) {
            if (isLocked) {
                thumbnailRecyclerView.setVisibility(View.GONE);
            } else {
                thumbnailRecyclerView.setVisibility(View.VISIBLE);
            }
            setPDFView(file, savedInstance);
            downloadComplete = true;
        } else {
            thumbnailRecyclerView.setVisibility(View.GONE);
            // The signature string is appended directly to the content URL; no separator is added
            // here.
            downloadTask.execute(menu.getContentUrl() + PersistentManager.getSignatureInfo().getSignature());
        }

        // Cancelling the dialog, by back press or outside tap, cancels the task and clears
        // downloadComplete, so onBackPressed treats the file as partial.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadComplete = false;
            }
        });
        webBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires on every layout pass of the bottom container, so the frame's bottom margin
                // follows the container's current height: 0 when it has no height, 180 px when it
                // grows to 180 px.
                handleMargins(view.getHeight());
            }
        });
    }

    /**
     * Replaces all four margins, so any left, top or right margin from the layout file is reset to
     * zero.
     */
    private void handleMargins(int height) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mPdfFrame.getLayoutParams();
        param.setMargins(0, 0, 0, height);
        mPdfFrame.setLayoutParams(param);
    }

    // if feed is locked then only its get time spend in that feed
    private void persistTimeOnSharedPreference() {
        // Uses getMenu, so for an "apdf" item the parent's lock state and timer are saved. It is
        // called from both onPause and onDestroy; the second call does nothing because
        // stopFeedCounter has already cleared the counter.
        Menu menu=getMenu();
        if (menu != null && menu != null && menu.isLocked()) {
            this.stopFeedCounter(menu);
        }
    }

    /**
     * Acts only while a counter is running. It cancels the counter, drops the reference, and saves
     * the last ticked millisecond count as the item's unlock time, unless AppUtils.isExpired
     * reports the access as expired.
     */
    private void stopFeedCounter(Menu menu) {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
            if (!AppUtils.isExpired(menu, mPurchaseHelper)) {
                PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    // back button click listener
    public void exitView() {
        onBackPressed();
    }

    //Click listener for toolbar and cta button click.
    @Override
    public void onClick(View view) {
        // The three CTA price views start the purchase flows with mCtaMenu. That field is only set
        // by handleCta when the item is locked, so these cases depend on an earlier handleCta
        // call.
        switch (view.getId()) {
            case R.id.backButton:
                exitView();
                break;
            case R.id.shareButton:
                ShareUtils.sharePDF(menu, this, mPurchaseHelper, true);
                break;
            case R.id.tv_iap_price_text:
                performIapAction(view, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
        }
    }

    //call this method to handle the cta count
    public void handleCta(Menu menu) {

        //handle for aPDF
        boolean isAPDF = "apdf".equalsIgnoreCase(menu.getType());

        // getMenu makes the parent the subject of the lock check for "apdf" items.
        Menu ctaMenu = getMenu();
        // handle pdf metering.
        if (mPurchaseHelper.isLocked(ctaMenu)) {
            // Also sets the field, so later taps on the page use the locked tap handling, which
            // never slides the thumbnail strip back in.
            isLocked = true;
            thumbnailRecyclerView.setVisibility(View.GONE);
            mCtaMenu = ctaMenu;
            // The view is counted for the locked CTA menu, but keyed by this item's own
            // identifier, which differs from it for "apdf" items.
            incrementViewCount(ctaMenu, this.menu.getIdentifier());
            // When metering exists, the CTA panel stays hidden and no rows are built here.
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
                return;
            } else {
                showCta();
            }
        } else {
            // Unlocked items return here, leaving the CTA rows untouched and the strip shown.
            mRootCtaLayout.setVisibility(View.GONE);
            thumbnailRecyclerView.setVisibility(View.VISIBLE);
            return;
        }

        // The rows are cleared and hidden first, so a repeated call, such as one after the
        // purchase broadcast, shows only the rows populated below.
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

        //Set Default Colors
        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        // The price buttons use the CTA background color for their text, with a stroke, which
        // inverts the side labels that use the CTA text color.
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

        if (MeteringManager.isMeteringExist()) {
            // for aPDF the parent menu is passed to the metering view, otherwise the given menu
            handleViewCount(mFeed.getCtaModel().getMetering());
            populateSubscriptionSecondDetail(isAPDF ? ctaMenu : menu);
        } else {
            showCounterForLockedFeed(ctaMenu);
        }

        if (ctaMenu.isSpecial() && !ctaMenu.isRegisterWall()) { //If special menu then populate in-app purchase detail only
            if (!MeteringManager.isMeteringExist()) {
                populateInAppPurchaseDetail(ctaMenu);
            }
            return;
        } else if ((AppFeedManager.isIapAvail(ctaMenu) || ctaMenu.isSpecial()) && !MeteringManager.isMeteringExist()) {
            populateInAppPurchaseDetail(ctaMenu);
        }
        // Reached by items that are not special and by special items that have a register wall.
        populateSubscriptionFirstDetail(isAPDF ? ctaMenu : menu);
    }


    /**
     * Keys the timer on a per-item string from PersistentManager: empty means first open,
     * "Expired" means the time is used up, and any other value is read as milliseconds left. On
     * first open, the menu's timed seconds are turned into milliseconds, saved and counted down;
     * for example, 300 gives 300000. Zero timed access stores "Locked" and hides the timer row.
     */
    private void showCounterForLockedFeed(Menu menu) {

        String mTimedOrNot = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess mMenuAccess = menu.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);

        if (mTimedOrNot.equals("")) {
            // When MenuAccess is null on first open, nothing is stored and the row stays visible
            // with all three texts hidden.
            if (mMenuAccess != null) {
                long mTimeInMilliSecond = (mMenuAccess.getTimed()) * 1000;
                if (mTimeInMilliSecond != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    SplitterBean mSplitterBean = getRemainingTextData();
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(mTimeInMilliSecond));
                    String mTimeText = AppUtils.convertSecondsToMinutes(mTimeInMilliSecond);
                    tv_time_view_price_text.setText(mTimeText);
                    // condition to split the expire text into 2 part(left and right)
                    if (mSplitterBean != null) {
                        if (mSplitterBean.isDelimeterAvailable()) {
                            if (!TextUtils.isEmpty(mSplitterBean.getLeftContentPart())) {
                                tv_time_view_left.setVisibility(View.VISIBLE);
                                tv_time_view_left.setText(mSplitterBean.getLeftContentPart());
                            }

                            if (!TextUtils.isEmpty(mSplitterBean.getRightContentPart())) {
                                tv_time_view_right.setVisibility(View.VISIBLE);
                                tv_time_view_right.setText(mSplitterBean.getRightContentPart());
                            }
                        }
                    }
                    //count down for time
                    if (feedCountDown == null) {
                        // Counts in one-second ticks. onTick updates the label and mPersistTime;
                        // onFinish marks the item expired and closes the viewer.
                        feedCountDown = new FeedCountDown(mTimeInMilliSecond, 1000);
                    }

                    feedCountDown.start();
                    //send metering start log event for google analytic
                    GoogleAnalyaticHandler.meteringStartLogEvent(menu, menu);
                } else {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }

            }

        } else if (mTimedOrNot.equals("Expired")) {
            // Expired access shows only the completion text, with no countdown.
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());

        } else {
            // Resumes from the saved remaining time: "90000" restarts a 90-second countdown, which
            // turns red once it reaches 60000 ms or less.
            long savedTime = Long.valueOf(mTimedOrNot);
            String mPricLabelInfoWithTime = AppUtils.convertSecondsToMinutes(savedTime);
            SplitterBean mSplitterBean = getRemainingTextData();
            //condition for split the time specific text from remaining text
            if (mSplitterBean != null) {
                if (mSplitterBean.isDelimeterAvailable()) {

                    if (!TextUtils.isEmpty(mSplitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(mSplitterBean.getLeftContentPart());
                    }

                    if (!TextUtils.isEmpty(mSplitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(mSplitterBean.getRightContentPart());
                    }
                }
            }

            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(mPricLabelInfoWithTime);
            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(savedTime, 1000);
            }
            feedCountDown.start();
            //google analytic event.
            GoogleAnalyaticHandler.meteringStartLogEvent(menu, menu);
            //condition check for if time is below or 1 min then set text color as red.
            if (savedTime <= 60000L) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }


        }
        // Refreshed after every branch, so accessibility reads the current timer text.
        setContentDescription(time_view_layout,tv_time_view_price_text,tv_time_view_left,tv_time_view_right);

    }

    /**
     * Counts down the remaining timed access, starting from either the menu's full allowance or a
     * saved remainder. It is constructed on the UI thread, so CountDownTimer delivers its
     * callbacks there and the view updates need no thread hop.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Marking the item "Expired" makes the next showCounterForLockedFeed for this
            // identifier show the completion text instead of a countdown.
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // stopFeedCounter saves this value on pause or destroy, so the next open continues
            // from it.
            mPersistTime = millisUntilFinished;
            String mPricLabelInfoWithTime = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean mSplitterBean = getRemainingTextData();
            if (mSplitterBean != null) {
                if (mSplitterBean.isDelimeterAvailable()) {

                    if (!TextUtils.isEmpty(mSplitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(mSplitterBean.getLeftContentPart());
                    }

                    if (!TextUtils.isEmpty(mSplitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(mSplitterBean.getRightContentPart());
                    }
                }
            }
            tv_time_view_price_text.setText(mPricLabelInfoWithTime);

            //condition check for if time is below or 1 min then set text color as red.
            if (millisUntilFinished <= 60000L) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }

            setContentDescription(time_view_layout,tv_time_view_price_text,tv_time_view_left,tv_time_view_right);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // let the audio player handle the configuration change (device rotate or other)
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * True when a PlayerFragment occupies playerFrameLayout; the cast assumes nothing else is
     * placed there.
     */
    public boolean isPlayerFragmentPresent() {
        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        return !(fragment == null);
    }

    /**
     * Removes the bottom margin first, then releases the player. The fragment transaction is
     * skipped while the activity is finishing, and commitAllowingStateLoss lets it run even after
     * state has been saved.
     */
    public void removePlayerFragment() {
        removePlayerMargin();
        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (fragment != null) {
            fragment.releasePlayer();
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The counter is saved before super.onDestroy. The polling timer is cancelled so its
        // UI-thread callbacks stop touching this activity's views, and the PDF view is recycled to
        // release its resources.
        persistTimeOnSharedPreference();
        callRateUsBroadCastIntent();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (pdfView != null) {
            if (pdfView.pd != null) {
                pdfView.pd.dismiss();
            }
            pdfView.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An expanded full player collapses on the first back press without leaving the viewer.
        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (fragment != null) {
            if (fragment.isFullPlayerView()) {
                fragment.hideFullPlayerView();
                return;
            }
        }
        try {
            if (renderManager != null) {
                // Stops the thumbnail render work before leaving. Any exception is only logged, so
                // back navigation still continues.
                renderManager.shutdownAndAwaitTermination();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        // An unfinished download leaves a partial file, so the task is cancelled and the file
        // deleted. The file is kept only when progressMap tracks this identifier, because another
        // download owns it then. With a null or empty map, the file is deleted.
        if (!downloadComplete) {
            if (downloadTask != null) {
                downloadTask.cancel(true);
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                    if (!AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                        File file = new File(pdfDirectory, menu.getIdentifier() + ".pdf");
                        file.delete();
                    }
                } else {
                    File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                    File file = new File(pdfDirectory, menu.getIdentifier() + ".pdf");
                    file.delete();
                }
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for request codes 65 and 85 become the shared flag that showAudioPlayer reads on
        // resume: 1 resumes the mini player and 2 removes it.
        switch (requestCode) {
            case 65:
            case 85:
                if (resultCode == RESULT_OK) {
                    AppConstants.onActivityResult = 1;
                } else {
                    AppConstants.onActivityResult = 2;
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Saves the zero-based current page under "page<identifier>.pdf" in this activity's
        // preferences, and records the file name so onResume can jump back after recreation.
        if (file != null && pdfView != null) {
            outState.putString("FileName", file.getName());
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause: the timer is saved, the reading position goes to
        // RememberSpot, the page is stored, and the purchase receiver is unregistered to match its
        // registration in onResume.
        persistTimeOnSharedPreference();
        setRememberSpot();
        if (file != null && pdfView != null) {
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Ends the feed-time and PDF-time analytics each time the screen leaves view;
        // onBackPressed also reports the PDF end time.
        GoogleAnalyaticHandler.endTimeInFeedEvent();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        super.onStop();
        if (pdfView != null) {
            if (pdfView.pd != null) {
                pdfView.pd.dismiss();
            }

        }
    }

    @Override
    protected void onResume() {
        // showAudioPlayer runs before super.onResume, so the mini-player decision uses the flag
        // that onActivityResult set just before.
        showAudioPlayer();
        super.onResume();
        if (isComeFromSaved || isComeFromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSaved, isLocked, menu),"");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }
        // The time-in-feed start event is sent only when no metering category info is stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            sendTimeInFeedEvenInCaseOfPurePdf();
        }

        //reset the metering date for the locked view.
        MeteringManager.resetDate(this);

        //reload the cta when a purchase succeeds.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        // savedInstance is the onCreate bundle and keeps "FileName" for the activity's lifetime,
        // so after a recreation every resume jumps to the page stored under that name by the last
        // onPause.
        if (pdfView != null) {
            if (savedInstance != null) {
                if (savedInstance.containsKey("FileName")) {
                    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                    pdfView.jumpTo(preferences.getInt("page" + savedInstance.getString("FileName"), 0));
                }
            }
        }

        // On first open, handleCta runs from onRender instead, because the view does not exist
        // yet.
        if (pdfView != null) {
            handleCta(menu);
        }
        // Setting the flag to false first makes showView slide both bars in whenever the strip is
        // showing.
        if (thumbnailRecyclerView != null && thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            mBarsVisible = false;
            showView();
        }
    }

    /**
     * The event name follows isLocked; a locked item logs "Time In Feed (Locked)".
     */
    private void sendTimeInFeedEvenInCaseOfPurePdf() {
        String mEventName = isLocked ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)";
        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(menu, mEventName, "", "", "");
    }

    /**
     * Called before the download starts. It keeps the CPU awake with a partial wake lock and shows
     * a fresh, cancelable horizontal dialog; any failure here is only logged.
     */
    @Override
    public void preExecute() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            Log.d(TAG, "preExecute: ");
        }

    }

    @Override
    public void progressUpdate(int progress) {
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress / 2);
    }

    @Override
    public String run(String... sUrl) {
        return null;
    }

    @Override
    public void postExecute(String output) {
        // The wake lock taken in preExecute keeps the CPU awake during the download and is
        // released here, or in cancleExecute when the download is cancelled.
        mWakeLock.release();

        // Only a failure whose message matches the out-of-space text, ignoring case, gets the
        // storage alert; the method returns and nothing is opened.
        if (exception != null
                && exception.getMessage().equalsIgnoreCase("write failed: ENOSPC (No space left on device)")) {
            UiUtil.showAlertDialog(this, getString(R.string.text_no_space_left), true, "");

            return;
        } else {
            // A null output is treated as a finished download, so the file is opened. A non-null
            // output is the error: it is logged, and an alert closes the viewer.
            if (output != null) {
                Log.d(TAG, "onPostExecute: " + output);
                mProgressDialog.dismiss();
                UiUtil.showAlertDialog(this, getString(R.string.error_message), true, "");
            } else {
                // The same path that initializeView built, rebuilt here.
                File pdfDirectory = FileManager.getFolderOnExternalDirectory("Pdfs");
                File file = new File(pdfDirectory, menu.getIdentifier() + ".pdf");
                setPDFView(file, savedInstance);
                downloadComplete = true;
                // Cleared so that a later back press has no task to cancel.
                downloadTask = null;
            }
        }

    }

    /**
     * Creates a new RenderManager for the thumbnails, computes the start page, then configures and
     * loads the PDF. The page view and strip stay invisible until onInitiallyRendered shows them.
     * A transparent, non-cancelable spinner appears only when thumbnails were saved earlier, and
     * it is dismissed on render or on error.
     */
    private void setPDFView(File file, Bundle savedInstanceState) {
        renderManager = new RenderManager();
        ProgressDialog pd = null;
        defaultPage = getLastPage();
        if (PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
            pd = ProgressDialog.show(this, null, null, true, false);
            pd.setContentView(R.layout.progress_layout);
            pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Copied into an effectively final local so the listeners below can capture it.
        ProgressDialog finalPd = pd;

        pdfView = findViewById(R.id.pdfView);
        pdfView.setVisibility(View.INVISIBLE);
        thumbnailRecyclerView.setVisibility(View.INVISIBLE);
        pdfView.useBestQuality(true);
        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);
        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .defaultPage(defaultPage)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)
                .onTap(event -> {
                    // Taps are mapped to a percentage of the PDF screen width: below 7 goes back a
                    // page and above 93 goes forward. For example, x=30 on a 500 px width gives 6
                    // and goes back. Middle taps toggle the bars; unlocked items also slide the
                    // strip with handleTouch, while locked items keep it gone.
                    if (isLocked) {
                        thumbnailRecyclerView.setVisibility(View.GONE);
                        int vrangle = (int) (event.getRawX() / (float) AppUtils.getScreenWidthPDF(this) * 100);
                        if (vrangle < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else if (vrangle > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;
                        }
                    } else {

                        int vrangle = (int) (event.getRawX() / (float) AppUtils.getScreenWidthPDF(this) * 100);
                        if (vrangle < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;

                        }
                        if (vrangle > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;
                        } else {
                            handleTouch();
                        }

                    }
                    if (!mBarsVisible) {
                        showView();
                    } else {
                        hideView();
                    }

                    return false;
                })
                .onPageChange((page, pageCount) -> runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the strip centred on the page being shown, since a page index
                        // equals its adapter position.
                        if (pdfView != null && thumbnailRecyclerView != null) {
                            thumbnailRecyclerView.smoothScrollToPosition(page);
                        }
                    }
                }))
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A load error only dismisses the spinner; the page view and strip stay
                        // invisible.
                        if (finalPd != null && !isFinishing()) {
                            finalPd.dismiss();
                        }
                    }
                })
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .linkHandler(new DefaultLinkHandler(pdfView))
                .pageSnap(true) // snap pages to screen boundaries
                .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                .pageFling(true) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // Thumbnails are generated only while none are stored for this identifier,
                        // starting from the start page and using this screen's RenderManager.
                        if (!PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
                            if (pdfView != null)
                                if (menu != null)
                                    if (PdfViewerActivity.this.file != null)
                                        if (renderManager != null)
                                            PdfUtils.saveThumbnails(pdfView, PdfViewerActivity.this.menu, PdfViewerActivity.this.file, defaultPage, renderManager);
                        }

                        // Re-checked after saving has started. While thumbnails are still missing,
                        // a 500 ms timer raises the dialog from 50 by one per tick. Passing 100
                        // takes 51 ticks, about 25 seconds, before the views show and handleCta
                        // runs.
                        if (!PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
                            final int[] mProgress = {50};
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            mProgress[0] = mProgress[0] + 1;
                                            if (mProgress[0] <= 100) {
                                                mProgressDialog.setProgress(mProgress[0]);
                                            } else {
                                                pdfView.setVisibility(View.VISIBLE);
                                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);
                                                mProgressDialog.dismiss();
                                                timer.cancel();
                                                handleCta(menu);
                                                if (finalPd != null && !isFinishing()) {
                                                    finalPd.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 0, 500);
                        } else {
                            // When thumbnails are already stored, the views show at once, with no
                            // second progress phase.
                            pdfView.setVisibility(View.VISIBLE);
                            thumbnailRecyclerView.setVisibility(View.VISIBLE);
                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            handleCta(menu);
                            if (finalPd != null && !isFinishing()) {
                                finalPd.dismiss();
                            }
                        }
                    }
                })
                .load();
    }

    /**
     * Reports a one-based page, so zero-based page 0 of a 12-page file is sent as page 1 of 12.
     */
    private void setRememberSpot() {
        if (pdfView != null) {
            int page = 0;
            int totalPage = 0;

            page = pdfView.getCurrentPage() + 1;
            totalPage = pdfView.getPageCount();

            RememberSpot mRememberSpot = RememberSpot.getInstance(this);
            mRememberSpot.setRememberSpotForItem(menu, page, totalPage, null);
        }
    }

    // set horizontal thumbnail adapter in recycler view
    private void setThumbnailAdapter(int defaultPage) {
        if (pdfView != null && renderManager != null) {
            thumbnailAdapter = new ThumbnailAdapter(PdfViewerActivity.this, this, file, pdfView, menu.getIdentifier(), renderManager);
            thumbnailRecyclerView.setAdapter(thumbnailAdapter);
            if (defaultPage < pdfView.getPageCount()) {
                horizontalLayoutManagaer.scrollToPosition(defaultPage);
            }
        }
    }


    /**
     * PageTapListener callback; jumps without animation to the given zero-based page.
     */
    @Override
    public void pageTapCallback(int pageNumber) {
        pdfView.jumpTo(pageNumber);
    }


    /**
     * Toggles the strip with a 200 ms slide by its own height. Visibility is set in both
     * onAnimationStart and onAnimationEnd, so a hide takes effect at the start of the slide and a
     * show is visible during it.
     */
    private void handleTouch() {
        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            anim2.setDuration(200);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }
            });


            thumbnailRecyclerView.startAnimation(anim2);
        } else {
            TranslateAnimation anim2 = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(), 0);
            anim2.setDuration(200);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }
            });
            thumbnailRecyclerView.startAnimation(anim2);
        }
    }

    // hide bottom and top view when user tap on single or page on screen
    private void hideView() {
        // The top bar slides up by its height and turns GONE at the end. The share bar slides down
        // and is set GONE at both start and end.
        if (mBarsVisible) {
            mBarsVisible = false;
            TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
            anim1.setDuration(200);
            anim1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topBar.setVisibility(View.GONE);
                }
            });
            topBar.startAnimation(anim1);


            TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, shareBar.getHeight());
            anim2.setDuration(200);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    shareBar.setVisibility(View.GONE);
                }
            });
            shareBar.startAnimation(anim2);
        }
    }

    // show bottom and top view when user tap on single or page on screen
    private void showView() {
        // The reverse of hideView: both bars become visible at animation start and slide in from
        // off-screen over 200 ms.
        if (!mBarsVisible) {
            mBarsVisible = true;
            TranslateAnimation anim1 = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
            anim1.setDuration(200);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    topBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topBar.startAnimation(anim1);


            TranslateAnimation anim2 = new TranslateAnimation(0, 0, shareBar.getHeight(), 0);
            anim2.setDuration(200);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }
            });
            shareBar.startAnimation(anim2);
        }
    }

    // use to show mini player view at bottom of view when audio play from other activity or when audio is play in audio screen.
    private void showAudioPlayer() {
        // With audio playing and no fragment, it reserves the margin and slides a player in. With
        // a fragment present, the onActivityResult flag wins: 2 removes the player and 1 resumes
        // it; with neither, the state is rechecked after 500 ms. With no audio playing, the margin
        // is removed.
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment fragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            fragment.setEnterTransition(transition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, fragment).commitAllowingStateLoss();
        } else {
            if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
                PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
                if (AppConstants.onActivityResult == 2) {
                    removePlayerFragment();
                } else if (AppConstants.onActivityResult == 1) {
                    if (finalPlayerFragment != null) {
                        finalPlayerFragment.play(false);
                    }
                } else if (finalPlayerFragment != null) {
                    // The delayed check reads isIsAudioPlaying and isIsToBeResumed to resume or
                    // pause the existing player; playback that has stopped but is marked to be
                    // resumed starts again.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    finalPlayerFragment.play(true);
                                } else {
                                    finalPlayerFragment.pause(true);
                                }
                            } else {
                                finalPlayerFragment.play(true);
                            }
                        }
                    }, 500);
                }
            } else {
                removePlayerMargin();
            }
        }
    }
}
