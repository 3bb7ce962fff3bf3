/*
 * Shows one feed item in a WebView inside a swipeable article pager and keeps reading progress for
 * it. onCreateView picks what to load: a remote URL, an image URL wrapped in a centred HTML page,
 * or a local HTML file from the hpub, archive or auto-cache folders when one exists or the device
 * is offline. initializeView configures the WebView and attaches WebClient, WebViewChromeClient,
 * the gesture detector and the "Android" JavaScript bridge. Scrolling updates currentPercentage,
 * which sizes a thin progress bar, is saved on pause or hide and is restored once loading reaches
 * 100%. Touch, zoom and bridge callbacks set paging and scroll flags on the host activity's pager,
 * so horizontal swipes go either to the page or to the pager.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.WebviewFragmentLayoutBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class WebViewFragment extends Fragment
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    public static boolean webViewCanScroll;
    /**
     * Assigned in initializeView. Every WebView callback below, and the lifecycle methods,
     * dereference it.
     */
    public ObservableWebView webView;
    /**
     * Thin bar whose width is the WebView's measured width times currentPercentage. It is hidden
     * for web and link items.
     */
    public View rememberSpot;
    ShimmerFrameLayout container;
    Menu parent;
    Activity activity;
    Context context = null;
    /**
     * Set to the newest instance in onCreateView and returned by getInstanse. onDetach clears it
     * only while it still points at this instance, so a newer fragment's reference survives an
     * older one detaching.
     */
    static WebViewFragment webviewFag;
    /**
     * Updated by setUserVisibleHint, which can run before onCreateView. It gates the analytics
     * sent at view creation, the no-scroll check, and the remember-spot save in onPause.
     */
    private boolean isVisibleToUser = false;
    private WebviewFragmentLayoutBinding binding;
    private Menu menu;
    private WebClient webClient;
    private WebViewChromeClient webViewChromeClient;
    private LinearLayout mContentView, mBottomLayout;
    private FrameLayout mFrameLayout;
    /**
     * For image items mOriginalUrl ends up holding a whole HTML document rather than a URL.
     * fileUrl, when set, always takes precedence at load time.
     */
    private String mOriginalUrl, fileUrl,mazIdIdentifier;
    /**
     * Fraction of the page scrolled, recalculated on each scroll event. Multiplied by 100 and
     * truncated when reported, for example 0.756 gives 75.
     */
    private float currentPercentage = 0f;
    private boolean isImage = false;
    /**
     * zoomed, firstRun and initScale are maintained by WebClient.onScaleChanged. The first scale
     * reported becomes the baseline in initScale.
     */
    private boolean zoomed = false;
    private Book book;
    private boolean firstRun = true;
    private float initScale = 1f;
    private GestureDetectorCompat gestureDetector;
    /**
     * Index into the book's chapter list for the chapter this page shows.
     */
    private int position;
    /**
     * Set in onStop. Each later onResume while visible resends the article-start analytics.
     */
    private boolean isStop = false;

    @Override
    public void onDetach() {
        // Wrapped in try so that a failure while tearing the WebView down does not stop
        // super.onDetach from running.
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static reference only if it still points here, because another instance may
        // have replaced it since.
        if (webviewFag == this) {
            webviewFag = null;
        }
        super.onDetach();
    }

    /**
     * Gives the scrolled fraction as (scrollY − top) / (contentHeight − viewHeight). With top 0,
     * contentHeight 3000, height 1000 and scrollY 1000 the result is 1000 / 2000 = 0.5. When the
     * content is no taller than the view the denominator is zero or negative, and the scroll
     * callback treats any result that is not positive as no progress.
     */
    private float calculateProgression() {
        float positionTopView = webView.getTop();
        float contentHeight = webView.getContentHeight();
        float currentScrollPosition = webView.getScrollY();
        float percentWebview = (currentScrollPosition - positionTopView) / (contentHeight - webView.getHeight());
        return percentWebview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Published before anything else so getInstanse returns this fragment as soon as its view
        // is being built.
        webviewFag = this;
        binding = WebviewFragmentLayoutBinding.inflate(inflater, container, false);
        boolean isHpubNotExist = false;
        // Arguments must carry a serializable "menu", because it is dereferenced on the next
        // lines. A missing one throws.
        menu = (Menu) getArguments().getSerializable("menu");
        mazIdIdentifier = getArguments().getString("mazIdIdentifier");
        // A null parent means the item stands alone. Later branches use this for URL choice,
        // bottom margin, progress-bar visibility and error pages.
        parent = AppFeedManager.getParent(menu.getIdentifier());
        gestureDetector = new GestureDetectorCompat(getContext(), this);

        position = getArguments().getInt("position");

        // for type=web and type=link, we are not getting book from the hpubfragment.
        if (!"web".equalsIgnoreCase(menu.getType()) &&
                !"link".equalsIgnoreCase(menu.getType())) {
            // For every type other than web and link, the host must be a WebViewActivity. The cast
            // throws otherwise.
            book = ((WebViewActivity) getActivity()).book;
        }

        // When the parent has no hpub URL, isWebViewDefault decides which URL is tried first. True
        // prefers sourceUrl and falls back to contentUrl when sourceUrl is empty; false does the
        // reverse. A null parent, or a parent with an hpub URL, always uses contentUrl.
        if (parent != null && parent.getHpubUrl() == null) {
            if (parent.isWebViewDefault()) {
                mOriginalUrl = TextUtils.isEmpty(menu.getSourceUrl()) ? menu.getContentUrl() : menu.getSourceUrl();
            } else {
                mOriginalUrl = TextUtils.isEmpty(menu.getContentUrl()) ? menu.getSourceUrl() : menu.getContentUrl();
            }

        } else {
            mOriginalUrl = menu.getContentUrl();
        }

        // A downloaded hpub folder for the parent that holds "<item id>.html" replaces the remote
        // URL with that local file.
        if (parent != null && FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).listFiles().length != 0) {
            String filesPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
            File file = new File(filesPath + "/" + menu.getIdentifier() + ".html");
            if (file.exists()) {
                fileUrl = "file://" + file.getAbsolutePath();
            }
        }
        // For book chapters, the chapter's relative URL at this pager position is resolved inside
        // the parent's hpub folder. Any failure, such as a position past the end of the list or a
        // null parent, only leaves fileUrl unchanged.
        if (book != null) {
            try {
                String Url = book.getChapters().get(position).getUrl();
                String filesPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath();
                File file = new File(filesPath + "/" + Url);
                if (file.exists()) {
                    fileUrl = "file://" + file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Web and link items always take contentUrl here. A local fileUrl found above would still
        // be loaded in its place.
        if ((!AppUtils.isEmpty(menu.getType())) && ("web".equalsIgnoreCase(menu.getType()) ||
                "link".equalsIgnoreCase(menu.getType()))) {
            mOriginalUrl = menu.getContentUrl();
            // Check for schema in url, in case not found append https scheme.
            if (!mOriginalUrl.startsWith("http")) {
                mOriginalUrl = "https://" + mOriginalUrl;
            }

            // Image detection looks only at the lower-cased ending. "PHOTO.JPG" counts as an
            // image, but "a.jpg?x=1" does not, so it loads as a normal page.
            String urlLowerCase = mOriginalUrl.toLowerCase();
            if (urlLowerCase.endsWith(".jpg") || urlLowerCase.endsWith(".jpeg") ||
                    urlLowerCase.endsWith(".png") || urlLowerCase.endsWith(".gif") ||
                    urlLowerCase.endsWith(".bmp") || urlLowerCase.endsWith(".tiff")) {
                isImage = true;
                // Wraps the image in a black, flex-centred page sized to the viewport.
                // initializeView sends this string to loadData instead of loadUrl, because of
                // isImage.
                mOriginalUrl = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> <title>Centered Align</title> <style type=\"text/css\"> html,body,.mediaBox {width:100%;height:100%;margin:0;padding:0;background-color:#000;} .mediaBox {display:-webkit-box; display:-ms-flexbox; display:-webkit-flex; display:flex; -webkit-box-pack:center; -ms-flex-pack:center; -webkit-justify-content:center; justify-content:center; -webkit-box-align:center; -ms-flex-align:center; -webkit-align-items:center; align-items:center;} .mediaBox img {max-width:100%; max-height:100%;} </style> </head> <body> <div class=\"mediaBox\"><img src=\"" + mOriginalUrl + "\"/></div> </body> </html>";
            }
        }
        activity = getActivity();
        // Offline items opened from the saved list read local copies. Hpub items read output.html
        // in a folder named after the item itself; other types read Archive/<id>.html and set
        // isHpubNotExist, which skips the auto-cache fallback below.
        if (!"web".equalsIgnoreCase(menu.getType()) &&
                !"link".equalsIgnoreCase(menu.getType()) &&
                (((WebViewActivity) getActivity()).isComeFromSaveFragment &&
                        !AppUtils.isInternetAvailableOnDevice())) {
            if (menu.getType().equalsIgnoreCase("hpub")) {
                String filesPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                File file = new File(filesPath + "/output.html");
                if (file.exists()) {
                    fileUrl = "file://" + file.getAbsolutePath();
                }
            } else {
                try {
                    String filesPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                    File file = new File(filesPath + "/" + menu.getIdentifier() + ".html");
                    if (file.exists()) {
                        fileUrl = "file://" + file.getAbsolutePath();
                        isHpubNotExist = true;
                    }
                }catch (Exception e){
                    // Logs the failure and carries on with whatever URL was chosen before.
                    Log.e("jdoe", e.getStackTrace().toString());
                }
            }
        }
        // Any item in the saved list uses its archived HTML while offline, whatever screen opened
        // it.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty() &&
                !AppUtils.isInternetAvailableOnDevice()) {
            String menuIdentifier = menu.getIdentifier();
            if (CachingManager.getSaveList().contains(menuIdentifier) ) {
                String filesPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                File file = new File(filesPath + "/" + menu.getIdentifier() + ".html");
                if (file.exists()) {
                    fileUrl = "file://" + file.getAbsolutePath();
                    isHpubNotExist = true;
                }
            }
        }
        // The auto-cached article is the last offline fallback. isHpubNotExist is set only by the
        // archive branches, so an existing auto-cache file also replaces a local hpub output.html.
        if (!AppUtils.isInternetAvailableOnDevice() && !isHpubNotExist) {
            File file = AppUtils.getAutoCachedArticleFile(menu);
            if (file.exists()) {
                fileUrl = "file://" + file.getAbsolutePath();
            }
        }
        // context must be set before initializeView, which uses it to convert dp to pixels.
        context = getActivity();
        initializeView(binding.getRoot());
        // for comeMfrom search
        if (isVisibleToUser) {
            if (!isImage) {
                if (getActivity() != null &&
                        !"web".equalsIgnoreCase(menu.getType()) &&
                        !"link".equalsIgnoreCase(menu.getType())) {
                    if (getActivity() instanceof WebViewActivity) {
                        if (((WebViewActivity) getActivity()).isComeFromSearch) {
                            AppFeedManager.sectionTitle = getString(R.string.kSearchText);
                        }
                        // if Article comes from Save Fragment
                        if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                            AppFeedManager.sectionTitle=getString(R.string.default_saved_label);
                        }
                    }
                }
            }

            // Code to send GA event and log screen event

            if (menu != null) {
                sendEventToGA();
            }
        }
        return binding.getRoot();
    }

    private void setRememberSpot() {
        // Truncates the fraction to a whole percent for the analytics event. The stored remember
        // spot keeps the raw fraction.
        int percentRead = (int) (currentPercentage * 100);
        boolean isComeFromSave = false;
        boolean isComeFromSearch = false;
        if (!isContentAsSectionFragment() && getActivity() instanceof WebViewActivity) {
            if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                isComeFromSave = true;
            }
            if (((WebViewActivity) getActivity()).isComeFromSearch) {
                isComeFromSearch = true;
            }
        }

        // update the info to GA
        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, percentRead, isComeFromSave, isComeFromSearch);
        if (getActivity() != null) {
            // Persists progress only while attached, since RememberSpot needs an activity.
            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menu, currentPercentage,1.0f,null);
        }
    }


    /**
     * Called 50 ms after loading reaches 100%. It scrolls to top + (contentHeight − height − top)
     * × saved fraction. With contentHeight 3000, height 1000, top 0 and 0.5 saved, the target is
     * 1000. A fraction of 1 or more returns to the top, and a target of 0 skips scrolling.
     */
    private void getRememberSpot() {
        if(getActivity()!=null) {
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(menu);
            if (percentage >= 1) {
                webView.scrollTo(0, 0);
                return;
            }
            float gap1 = webView.getContentHeight();
            float gap2 = webView.getHeight();
            float gap3 = webView.getTop();

            float gap4 = (gap1 - gap2 - gap3) * percentage;
            int position = Math.round(webView.getTop() + gap4);
            if (position != 0) {
                webView.scrollTo(0, position);
            }
        }
    }

    /**
     * Initialize the views
     *
     * @param view The view
     */

    private void initializeView(View view) {

        this.webView = (ObservableWebView) view.findViewById(R.id.webView);
        // Looked up in the host activity, not in this fragment's view, so it can be null in hosts
        // without that container.
        this.mBottomLayout = (LinearLayout) getActivity().findViewById(R.id.webBottomContainer);
        this.mFrameLayout = (FrameLayout) view.findViewById(R.id.customViewContainer);
        this.mContentView = (LinearLayout) view.findViewById(R.id.rel);
        this.rememberSpot = view.findViewById(R.id.webRememberSpot);
        this.container = (ShimmerFrameLayout) view.findViewById(R.id.webLoader);
        // Loader highlight: one-second sweep of a translucent light highlight over a translucent
        // grey base.
        Shimmer shimmer = new Shimmer.ColorHighlightBuilder()
                .setDuration(1000)
                .setBaseColor(Color.parseColor("#4DCCCCCC"))
                .setHighlightColor(Color.parseColor("#A6FFFFFF"))
                .build();
        if (container != null) {
            container.setShimmer(shimmer);
        }
        if (CachingManager.getAppFeed() != null) {
            // The progress bar takes the feed's secondary colour. The build-flag check just below
            // overrides it with black.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        }
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        if ("web".equalsIgnoreCase(menu.getType()) ||
                "link".equalsIgnoreCase(menu.getType())) {
            rememberSpot.setVisibility(View.GONE);
        }

        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // This setting is replaced a few lines further down by the connectivity-based cache mode.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // Standalone items, unless MazIdUtils classifies the looked-up item as its feed type,
        // allow mixed content and reserve a 56dp bottom margin.
        if (parent == null) {
            boolean isMAZIDItem = MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false);
            if (!isMAZIDItem) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                int pixels = Math.round(AppUtils.dipToPixels(context, 56));
                setWebviewBottomMargin(pixels);
            }
        }
        webViewChromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(webViewChromeClient);
        webClient = new WebClient();
        webView.setWebViewClient(webClient);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Log.d("Parent value check  ", "" + parent);

        // Offline loads may serve cached responses before trying the network. Online loads skip
        // the cache.
        if (AppUtils.isInternetAvailableOnDevice()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Feeds every touch to the gesture detector but returns false, so the WebView still
        // receives the event and scrolls and zooms normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // Load priority is: local fileUrl, then inline image HTML through loadData, then
        // mOriginalUrl through loadUrl. Type "extra" centres a wrap-content WebView;
        // checkNoScrollableContent later stretches it to match the parent if the content height
        // stays 0.
        if (fileUrl != null) {
            webView.loadUrl(fileUrl);
        } else if(mOriginalUrl!=null){
            if (!isImage) {
                if (menu != null) {
                    if (menu.getType().equalsIgnoreCase("extra")) {
                        mContentView.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        webView.setLayoutParams(params);
                    }
                }
                webView.loadUrl(mOriginalUrl);
            } else {
                webView.loadData(mOriginalUrl, "text/html", "UTF-8");
            }
        }

        // Logic to enable or disable the viewpager
        checkWebReader(mOriginalUrl);
        // Page scripts reach JavaScriptInterface as window.Android, for example
        // Android.openGallery().
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every non-down key action is consumed, so each key press is acted on once, on
                // its down event.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Back first walks the WebView's own history. Only when that is empty does it
                // close the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The host may be MainActivity or WebViewActivity. The failed cast selects the
                    // second.
                    try {
                        ((MainActivity) getActivity()).onBackPressed();
                    } catch (ClassCastException cce) {
                        ((WebViewActivity) getActivity()).onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        // Bar width is measuredWidth × fraction, at 2dp tall; for example 1080 px × 0.25 gives 270
        // px. Standalone items show the bar only for MazIdUtils feed items; items with a parent
        // always show it. A fraction that is zero or less hides it.
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            public void onScroll(int l, int t) {
                currentPercentage = calculateProgression();
                if (currentPercentage > 0) {
                    if (isAdded()) {
                        int size = (int) (webView.getMeasuredWidth() * currentPercentage);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, (int) AppUtils.dipToPixels(context, 2f));
                        rememberSpot.setLayoutParams(params);
                        if (parent == null) {
                            boolean isMAZIDItem = MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false);
                            int visibility = isMAZIDItem ? View.VISIBLE : View.GONE;
                            rememberSpot.setVisibility(visibility);
                        } else {
                            rememberSpot.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    rememberSpot.setVisibility(View.GONE);
                }
            }
        });
        // Routes double taps to onDoubleTap, which zooms the page.
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * True when the arguments set "is_section_key". The fragment then sits inside MainActivity as
     * a section rather than in WebViewActivity, which changes analytics flags, lock lookup and
     * back handling.
     */
    private boolean isContentAsSectionFragment() {
        if (getArguments() != null &&
                getArguments().getBoolean("is_section_key")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * this method enable or disable the viewpager in WebViewActivity
     *
     * @param urlString webview's origional url
     */
    private void checkWebReader(String urlString) {
        // Acts only for non-web, non-link, non-image items with a URL. Paging turns off for URLs
        // that start with one particular host prefix and contain "/webreader/", and turns back on
        // for everything else.
        if (!AppUtils.isEmpty(urlString) && menu != null && !"web".equalsIgnoreCase(menu.getType()) &&
                !"link".equalsIgnoreCase(menu.getType()) && !isImage) {
            if (getActivity() instanceof WebViewActivity) {
                if (urlString.startsWith("http://www.vendor.example") && urlString.contains("/webreader/")) {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                } else {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                }
            }
        }
    }

    /**
     * A helper method for creating Intent and launching Default Browser Activity
     *
     * @param targetUrl The url to be call in webview of Default Browser Class
     */
    private void callWebActivity(String targetUrl, Menu menu) {
        // Hands the link and the current item to DefaultBrowserActivity, marked as opened from an
        // article click.
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menu);
        Intent intent = new Intent(context, DefaultBrowserActivity.class);
        intent.putExtra("web_url_key", targetUrl);
        intent.putExtra("is_link_open_on_article_click", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This method reload the webview if user is on online
     */
    public void refreshWebView() {
        // don't refresh it if user is offline
        if (AppUtils.isInternetAvailableOnDevice()) {
            webView.reload();
        }
    }

    /**
     * Does nothing beyond storing the flag when offline. Because it can run before onCreateView,
     * menu and webView may still be null, and both are checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (isVisibleToUser) {
                if (menu != null) {
                    sendEventToGA();
                    // In section mode MainActivity is told which section this single item belongs
                    // to, for its back-button handling. The cast assumes MainActivity hosts
                    // section fragments.
                    if (getArguments() != null && getArguments().getBoolean("is_section_key")) {
                        int section = getArguments().getInt("sectionIdentifier");
                        ArrayList<Menu> menus = new ArrayList<>();
                        menus.add(menu);
                        ((MainActivity) getActivity()).handleBackButton(section, menus);
                    }
                }
            } else {
                if (!isVisibleToUser) {
                    if (webView != null) {
                        // Reports the read percentage when a section page is hidden. A page that
                        // fits without scrolling counts as 100%.
                        if (isContentAsSectionFragment() && webView != null) {
                            if (webView.getHeight() >= webView.getContentHeight()) {
                                GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, false, false);

                            } else {
                                int percentRead = (int) (currentPercentage * 100);
                                GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, percentRead, false, false);
                            }
                        }
                        // Reloading resets the hidden page. setRememberSpot then saves
                        // currentPercentage, which was computed from scrolling before the reload.
                        webView.reload();
                        setRememberSpot();
                    }
                }
            }
        }
    }

    /**
     * True when the parent has an hpub URL. Every http or https link in such items opens outside
     * this WebView.
     */
    private boolean isHpubCondition() {
        if (menu != null && parent != null && parent.getHpubUrl() != null) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive match of the host against two fixed hosts. Malformed or relative input
     * makes new URL throw, and that is treated as false.
     */
    private boolean isMAZTemplateUrl(String url) {
        try {
            URL urlObject = new URL(url);
            String host = urlObject.getHost();

            if (host.equalsIgnoreCase("resources.vendor.example") || host.equalsIgnoreCase("cloud.vendor.example")) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /*
        Inner Class with web client
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                return true;
            }
            if (targetUrl.contains("articleref://")) {
                // Internal article links are ignored when the item was opened from the saved list.
                if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                    return true;
                }
                if (book != null && !book.getChapters().isEmpty()) {
                    int index = 0;
                    int index2 = targetUrl.lastIndexOf("/");
                    String lastChar = targetUrl.substring(index2 + 1);
                    if (lastChar.matches("^[0-9]*$")) {
                        ArrayList<Chapter> chapter = book.getChapters();
                        String url = targetUrl.substring(0, index2) + "-" + targetUrl.substring(index2 + 1);
                        int index3 = url.lastIndexOf("/");
                        lastChar = url.substring(index3 + 1);
                        int subIndex = 0;
                        // subIndex mirrors the loop position, so the pager moves to the matching
                        // chapter's page.
                        for (Chapter chapters : chapter) {
                            if (chapters.getSubMetaData().equalsIgnoreCase(lastChar)) {
                                if (getActivity() instanceof WebViewActivity) {
                                    ((WebViewActivity) getActivity()).viewPager.setCurrentItem(subIndex);
                                }
                                return true;
                            }
                            subIndex = subIndex + 1;
                        }
                    }
                    // Fallback by chapter identifier. lastChar is the original last segment, or
                    // the dashed form if the numeric branch rewrote it. A link that matches
                    // nothing is still cancelled.
                    for (Chapter chapters : book.getChapters()) {
                        if (GenericUtilsKt.checkStringsPresence(lastChar, chapters.getMetadata().getIdentifier())) {
                            if (getActivity() instanceof WebViewActivity) {
                                ((WebViewActivity) getActivity()).viewPager.setCurrentItem(index);
                            }
                            return true;
                        }
                        index = index + 1;
                    }
                }

            } else if (targetUrl.contains("intent://")) {

                try {
                    // Clearing component and selector leaves only implicit resolution. The intent
                    // starts only if some activity resolves it; parse and launch failures are
                    // logged.
                    Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (activities != null && activities.size() > 0) {
                        context.startActivity(intent);
                    }
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    Log.d("IntentException", String.valueOf(e.getMessage()));
                }

            } else if (targetUrl.contains("http://") || targetUrl.contains("https://")) {
                // Hpub items send every web link to DefaultBrowserActivity. Other items keep a
                // link in place when mOriginalUrl is null, when the original is not on a template
                // host, or when the target is on one. Only links leaving a template-host page open
                // in the browser activity.
                if (isHpubCondition()) {
                    callWebActivity(targetUrl, menu);
                    return true;
                } else {
                    if (mOriginalUrl == null) {
                        return false;
                    } else if (!isMAZTemplateUrl(mOriginalUrl) || isMAZTemplateUrl(targetUrl)) {
                        return false;
                    }
                }
                // Reached only when the original is on a template host and the target is not, for
                // example a template article linking to an outside site.
                callWebActivity(targetUrl, menu);

            } else if (targetUrl.contains("tel:")) {

                // Phone links open the dialer rather than calling directly. A failure to start it
                // is only logged.
                Uri uri = Uri.parse(targetUrl);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Log.d("SecurityException", String.valueOf(e.getMessage()));
                }
            }

            // Any other scheme, and any unmatched internal link, is cancelled here.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides content and shows the loader for each page start. onProgressChanged reverses
            // this at 75%.
            mContentView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // The first scale reported is the baseline and marks the page as zoomed. After that,
            // growth sets zoomed and dropping below the baseline clears it. With a baseline of
            // 2.0: 3.0 zooms, 2.5 stays zoomed, 1.9 unzooms. The state is mirrored to the pager's
            // isWebViewZoomed.
            if (firstRun) {
                initScale = newScale;
                firstRun = false;
                zoomed = true;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                }
            } else if (newScale > oldScale) {
                zoomed = true;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                }
            } else if (newScale < initScale) {
                zoomed = false;
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = false;
                }
            }
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // When the zoomable-article resource flag is on, the viewport tag is reapplied on
            // every resource load, on commit and on finish.
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Checks, once layout settles, whether the loaded page needs scrolling at all.
            checkNoScrollableContent();
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only items with a parent switch to the bundled error page, and only when the failing
            // request URL contains the current page URL. Failures of other resources leave the
            // page in place.
            if (parent != null && webView != null && webView.getUrl() != null && request.getUrl().toString().contains(webView.getUrl())) {
                webView.loadUrl("file:///android_asset/myerrorpage.html");
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Older, non-request form of the same error handling, with the same URL condition.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (parent != null && webView != null && webView.getUrl() != null && failingUrl.contains(webView.getUrl())) {
                webView.loadUrl("file:///android_asset/myerrorpage.html");
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Injects a viewport meta tag that allows zooming up to 5x
     */
    private void injectCSS() {
        try {
            // Runs as a javascript: URL. It sets the existing viewport meta, or creates one in
            // head, to device width, initial scale 1 and maximum scale 5. The argument passed in
            // is not read.
            String javascript = "javascript:(function(scale){ var content = 'width=device-width, initial-scale=1, maximum-scale=5';var viewport = document.querySelector('meta[name=viewport]');if (viewport){viewport.content = content} else { viewport = document.createElement('meta');viewport.name = 'viewport'; viewport.content = content;document.getElementsByTagName('head')[0].appendChild(viewport);}})(5);";
            webView.loadUrl(javascript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the bottom padding in the viewpager
     */
    private void setBottomPaddingOFViewPager() {
        if (mBottomLayout != null) {

            // With a bottom bar, the WebView's bottom margin follows the bar's measured height.
            // The listener is never removed, so it is reapplied on every layout pass.
            ViewTreeObserver vto = mBottomLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = mBottomLayout.getMeasuredHeight();

                    setWebviewBottomMargin(height);
                }
            });
        } else {
            // Without a bottom bar the margin is fixed: 0 px for images and 100 px otherwise.
            setWebviewBottomMargin(isImage ? 0 : 100);
        }
    }

    /**
     * Function to set the bottom margin to webview
     *
     * @param margin bottom margin
     */
    private void setWebviewBottomMargin(int margin) {
        // The WebView's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        params.bottomMargin = margin;
        webView.setLayoutParams(params);
    }

    /**
     * Inner class for Web ChromeClient
     */
    private class WebViewChromeClient extends WebChromeClient {
        public static final int COMPLETED = 100;
        public static final int DELAY_MILLIS = 50;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen content such as video collapses the toolbar and hides the bottom bar,
            // except for web and link items. The page content is hidden and the view fills a black
            // frame.
            if (!"web".equalsIgnoreCase(menu.getType()) &&
                    !"link".equalsIgnoreCase(menu.getType())) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).collapseToolBar();
                }
                mBottomLayout.setVisibility(View.GONE);
            }
            mContentView.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.BLACK);
            mFrameLayout.setBackgroundColor(Color.BLACK);
            mFrameLayout.addView(view);

        }

        @Override
        public void onHideCustomView() {
            // Restores the toolbar, bottom bar and page content and hides the frame, following the
            // same web and link rule as onShowCustomView.
            super.onHideCustomView();
            // Notify the host application that the current page would like to hide its custom view.
            if (!"web".equalsIgnoreCase(menu.getType()) &&
                    !"link".equalsIgnoreCase(menu.getType())) {

                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).expandToolbar();
                }

                mBottomLayout.setVisibility(View.VISIBLE);
            }
            mContentView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 75% the loader stops and the content is shown, before the load completes.
            if (newProgress >= 75) {
                container.stopShimmer();
                mContentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }
            // At 100% the remember-spot restore is posted 50 ms later rather than run inline.
            // getRememberSpot reads the content height at that moment.
            if (newProgress == COMPLETED) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRememberSpot();
                    }
                }, DELAY_MILLIS);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Reports a full read when the page content fits without scrolling
     */
    private void checkNoScrollableContent() {
        // Runs only for the visible page. The layout listener removes itself after one pass.
        if (isVisibleToUser) {

            // check when webview will scrollable content or non-scrollable content

            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // it means webview has not scrollable content
                    if ((webView.getContentHeight() == 0) && menu != null && menu.getType().equalsIgnoreCase("extra")) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        webView.setLayoutParams(params);
                    }

                    // show articles for the session
                    if (webView.getHeight() >= webView.getContentHeight()) {

                        boolean isComeFromSave = false;
                        boolean isComeFromSearch = false;

                        if (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity) {
                            if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                                isComeFromSave = true;
                            }
                            if (((WebViewActivity) getActivity()).isComeFromSearch) {
                                isComeFromSearch = true;
                            }
                        }

                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, isComeFromSave, isComeFromSearch);

                    }
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /**
     * Class with JavaScript interface
     */
    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        /**
         * Bridge methods are called off the UI thread, so each posts its view changes with
         * runOnUiThread.
         */
        @JavascriptInterface
        public void openGallery() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Opening a gallery stops pager paging, collapses the toolbar for non-web,
                    // non-link items, blackens the background and hides the progress bar. Paging
                    // is also turned off through the web_pager view looked up by id.
                    if (!"web".equalsIgnoreCase(menu.getType()) &&
                            !"link".equalsIgnoreCase(menu.getType())) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                            ((WebViewActivity) getActivity()).collapseToolBar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.BLACK);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(false);
                    rememberSpot.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void closeGallery() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reverses openGallery: paging is re-enabled, the toolbar expanded, the
                    // background set to white and the progress bar shown.
                    if (!"web".equalsIgnoreCase(menu.getType()) &&
                            !"link".equalsIgnoreCase(menu.getType())) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                            ((WebViewActivity) getActivity()).expandToolbar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.WHITE);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(true);
                    rememberSpot.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void openLightBox() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lightbox open and close change paging and the progress bar only for non-web,
                    // non-link items.
                    if (!"web".equalsIgnoreCase(menu.getType()) &&
                            !"link".equalsIgnoreCase(menu.getType())) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                        }
                        rememberSpot.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void closeLightBox() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!"web".equalsIgnoreCase(menu.getType()) &&
                            !"link".equalsIgnoreCase(menu.getType())) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                        }
                        rememberSpot.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean hasLightBox() {
            // Always reports true.
            return true;
        }
    }

    /**
     * Method to send GA events
     */

    private void sendEventToGA() {
        boolean isSaveItem = false;
        boolean isComeFromSearch = false;
        boolean isArticleSwipe = false;
        boolean isLocked;

        // Save and search flags come only from WebViewActivity and only outside section mode.
        // Otherwise they stay false.
        if (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity) {
            if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                isSaveItem = true;
            }
            if (((WebViewActivity) getActivity()).isComeFromSearch) {
                isComeFromSearch = true;
            }
        }
        if (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity) {
            if (((WebViewActivity) getActivity()).isArticleSwipe) {
                isArticleSwipe = true;
            }
        }

        // In section mode the lock state comes from PurchaseHelper. Otherwise it is read from
        // WebViewActivity, which must be the host.
        if (isContentAsSectionFragment()) {
            isLocked = PurchaseHelper.getInstance().isLocked(menu);
        } else {
            isLocked = ((WebViewActivity) getActivity()).isLocked;
        }


        GoogleAnalyaticHandler.setArticleViewStartTimeEvent(isLocked, menu, isSaveItem, isComeFromSearch,
                isArticleSwipe);

        // Saved or search entries log a composed screen label. Other entries log the item's screen
        // name.
        if (isSaveItem || isComeFromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isSaveItem, isLocked,
                    menu), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }

        // On a swipe the page may already have loaded, so the no-scroll check is run here too.
        if (isArticleSwipe) {
            checkNoScrollableContent();
        }
    }

    private String getSearchScreenLabel(boolean isSaveItem, boolean isLocked, Menu menu) {
        // Saved takes precedence over locked: a locked saved item is labelled "Saved | <title>".
        // Locked search items get "Search | Locked | <title>".
        if (isSaveItem) {
            return "Saved | " + Utils.getTitleForAnalytics(menu);
        }
        if (isLocked) {
            return "Search | Locked | " + Utils.getTitleForAnalytics(menu);
        } else {
            return "Search | " + Utils.getTitleForAnalytics(menu);
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // When zoomed, both directions are first allowed for the page. The asynchronous script
        // result below then overwrites both flags.
        if (zoomed && getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = true;
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = true;
        }

        // Touch coordinates are physical pixels, and dividing by density gives CSS pixels. x = 540
        // at density 3 becomes 180.
        float density = this.getResources().getDisplayMetrics().density;
        // Ask the page whether the touched element can still scroll horizontally to the left or right
        final String funcJS = "(function(x, y) { " +
                "var elem = document.elementFromPoint(x, y); " +
                "while (elem != null && elem.tagName != 'HTML') { " +
                "var parent = elem.parentElement; if (parent == null) " +
                "break;  " +
                "if (elem.scrollWidth > elem.clientWidth) { " +
                "var css = window.getComputedStyle(elem); " +
                "if (css != null && css['overflow-x'] == 'scroll') { " +
                "return { 'left': (elem.scrollLeft > 0), " +
                "'right': ((elem.scrollWidth - elem.scrollLeft) > elem.clientWidth) }; " +
                "} } " +
                "elem = parent; } return { 'left': false, 'right': false }; " +
                "})(" +
                (e.getX() / density) + ", " +
                (e.getY() / density) +
                ");";

        webView.evaluateJavascript(funcJS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // The script returns a JSON object. optString turns each boolean into "true"
                    // or "false", and a missing key into "".
                    JSONObject json = new JSONObject(value);
                    String canScrollLeft = json.optString("left");
                    String canScrollRight = json.optString("right");
                    Log.e("Hello asmith", canScrollLeft + canScrollRight);
                    if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = canScrollLeft.equalsIgnoreCase("true");
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = canScrollRight.equalsIgnoreCase("true");
                    }

                } catch (Exception ex) {
                    Log.d("Exception", ex.toString());
                }
            }
        });
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // While the page can still zoom in, zoomIn succeeds. Once it cannot, zoomBy(0.1f) shrinks
        // the page, so a double tap at maximum zoom zooms back out.
        if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle) && !webView.zoomIn()) {
            webView.zoomBy(0.1f);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Count the view for metering when the article is opened from the saved list
        if (MeteringManager.isMeteringExist() && !isContentAsSectionFragment()
                && getActivity() != null && getActivity() instanceof WebViewActivity &&
                ((WebViewActivity) getActivity()).isComeFromSaveFragment) {
            // Items opened from the saved list count toward metering on each resume. The parent
            // may be null and is passed through as it is.
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).incrementViewCount(parentMenu, menu.getIdentifier());
            }
        }
        // Resumes the WebView paused in onPause.
        webView.onResume();
        if (isVisibleToUser) {
            // In section mode the screen name is logged for the parent item, and only when one
            // exists.
            if (isContentAsSectionFragment()) {
                boolean isLocked = PurchaseHelper.getInstance().isLocked(menu);
                Menu itemSelected = AppFeedManager.getParent(menu.getIdentifier());
                if (itemSelected != null) {
                    GoogleAnalyaticHandler.screenNameLogEvent(itemSelected, isLocked);
                }
            }

            // check if fragment resumed after getting stop due to home button click or closed screen
            if (menu != null && isStop) {
                sendEventToGA();
            }
        }
    }

    @Override
    public void onPause() {
        // Saves progress for the visible page before the WebView is paused.
        if (isVisibleToUser) {
            setRememberSpot();
        }
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    public void setValue(int newValue) {
    }

    public static WebViewFragment getInstanse() {
        // May return null after the last created instance has detached.
        return webviewFag;
    }

    public void fontChangeWebView() {
        if (getActivity() != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
            View sheetView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_text_font_sizes, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);
            mBottomSheetDialog.setContentView(sheetView);
            BottomSheetBehavior<View> mBottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
            TextView txtSmall = (TextView) mBottomSheetDialog.findViewById(R.id.txt_small);
            TextView txtNormal = (TextView) mBottomSheetDialog.findViewById(R.id.txt_normal);
            TextView txtLarge = (TextView) mBottomSheetDialog.findViewById(R.id.txt_large);
            // Zoom levels 75, 100 and 150 match the small, normal and large options. Any other
            // current value leaves no option highlighted.
            int currentZoom = webView.getSettings().getTextZoom();

            if (txtSmall != null && txtNormal != null && txtLarge != null) {
                if (currentZoom == 75) {
                    txtSmall.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_color));
                } else if (currentZoom == 100) {
                    txtNormal.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_color));
                } else if (currentZoom == 150) {
                    txtLarge.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_color));
                }

                // Each option sets the text zoom on the WebView and closes the sheet.
                txtSmall.setOnClickListener(v -> {
                    webView.getSettings().setTextZoom(75);
                    mBottomSheetDialog.cancel();
                });

                txtNormal.setOnClickListener(v -> {
                    webView.getSettings().setTextZoom(100);
                    mBottomSheetDialog.cancel();
                });

                txtLarge.setOnClickListener(v -> {
                    webView.getSettings().setTextZoom(150);
                    mBottomSheetDialog.cancel();
                });
            }

            // Sets the peek height to the sheet's full height once it is shown, so the whole sheet
            // is visible without dragging.
            mBottomSheetDialog.setOnShowListener(dialog -> {
                int titleHeight = sheetView.getHeight();
                mBottomSheetBehavior.setPeekHeight(titleHeight);
            });
            mBottomSheetDialog.show();
        }
    }
}
