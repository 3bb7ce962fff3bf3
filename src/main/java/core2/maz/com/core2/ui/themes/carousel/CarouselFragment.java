/*
 * Shows a section's feed items as a horizontally swiping card carousel in a ViewPager2, with a
 * footer row of title, save, share and download controls for the card in view. The item list comes
 * from the fragment arguments or AppFeedManager, and setAdapter rebuilds the pager adapter each
 * time that list changes, whether from a first load, a pull-to-refresh result, a paginated page or
 * a save removal. Page callbacks resize the current and next cards, redraw the footer for the card
 * in view, push banner and CTA changes to MainActivity, and start the next page load. The fields
 * menus, currentPage, isLoading and lastRow are shared across these callbacks. When opened from
 * saved items or a MazId save feed, the save icon removes items instead of saving them.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class CarouselFragment extends ParentBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {

    /**
     * Replaced by a new instance on every setAdapter call, so other methods must read it again
     * rather than keep a reference.
     */
    CarouselFragmentAdapter carouselFragmentAdapter;
    private ProgressBar progressBar;
    LinearLayout offlineAvail;
    TextView downloadingForOffline;
    protected ViewPager2 pager;
    /**
     * menu is the card last read from the pager, bannerMenu the item last used for the banner, and
     * ctaMenu the item last passed to MainActivity.handleCta, which onConfigurationChanged sends
     * again.
     */
    private Menu menu, bannerMenu, ctaMenu;
    /**
     * Copied from the parent BaseFragment or SaveFragment in onCreateView and passed to every
     * MainActivity banner, CTA, toolbar and title call, so those calls act on this section.
     */
    private int sectionIdentifier;
    private ImageView imageSave, imageShare, download;
    private TextView articleText, textNoItem;
    private RelativeLayout footer;
    private ArrayList<Menu> menus;
    private String title;
    private boolean showSaveIcon;
    private RefreshFeed refreshFeed;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Parent menu of the items, used as the key for pagination state, refresh and the carousel
     * position kept by MainActivity; onRefresh fills it from the first item when it is null.
     */
    private Menu parent = null;
    /**
     * True when the item for mazIdIdentifier is a MazId feed of save type; with isComingFromSave
     * it turns the save icon into a removal control.
     */
    private boolean mazIdFeedTypeSave;
    private boolean isComingFromSave;
    private boolean isVisibleToUser;
    /**
     * The "parentId" argument, looked up in AppFeedManager to decide MazId feed handling.
     */
    private String mazIdIdentifier = "";
    /**
     * Set before a page request and cleared when it returns or a refresh finishes, so at most one
     * page load runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Number of the page being or last requested. mOnPageSelected increments it before
     * loadNextPage, and a refresh resets it to PAGE_START.
     */
    private int currentPage = PAGE_START;
    /**
     * -1 until the first page load returns; after that it holds the page number loaded last, which
     * isCarouselScroll compares against the position.
     */
    private int lastRow = -1;
    /**
     * Kept so setAdapter can unregister the previous callback before adding a new one, which keeps
     * one handler per page event.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private final static int PAGE_START = 1;

    /**
     * Largest shrink during a swipe: the current card goes from 1.0 down to 0.8 while the next
     * goes from 0.8 up to 1.0. At rest the next card is 0.2 + 0.6 = 0.8.
     */
    private static final float MIN_SCALE = 0.2f;

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here, and later methods assume they exist, so none of them
        // should run before this method returns.
        View rootView = inflater.inflate(R.layout.carousel_fragment_layout, container, false);
        pager = rootView.findViewById(R.id.carouselViewPager);
        imageSave = rootView.findViewById(R.id.imageViewSave);
        imageShare = rootView.findViewById(R.id.imageViewShare);
        articleText = rootView.findViewById(R.id.articleTitle);
        textNoItem = rootView.findViewById(R.id.textNoItem);
        footer = rootView.findViewById(R.id.relativeFooterViewPager);
        download = rootView.findViewById(R.id.imageViewDownload);
        progressBar = rootView.findViewById(R.id.progressBar);
        offlineAvail = rootView.findViewById(R.id.offlineAvail);
        downloadingForOffline = rootView.findViewById(R.id.downloadingForOffline);

        //swipeRefreshLayout
        swipeRefreshLayout = (MazSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh starts disabled; it runs only when posted below for an empty list with a
        // known parent, and finishRefresh disables it again.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(false);


        // The "list" argument supplies the items, but when "parentId" resolves to a menu in
        // AppFeedManager, that feed's current menus replace it.
        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            mazIdIdentifier = getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            if (parent != null)
                menus = AppFeedManager.getMenus(parent.getIdentifier());

            title = getArguments().getString("title");
        }

        // When a refresh completes, the spinner stops and, for a parent with a non-empty
        // identifier, the pagination state resets to page 1 and is stored in pageNumMap as not the
        // last page. The menus are then reloaded and the adapter is rebuilt, but only while the
        // fragment is still attached.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parentMenu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
                if(parentMenu != null && !TextUtils.isEmpty(parentMenu.getIdentifier())) {
                    isLoading = false;
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(parentMenu.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                    menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };

        // Uses the item for the "parentId" argument, which may differ from parent, since parent is
        // reassigned later.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // A SaveFragment parent overrides a BaseFragment one because it is checked second.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // Assumes the host activity is MainActivity; the cast fails otherwise.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        // Toolbar and app bar changes need the activity's views, so they are skipped while the
        // fragment is detached.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        if (menus != null && !menus.isEmpty()) {
            // The stored page number is reused only when an adapter already exists with more than
            // one page of items; otherwise the counter and the stored entry both go back to page 1
            // and not-last.
            if (parent != null && AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
                //restore the saved page only when more than one page is loaded, otherwise start from page 1
                if (carouselFragmentAdapter != null && carouselFragmentAdapter.getItemCount() > AppConstants.PER_PAGE_SIZE) {
                    currentPage = AppFeedManager.pageNumMap.get(parent.getIdentifier()).getPageNum();
                } else {
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(parent.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                }
            }
            // From here on, parent is the parent of the first item, not the item from the
            // arguments.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            if (isAdded()) {
                setAdapter();
            }
            // Read after setAdapter so that any restored carousel position picks the footer's
            // item.
            menu = menus.get(pager.getCurrentItem());
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            download.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // In landscape the footer starts hidden; onConfigurationChanged toggles it on
            // rotation.
            if (!AppUtils.isDeviceInPortraitView()) {
                footer.setVisibility(View.GONE);
            }
            // This fragment is the callback, so the default section is opened through
            // openDefaultSection.
            DefaultSectionUtils.openDefaultSectionHandlingDetail(((Activity) getActivity()), menus, sectionIdentifier, this);
            hideShareOption();
        } else if (parent != null) {
            // An empty list with a known parent starts a refresh. It is posted so that
            // setRefreshing runs after the layout has been attached.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
        /**for save popup*/
        if (isComingFromSave || mazIdFeedTypeSave) {
            // In a save context the icon shows the removal state from the start.
            SaveDeleteUtils.setSaveStatus(menu, imageSave, getContext(), true);
        }
        SaveUtils.hideSaveIcon(imageSave);

        return rootView;
    }

    /**
     * Share is hidden for "menu" and "pdf" types and shown for everything else; nothing changes
     * when no card has been read yet.
     */
    private void hideShareOption(){
        if (menu != null) {
            imageShare.setVisibility("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Puts a fresh AppBarLayout.Behavior on the activity's app bar. Its drag callback always
     * returns true, so the app bar can be dragged even when no scrolling child drives it. The
     * behavior is read back from the layout params to attach the callback.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBar = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        appBarLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBar.requestLayout();
        AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every action works on the card currently shown in the pager.
        Menu menu = menus.get(pager.getCurrentItem());

        switch (view.getId()) {
            case R.id.imageViewDownload:
                // The downloading state is shown only when DownloadUtils accepts the request.
                boolean isEnable = DownloadUtils.handleDownLoadAction(menus.get(pager.getCurrentItem()), getContext(), false);
                if (isEnable) {
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                }

                break;

            case R.id.offlineAvail:
                DownloadUtils.deleteDownloadedFile(menu, offlineAvail, download, getContext());
                break;

            case R.id.imageViewSave:
                // Both save and removal need a network connection; offline, an alert is shown and
                // nothing changes.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (!isComingFromSave && !mazIdFeedTypeSave) {
                        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(menu, 0, false, false, false, false));
                    } else {
                        // In a save context the card is removed from the list and the adapter is
                        // refreshed with what remains. When nothing is left, a MazId feed rebuilds
                        // the adapter, which shows textNoItem, while other cases broadcast
                        // "update_save_ui" for local receivers. The footer is then hidden.
                        menus = SaveDeleteUtils.onSavedIconClickEvent(getContext(), pager.getCurrentItem(), menus, carouselFragmentAdapter);
                        carouselFragmentAdapter.notifyAdapter(menus);
                        if (menus.size() == 0) {
                            if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                                setAdapter();
                            } else {
                                Intent updateListSave = new Intent("update_save_ui");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateListSave);
                            }
                            footer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false, "");
                }

                break;
            case R.id.imageViewShare:
                ShareUtils.shareFeature(menu, getParentFragment().getActivity(), false);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the whole pager for the current menus; with an empty or null list it shows
     * textNoItem and keeps the old adapter.
     */
    private void setAdapter() {
        textNoItem.setVisibility(View.GONE);
        if (menus != null && !menus.isEmpty()) {

            setViewPagerDimension();
            // Ad items are removed before the adapter is built, so pager positions index this
            // filtered list.
            menus = AppUtils.getListWithoutAd(menus);
            // The lock state of parent is computed once per rebuild and passed to every card.
            carouselFragmentAdapter = new CarouselFragmentAdapter(getParentFragment().getActivity(), menus, sectionIdentifier, this, isComingFromSave, mazIdIdentifier, PurchaseHelper.instance.isLocked(parent));
            pager.setAdapter(carouselFragmentAdapter);
            Menu newmenu = menus.get(pager.getCurrentItem());
            handleSaveIcon(newmenu);

            // Each rebuild registers a new callback, so the old one is removed first; without
            // that, every page event would run the handlers once per rebuild.
            if (pageChangeCallback != null) {
                pager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pager.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {
                    mOnPageSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int position2) {
                    mOnPageScrolled(position, positionOffset, position2);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    mOnPageScrollStateChanged(state);
                }

            });
            // The pager returns to the position MainActivity last stored for this parent, so
            // paging or refreshing keeps the user on the same card.
            if (newmenu != null && !menus.isEmpty() && parent != null) {
                int carouselPosition = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition(parent.getIdentifier());
                pager.setCurrentItem(carouselPosition);
            }
        } else {
            textNoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Side padding with clipToPadding off leaves the neighbouring cards partly in view. Portrait
     * uses 120 px padding with a 40 px page margin, and the wider landscape screen uses 200 px
     * with 10 px.
     */
    private void setViewPagerDimension() {
        if (AppUtils.isDeviceInPortraitView()) {
            pager.setClipToPadding(false);
            pager.setPageTransformer(new MarginPageTransformer(40));
            pager.setPadding(120, 8, 120, 8);
        } else {
            pager.setClipToPadding(false);
            pager.setPageTransformer(new MarginPageTransformer(10));
            pager.setPadding(200, 8, 200, 8);
        }
    }

    /**
     * Decides whether the position just selected is close enough to the end of the loaded items to
     * fetch the next page.
     */
    private boolean isCarouselScroll(int pos) {
        if (pager.getAdapter() != null) {
            int valueThreshold = (AppConstants.PER_PAGE_SIZE * 2) / 5;
            int valueLastRow = pager.getAdapter().getItemCount() - valueThreshold;
            // A load is due when pos is a non-zero multiple of valueLastRow, or when pos /
            // valueThreshold is above both 1 and currentPage. For example, with a page size of 10
            // the threshold is (10 * 2) / 5 = 4. With 20 items, valueLastRow is 16, so pos 16
            // passes the first test, and with currentPage 1, pos 8 passes the second because 8 / 4
            // = 2. The valueLastRow != 0 check avoids a modulo by zero when the count equals the
            // threshold.
            if (pos > 0 && ((valueLastRow != 0 && pos % valueLastRow == 0) || ((pos / valueThreshold) > 1 && (pos / valueThreshold) > currentPage))) {
                // Before any load, lastRow is -1 and every match passes; after one, only positions
                // greater than lastRow do.
                if (lastRow == -1 || pos > lastRow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-null parent; mOnPageSelected calls it only after checking that. With no entry in
     * pageNumMap it reports false, so loading continues.
     */
    private boolean isLastPage() {
        if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
            return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(parent.getIdentifier())).getLastPage());
        }
        return false;
    }

    /**
     * Asks for page currentPage, already incremented by the caller. The result is appended to
     * menus and the adapter is rebuilt; setAdapter then returns to the stored carousel position.
     * An empty result only clears isLoading and records lastRow.
     */
    private void loadNextPage() {
        PaginationUtils.getPageItemFeed(parent, currentPage, false, new OnUpdatedItems() {
            @Override
            public void pageItems(ArrayList<Menu> items, boolean hasMore) {
                isLoading = false;
                lastRow = currentPage;
                if (!AppUtils.isEmpty(items) && carouselFragmentAdapter != null) {
                    menus.addAll(items);
                    setAdapter();
                }
            }
        });
    }

    public void mOnPageScrollStateChanged(int state) {

        // When a swipe settles, the centred card is set to full size and the next one to 0.8,
        // matching the end values used during scrolling.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            //set the size of the current and the next one
            CarouselItemFragment fragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
            if (fragment != null) {
                fragment.scaleImage(1);
            }
            if (pager.getCurrentItem() + 1 < pager.getAdapter().getItemCount()) {
                CarouselItemFragment fragmentReg = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem() + 1);

                if (fragmentReg != null) {
                    fragmentReg.scaleImage(MIN_SCALE + .6f);
                }
            }
        }

    }


    /**
     * Runs for every scroll frame, so the banner, CTA and footer state are recomputed many times
     * per swipe.
     */
    public void mOnPageScrolled(int position, float positionOffset, int position2) {

        ctaHandlingForCarousalTheme();
        CarouselItemFragment fragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(position);
        // Scales the cards in opposite directions. With positionOffset 0.5 the current card is 1 -
        // 0.1 = 0.9 and the next is 0.8 + 0.1 = 0.9; at offset 1 they reach 0.8 and 1.0.
        float scaleValue = positionOffset * MIN_SCALE;
        float setFactor = 1 - scaleValue;
        //set the size of the current one
        if (fragment != null) {
            fragment.scaleImage(setFactor);
        }

        //move the next one
        if (position + 1 < pager.getAdapter().getItemCount()) {

            CarouselItemFragment fragmentReg = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(position + 1);
            scaleValue = 0.8f + (positionOffset * MIN_SCALE);
            if (fragmentReg != null) {
                fragmentReg.scaleImage(scaleValue);
            }
        }
        // Footer contents follow the pager's current item, which during a swipe can still be the
        // card being left.
        Menu newMenu = menus.get(pager.getCurrentItem());
        articleText.setText(newMenu.getTitle());
        if (ColorUtils.isLightColorTheme()) {
            articleText.setTextColor(ColorUtils.getTintColor());
        }
        String type = newMenu.getType();
        // Deeplink cards have no footer actions, so every icon is hidden.
        if ("deeplink".equalsIgnoreCase(type)) {
            imageSave.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            offlineAvail.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
            imageShare.setVisibility(View.GONE);
        } else {
            imageShare.setVisibility(View.VISIBLE);
            if("header".equalsIgnoreCase(type)) {
                imageShare.setVisibility(View.GONE);
            }else{
                imageShare.setVisibility(View.VISIBLE);
            }

            // Container and media types get download controls instead of the save icon; other
            // types show save and hide all download states.
            if ("menu".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type)) {
                // Since && binds tighter than ||, download controls appear when isShowDownload is
                // true and the card is either a "menu" with an hpub URL, a "pdf", an "apdf", or
                // any type with a download URL.
                if (newMenu.isShowDownload() == true && ("menu".equalsIgnoreCase(type) && newMenu.getHpubUrl() != null || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type) || newMenu.getDownloadUrl() != null)) {
                    DownloadUtils.handleDownloadIcon(newMenu, progressBar, imageShare, imageSave, download, offlineAvail, downloadingForOffline, ((Activity) getActivity()), false);
                } else {
                    imageSave.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }
            } else {
                imageSave.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
                handleSaveIcon(newMenu);
            }
            // Runs after the branches above, so share is hidden for "menu" and "pdf" cards even
            // when an earlier step showed it.
            hideShareOption();
        }
    }

    /**
     * Stores the new position in MainActivity under the parent's identifier, which setAdapter and
     * onResume read back. With pagination on, no load running, pages still to come and a position
     * near the end, it marks loading and requests the next page.
     */
    public void mOnPageSelected(int position) {
        if (parent != null) {
            ((MainActivity) getParentFragment().getActivity()).UpdateCarouselPosition(parent.getIdentifier(), position);
            if (GenericUtilsKt.isPaginationEnabled() && !isLoading && !isLastPage() && isCarouselScroll(position)) {
                isLoading = true;
                currentPage++;
                loadNextPage();
            }
        }

    }

    /* Opens the item with the given identifier through the current carousel page
     * */
    public void onClickMenuItem(Activity context, int pos, String itemId, boolean launchedViaMenuPress) {
        // Finds the item by identifier in the current list and lets the fragment the adapter
        // creates for the current pager position handle the row click. Positions outside the list
        // are ignored, and any exception is caught and logged.
        try {
            if (menus != null && menus.size() > 0) {
                int itemPosition = AppUtils.getPositionByIdentifierForMenus(menus, itemId);
                if (itemPosition < menus.size() && itemPosition >= 0) {
                    ((CarouselItemFragment) carouselFragmentAdapter.createFragment(pager.getCurrentItem())).onRowClickedEvent(menus.get(itemPosition), itemPosition, launchedViaMenuPress, context, menus);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    /**
     * Lets the toolbar scroll away and re-enter when this section is the current page.
     */
    public void setScrollableFlags() {
        // Assumes the activity has appBar, toolbar and viewpager views; the flags change only when
        // the activity's pager shows this section.
        AppBarLayout mAppBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

        ViewPager2 viewpager = getActivity().findViewById(R.id.viewpager);

        if (viewpager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams mParam = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

            mParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            toolbar.setLayoutParams(mParam);
            mAppBarLayout.requestLayout();
        }
    }

    /**
     * Re-runs banner and CTA handling for the new orientation; it assumes the activity is
     * MainActivity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Banner handling uses the parent of the first item that is neither an ad nor a header,
        // and then stops. After that, the CTA and footer follow the new orientation: shown in
        // portrait, hidden in landscape.
        if (menus != null && menus.size() > 0) {
            for (Menu viewPagerMenu : menus) {
                if (!"ad".equalsIgnoreCase(viewPagerMenu.getType()) && !"header".equalsIgnoreCase(viewPagerMenu.getType())) {
                    Menu item = AppFeedManager.getParent(viewPagerMenu.getIdentifier());
                    displayBannerHandling(item, sectionIdentifier);
                    break;
                }
            }
            ctaHandlingForCarousalTheme();
        }

        if (AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
            footer.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In portrait, the banner comes from the parent of the items. For menu, pdf and apdf items,
     * the CTA is shown only when the current item may be saved. Other types use the parent as the
     * CTA. Each branch breaks, so only the first item that is neither an ad nor a header is
     * examined.
     */
    private void ctaHandlingForCarousalTheme() {
        // Reads the pager's current item for menu-type CTAs, so it must run after the adapter is
        // set.
        if (AppUtils.isDeviceInPortraitView()) {
            for (Menu viewPagerMenus : menus) {
                if (!"ad".equalsIgnoreCase(viewPagerMenus.getType()) && !"header".equalsIgnoreCase(viewPagerMenus.getType())) {
                    bannerMenu = AppFeedManager.getParent(viewPagerMenus.getIdentifier());
                    if (!AppUtils.isEmpty(bannerMenu) && !AppUtils.isEmpty(bannerMenu.getBannerId())) {
                        ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerMenu);
                    } else {
                        ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                    }
                    /*
                    ad show cta handling
                     */
                    if ("menu".equalsIgnoreCase(viewPagerMenus.getType()) || "pdf".equalsIgnoreCase(viewPagerMenus.getType()) || "apdf".equalsIgnoreCase(viewPagerMenus.getType())) {
                        Menu currentMenu = menus.get(pager.getCurrentItem());
                        showSaveIcon = AppFeedManager.showSaveIcon(currentMenu.getIdentifier());
                        boolean showCta = showSaveIcon;
                        if (showCta == true) {
                            ctaMenu = currentMenu;
                            bannerMenu = currentMenu;
                            ((MainActivity) getParentFragment().getActivity()).handleCta(currentMenu, sectionIdentifier, false, false);
                            break;
                        } else {
                            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            break;
                        }

                    } else {
                        ctaMenu = AppFeedManager.getParent(viewPagerMenus.getIdentifier());
                        ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
                        break;
                    }
                }
            }
        } else {
            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return menus != null && menus.size() > 0 && !"menu".equalsIgnoreCase(menus.get(0).getType()) &&
                !"pdf".equalsIgnoreCase(menus.get(0).getType()) &&
                !"apdf".equalsIgnoreCase(menus.get(0).getType());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                DefaultSectionUtils.openDefaultSectionHandlingDetail(((Activity) getActivity()), menus, sectionIdentifier, this);
                if (getActivity() != null) {
                    setScrollableFlags();
                }
                this.menu = menus.get(pager.getCurrentItem());
                this.isVisibleToUser = isVisibleToUser;
                if (this.isVisibleToUser) {
                    handleSaveIcon(menu);
                }
            }
        }
    }

    /**
     * When the save-all status already set the icon, the per-item status is skipped. Otherwise the
     * per-item status is applied, and in a save context the removal state is set on top.
     */
    private void handleSaveIcon(Menu menu) {
        if (!SaveUtils.handleSaveAllStatus(menu, imageSave, getContext())) {
            SaveUtils.handleSaveStatus(menu, imageSave, getContext());
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
            }
        }
    }

    /**
     * Only "menu" items save all of their articles: locally, through the API and for offline use.
     * The menu's id, or its cid in TVOD apps, is then appended to the comma-separated save-all
     * list, so "a" becomes "a,b".
     */
    private void handleSaveAllAction(Menu menu) {
        if (menu.getType().equalsIgnoreCase("menu")) {
            AppUtils.saveAllItems(menu);
            ApiManager.callSaveAllArticlesApi(menu.getIdentifier());
            AppUtils.savedAllArticleForOffline(menu);
            /*Append this menu to the stored save-all menu ids*/
            String menuIdsString = PersistentManager.getSaveAllMenu();
            if (menuIdsString != null && !menuIdsString.isEmpty()) {
                PersistentManager.setSaveAllMenu(menuIdsString + "," + (AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier()));
            } else {
                PersistentManager.setSaveAllMenu(AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier());
            }
        }
    }

    /**
     * Items already in the save-all list are skipped entirely. Otherwise the item is saved, and
     * save-all runs for it when the save list is empty or does not hold its id; TVOD apps use the
     * cid as the id.
     */
    public void handleSaveAction(Menu menu) {
        if (PersistentManager.isIdInList(PersistentManager.getSaveAllMenu(), AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier())) {
            return;
        }
        SaveUtils.handleSaveAction(menu, imageSave,getContext());
        if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
            handleSaveAllAction(menu);
        } else if (!CachingManager.getSaveList().contains(AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier())) {
            handleSaveAllAction(menu);
        }
    }

    /**
     * Refreshes the progress bar and download icons for the card in view. Video cards go to
     * DownloadUtils, tracked downloads read their percentage from progressMap, and with no tracked
     * downloads the presence of an existing file decides whether the offline state is shown.
     */
    public void onProgressUpdate() {
        Menu currentMenu = menus.get(pager.getCurrentItem());
        if (!AppUtils.isEmpty(currentMenu) && "vid".equalsIgnoreCase(currentMenu.getType())) {
            DownloadUtils.handleDownloadProgress(currentMenu, progressBar);
        } else {
            if (!AppFeedManager.progressMap.isEmpty()) {
                if (!AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(currentMenu))) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(AppFeedManager.progressMap.get(GenericUtilsKt.getDownloadedID(currentMenu)));
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    imageSave.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    // A value of 99 or more counts as finished: the bar resets, the offline state
                    // appears and the entry leaves progressMap, so later updates use the file
                    // check.
                    if (progressBar.getProgress() >= 99) {
                        progressBar.setProgress(0);
                        handleDownloadProgressUI();
                        AppFeedManager.progressMap.remove(GenericUtilsKt.getDownloadedID(currentMenu));
                    }
                }
            } else {
                progressBar.setProgress(0);
                if ("pdf".equalsIgnoreCase(currentMenu.getType()) || "apdf".equalsIgnoreCase(currentMenu.getType())) {
                    // The PDF is looked for as a file named after the item's folder path with
                    // ".pdf" added, rather than inside that folder.
                    File AppLoc = FileManager.getFolderOnExternalDirectory("Pdfs" + "/" + currentMenu.getIdentifier());
                    String fileName = AppLoc.getAbsolutePath() + ".pdf";
                    File filePreset = new File(fileName);
                    if (filePreset.exists()) {
                        handleDownloadProgressUI();
                    }

                } else {
                    File AppLoc = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + currentMenu.getIdentifier());
                    String myFile = AppLoc.getAbsolutePath();
                    // An hpub counts as downloaded when its book can be read and the first
                    // chapter's file exists; the book must have at least one chapter.
                    Book book = AppUtils.getBookforSingle(myFile);
                    if (book != null) {
                        String chapter1Url = book.getChapters().get(0).getUrl();
                        String filePath = myFile + "/" + chapter1Url;
                        File filePreset = new File(filePath);
                        if (filePreset.exists()) {
                            handleDownloadProgressUI();
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline-available state: only the delete control stays visible.
     */
    private void handleDownloadProgressUI() {
        offlineAvail.setVisibility(View.VISIBLE);
        downloadingForOffline.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
        imageSave.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
            }
        }

    }

    /**
     * this method is called when the fragment resumes
     */
    @Override
    public void onResume() {
        // Toolbar setup runs before super.onResume and again on every resume, because other
        // sections may have changed the shared app bar.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();
        // Back-button handling is skipped for MazId feeds; the toolbar is expanded for every
        // section.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        // Screen analytics use the parent field, which may differ from the local parent declared
        // below.
        if (parent != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
            }
        }
        /**for open feed logs**/
        if (menus != null && !menus.isEmpty()) {
            if (menus != null && !menus.isEmpty()) {
                // The feed-open event is logged only when the metering category info is empty.
                if (isFeedOpen(menus)) {
                    if (null != parent) {
                        if (TextUtils.isEmpty(
                                PersistentManager.getMparticleMeteringCategoryInfo())) {
                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                            }
                        }
                    }
                }
            }
            // The local parent is the current card's parent and shadows the field for the rest of
            // this method; it only supplies the section title.
            menu = menus.get(pager.getCurrentItem());
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    if (parent != null) {
                        ((MainActivity) getParentFragment().getActivity()).setTitle(parent.getTitle(), sectionIdentifier);
                    }
                }
            }
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());

            // Banner and CTA setup looks only at the first item that is neither an ad nor a header:
            // every branch returns. For menu, pdf and apdf items, the position MainActivity stored
            // for the parent selects the item that drives the CTA.
            for (Menu viewPagerMenus : menus) {
                if (!"ad".equalsIgnoreCase(viewPagerMenus.getType()) && !"header".equalsIgnoreCase(viewPagerMenus.getType())) {
                    Menu item = AppFeedManager.getParent(viewPagerMenus.getIdentifier());
                    // If the first real item has no parent, banner and CTA setup is skipped
                    // entirely.
                    if (item == null) {
                        return;
                    }
                    /*
                    ad show cta handling
                     */
                    if ("menu".equalsIgnoreCase(viewPagerMenus.getType()) || "pdf".equalsIgnoreCase(viewPagerMenus.getType()) || "apdf".equalsIgnoreCase(viewPagerMenus.getType())) {
                        // Indexes menus directly with the position MainActivity stored for the
                        // parent, so that position must still be within the list.
                        int posMenu = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition(item.getIdentifier());
                        Menu positionMenu = menus.get(posMenu);
                        bannerMenu = positionMenu;
                        if (AppUtils.isDeviceInPortraitView()) {
                            if (item.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, item);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                                }
                            }
                        }
                        showSaveIcon = AppFeedManager.showSaveIcon(positionMenu.getIdentifier());
                        boolean showCta = showSaveIcon;
                        if (showCta == true) {
                            if (AppUtils.isDeviceInPortraitView()) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).handleCta(positionMenu, sectionIdentifier, false, false);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                                }
                            }
                        } else {
                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            }
                        }
                        return;

                    } else {
                        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                            ((MainActivity) getParentFragment().getActivity()).handleCta(item, sectionIdentifier, false, false);
                        }
                        if (AppUtils.isDeviceInPortraitView()) {
                            // The banner here follows the parent of the card in view, while the
                            // CTA above uses the first real item's parent.
                            bannerMenu = AppFeedManager.getParent(menus.get(pager.getCurrentItem()).getIdentifier());
                            if (bannerMenu.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerMenu);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                                }
                            }
                        }
                        return;
                    }
                }
            }

        } else {

            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            }
        }
    }

    @Override
    public void onStop() {
        // Time-in-feed tracking ends only for feeds counted as open, matching the events logged in
        // onResume.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    @Override
    public RefreshModel getDisplayedItems() {
        if (isComingFromSave || mazIdFeedTypeSave) {
            return null;
        }
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    @Override
    public void onSaveMenuItemClick(int position, String id, boolean isPopUpDisabled) {
        // Builds a SaveActionItem for the item with the given id, carrying its position and popup
        // flag.
        Menu menu = AppFeedManager.getItem(id);
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(menu, position, isPopUpDisabled, true, false, false));
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        // Runs 100 ms later on the pager's queue. It smooth-scrolls to the position, lets the
        // card's registered fragment open its default section if the fragment exists, and then
        // passes the item's identifier to AppFeedManager.setIsDefaultStateGetForSpecificTheme.
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(position, true);
                Fragment f = carouselFragmentAdapter.getRegisteredFragment(position);
                {
                    CarouselItemFragment fragmentReg = (f == null) ? null : (CarouselItemFragment) f;
                    if(fragmentReg!=null) {
                        fragmentReg.openDefaultSectionHandling();
                    }
                }
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
            }
        }, 100);
    }
}
