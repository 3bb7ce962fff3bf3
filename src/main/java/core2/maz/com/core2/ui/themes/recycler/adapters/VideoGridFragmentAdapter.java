/*
 * Supplies the rows of a vertical list of video sections. A section of type "header", "ad" or
 * "extra" gets a plain bold title row, and every other section gets a titled horizontal strip of
 * child items, with an optional purchase call-to-action above it. The header colour, caps setting
 * and primary font are read once in the constructor and reused on every bind. On each bind a strip
 * builds its own child adapter. When pagination is on, it pulls further pages through
 * PaginationUtils and keeps page numbers in the shared AppFeedManager.pageNumMap. A strip's scroll
 * position is saved into static fields on MainActivity by scrollToPosition and restored the next
 * time that row is bound.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.CustomHeaderVideoBinding;
import core2.maz.com.core2.databinding.ItemVideoGridBinding;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationScrollListener;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.CtaBehavior;
import core2.maz.com.core2.ui.themes.videogrid.CtaHeader;
import core2.maz.com.core2.ui.themes.videogrid.VideoGridChildAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Works on the caller's menus list itself, which addPageItems and setUpdatedMazIdItems change in
 * place.
 */
public class VideoGridFragmentAdapter extends RecyclerView.Adapter<VideoGridFragmentAdapter.MainViewHolder> {
    private final Context context;
    private final ArrayList<Menu> menus;

    private final Fragment fragment;
    private final int sectionIdentifier;
    private final Menu parent;

    private final ChildClickedInterface childClickedInterface;
    /**
     * When true, setUpdatedMazIdItems leaves the list as it is.
     */
    private final boolean isContentMenu;
    private final Feed feed;
    /**
     * These stay null or false when the context is empty or a FontManger lookup throws in the
     * constructor.
     */
    private String headerColorName;
    private boolean isHeaderCaps;
    private android.graphics.Typeface typeface;

    private Typeface headerTypeFace;

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Appends a page at the end and notifies only the new range, so rows already shown are not
     * rebound. For example, with 10 rows and a page of 5, rows 10 to 14 are inserted. Nothing
     * happens if either list is null.
     */
    public void addPageItems(ArrayList<Menu> pageItems) {
        if (menus != null && pageItems != null) {
            int prevLength = menus.size();
            menus.addAll(pageItems);
            notifyItemRangeInserted(prevLength, pageItems.size());
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        TextView tvHeader;
        private CustomViewHolder(CustomHeaderVideoBinding customHeaderVideoBinding) {
            super(customHeaderVideoBinding.getRoot());
            tvHeader=customHeaderVideoBinding.tvHeader;
        }
        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else {
                tvHeader.setText(menu.getTitle());
            }
            // The default bold face is set first so the title is bold even when no primary font
            // was loaded; when one was loaded, it replaces the default in bold.
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tvHeader.setTypeface(boldTypeface);
            if (typeface != null) {
                tvHeader.setTypeface(typeface,Typeface.BOLD);
            }
        }
    }

    /**
     * Holds one section's horizontal strip and also receives taps from the strip's CtaHeader.
     */
    public class VideoGridViewHolder extends MainViewHolder implements CtaClickedInterface {
        ConstraintLayout clVideoItemParent;
        TextView tvTitle;
        RecyclerView rvItems;
        CtaHeader ctaHeader;
        private LinearLayoutManager linearLayoutManager;
        private VideoGridChildAdapter adapter;
        private static final int PAGE_START = 1;
        /**
         * currentPage is the last page requested, so the first loadMoreItems after a reset asks
         * for page 2.
         */
        private int currentPage = PAGE_START;

        /**
         * Set by loadMoreItems and read by the scroll listener, so a new request is not started
         * while one is pending.
         */
        private boolean isLoading = false;
        /**
         * Both listeners are kept so a rebind can remove them before adding new ones; otherwise
         * every rebind would stack another listener on the reused strip.
         */
        private RecyclerView.OnItemTouchListener itemTouchListener;
        private PaginationScrollListener scrollListener;

    /**
     * Adapter position of the last bind, compared with MainActivity.gridRVPos when deciding
     * whether to restore a saved scroll.
     */
    private int position;
        private VideoGridViewHolder(ItemVideoGridBinding itemVideoGridBinding) {
            super(itemVideoGridBinding.getRoot());
            tvTitle = itemVideoGridBinding.tvTitle;
            ctaHeader = itemVideoGridBinding.ctaHeader;
            rvItems = itemVideoGridBinding.rvItems;
            clVideoItemParent = itemVideoGridBinding.clVideoItemParent;
        }
        /**
         * The adapter in use at request time is captured and compared in the callback. A page that
         * arrives after the holder was rebound to another section is therefore not added to the
         * new strip.
         */
        private void loadNextPage(Menu menu) {
            final VideoGridChildAdapter requestAdapter = adapter;
            PaginationUtils.getPageItemFeed(menu, currentPage, false, new OnUpdatedItems() {
                @Override
                public void pageItems(ArrayList<Menu> pageItems, boolean isLastPage) {
                    // A page asked for a row this holder no longer shows is dropped.
                    if (adapter != requestAdapter) {
                        return;
                    }
                    // Cleared even when the page comes back empty, so a later scroll can request
                    // again unless the map marks the last page.
                    isLoading = false;
                    if (!AppUtils.isEmpty(pageItems)) {
                        if (adapter!=null){
                            adapter.addPageItems(pageItems);
                        }
                    }
                }
            });
        }
        /**
         * A live channel shows only itself: the given list is emptied and refilled with the menu.
         * A new child adapter and horizontal layout manager are made on every bind.
         */
        private void setChildItems(Menu menu, ArrayList<Menu> menuList) {
            if (GenericUtilsKt.isLiveChannel(menu)) {
                menuList.clear();
                menuList.add(menu);
            }
            adapter = new VideoGridChildAdapter(context, menu, menuList, fragment, menu.getThumbnailOrientationCode(parent), childClickedInterface,PurchaseHelper.instance.isLocked(parent));
             linearLayoutManager=new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rvItems.setLayoutManager(linearLayoutManager);
            rvItems.setAdapter(adapter);

            // The saved child offset is restored only when both the row position and the menu
            // identifier match what scrollToPosition stored. A different section that now sits at
            // the same position therefore does not jump.
            if (position == MainActivity.gridRVPos) {
                if (!AppUtils.isEmpty(MainActivity.gridRVMenuID) && menu.getIdentifier().equalsIgnoreCase(MainActivity.gridRVMenuID)) {
                    rvItems.scrollToPosition(MainActivity.gridChildPos);
                }
            }
            // Keeps horizontal swipes inside this row while it can still scroll in that direction
            if (itemTouchListener != null) {
                rvItems.removeOnItemTouchListener(itemTouchListener);
            }
            rvItems.addOnItemTouchListener(itemTouchListener = new RecyclerView.OnItemTouchListener() {
                double startX = 0;

                // A finger left of its down point moves the content toward later items, which is
                // direction 1. Example: down at x=300 and move at x=200 gives isGoingRight true,
                // so the parent is blocked only while the strip can still scroll forward. At
                // either end the parent gets the gesture back.
                private boolean isDisallowIntercept(MotionEvent rv) {
                    double endX = rv.getX();
                    boolean isGoingRight = false;
                    isGoingRight = endX < startX;
                    boolean isMovingRight = isGoingRight && rvItems.canScrollHorizontally(1);
                    boolean isMovingLeft = !isGoingRight && rvItems.canScrollHorizontally(-1);
                    return isMovingRight || isMovingLeft;
                }

                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = e.getX();
                            // The parent is blocked at once on down, so the first moves reach the
                            // strip; the move handler then relaxes this as the direction allows.
                            rvItems.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            boolean isDisallow = isDisallowIntercept(e);
                            rvItems.getParent().requestDisallowInterceptTouchEvent(isDisallow);
                            break;
                        case MotionEvent.ACTION_UP:
                            startX = 0;
                            break;
                    }
                    // Returning false leaves the events to the strip's own scrolling; this
                    // listener only steers the parent.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
            if (scrollListener != null) {
                rvItems.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }
            // Paging state is reset here because a reused holder may still carry the page count of
            // a previous section.
            if (Boolean.TRUE.equals(GenericUtilsKt.isPaginationEnabled()) && !GenericUtilsKt.isLiveChannel(menu)) {
                currentPage = PAGE_START;
                isLoading = false;
                // The saved page is resumed only when the child adapter holds more than
                // PER_PAGE_SIZE items. Otherwise the entry is reset to page 1 and not last, so
                // paging starts over. A section with no entry keeps page 1.
                if (AppFeedManager.pageNumMap.containsKey(menu.getIdentifier())) {
                    if (adapter!=null && adapter.getItemCount()>AppConstants.PER_PAGE_SIZE) {
                        currentPage = AppFeedManager.pageNumMap.get(menu.getIdentifier()).getPageNum();
                    }else{
                        currentPage=1;
                        AppFeedManager.pageNumMap.put(menu.getIdentifier(), new CurrentPageInfo(1,false));
                    }
                }
                rvItems.addOnScrollListener(scrollListener = new PaginationScrollListener(linearLayoutManager){
                    @Override
                    public boolean isLastPage() {
                        // Read from the shared map on every call, so it reflects whatever the page
                        // loader last stored; a missing entry counts as not last.
                        if (AppFeedManager.pageNumMap.containsKey(menu.getIdentifier())) {
                            return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(menu.getIdentifier())).getLastPage());
                        }
                        return false;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    @Override
                    protected void loadMoreItems() {
                        // The flag and the page counter change before the request, so the listener
                        // does not fire again for the same page. For example, from page 1 the
                        // request is for page 2.
                        isLoading = true;
                        currentPage += 1;
                        loadNextPage(menu);
                    }
                });
            }

        }

        /**
         * The header is shown only when the menu has access settings and is locked for purchase;
         * in every other case it is hidden.
         */
        private void setCta(Menu menu) {
            if (menu.getMenuAccess() != null) {
                ctaHeader.setVisibility(View.VISIBLE);
                if (PurchaseHelper.getInstance().isLocked(menu, false)) {
                    ctaHeader.setCtaData(menu, VideoGridViewHolder.this);
                } else {
                    ctaHeader.setVisibility(View.GONE);
                }
            } else {
                ctaHeader.setVisibility(View.GONE);
            }
        }

        /**
         * showCta comes from onBindViewHolder. TVOD apps never show the header whatever its value.
         */
        private void setData(Menu menu, boolean showCta,int position) {
           this.position = position;
            ArrayList<Menu> listOfMenu = null;
            // Hidden first so that, for an empty menu, a recycled holder does not keep the
            // previous section's header.
            ctaHeader.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(menu)) {
                // A "menu" section shows its child menus from AppFeedManager. Any other type
                // reaches the later branch with a null list and so shows itself as the single
                // item.
                if ("menu".equalsIgnoreCase(menu.getType())) {
                    listOfMenu = AppFeedManager.getMenus(menu.getIdentifier());
                }
                if (showCta && !AppConstants.isTvodApp()) {
                    ctaHeader.setVisibility(View.VISIBLE);
                    setCta(menu);
                } else {
                    ctaHeader.setVisibility(View.GONE);
                }
                setTitle(menu);
                if (!"menu".equalsIgnoreCase(menu.getType())) {
                    if (listOfMenu == null) {
                        listOfMenu = new ArrayList<>();
                    }
                    listOfMenu.add(menu);
                }

                // A dynamic list with an empty feed hides both the title and the row, but its
                // children are still bound below.
                if (menu.isDynamicList() && DynamicListUtils.isDynamicListFeedEmpty(menu)) {
                    tvTitle.setVisibility(View.GONE);
                    clVideoItemParent.setVisibility(View.GONE);
                } else {

                    tvTitle.setVisibility(View.VISIBLE);
                        clVideoItemParent.setVisibility(View.VISIBLE);
                }
                setChildItems(menu, listOfMenu == null ? new ArrayList<>() : listOfMenu);

                // Without a feed colour, the title falls back to the black colour resource; a set
                // value goes through Color.parseColor.
                if (AppUtils.isEmpty(feed.getVideoGridTextColor())) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
                }

                if (typeface != null) {
                    tvTitle.setTypeface(typeface, Typeface.BOLD);
                }
            }
        }

        /**
         * The feed title takes precedence, but only when the menu title is non-empty; an empty
         * menu title hides the title even if a feed title exists.
         */
        private void setTitle(Menu menu) {
            String menuTitle = menu.getTitle();
            if (!AppUtils.isEmpty(menuTitle)) {
                tvTitle.setVisibility(View.VISIBLE);
                String feedTitle = menu.getFeedTitle();
                if (!AppUtils.isEmpty(feedTitle)) {
                    tvTitle.setText(feedTitle);
                } else {
                    tvTitle.setText(menuTitle);
                }
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }


        @Override
        public void onCtaClicked(Menu menu, CtaBehavior ctaBehavior) {
            switch (ctaBehavior) {
                case IAP:
                    ((MainActivity) context).performIapAction(ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_ONE:
                    ((MainActivity) context).performFirstSubscriptionAction(context,ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_TWO:
                    ((MainActivity) context).performSecondSubscriptionAction(context,ctaHeader.getTvCtaAction(), menu);
                    break;
            }
        }
    }

    /**
     * The fragment must implement ChildClickedInterface, or the cast below throws here. Font
     * lookups are guarded so that a failure only leaves the defaults in place.
     */
    public VideoGridFragmentAdapter(Context context, ArrayList<Menu> menus, Fragment fragment, int sectionIdentifier, Menu parent, boolean isContentMenu) {

        feed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        this.context = context;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.parent = parent;
        this.childClickedInterface=(ChildClickedInterface) fragment;
        this.isContentMenu = isContentMenu;
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Menu menu=menus.get(position);
        if("header".equalsIgnoreCase(menu.getType())){
            return 1;
        }else if("ad".equalsIgnoreCase(menu.getType())||"extra".equalsIgnoreCase(menu.getType())){
            return 2;
        }
        return 101;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        Menu menu = menus.get(position);
        if (holder instanceof VideoGridFragmentAdapter.VideoGridViewHolder) {
            // The CTA is suppressed when CtaUtils reports the in-app purchase both present and
            // bought.
            boolean showCta=!CtaUtils.checkIAPExistAndPruchasedBoth(menu);
            ((VideoGridViewHolder) holder).setData(menu, showCta,position);
        } else if(holder instanceof VideoGridFragmentAdapter.CustomViewHolder){
            ((CustomViewHolder) holder).setData(menu);
        }
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==101){
            ItemVideoGridBinding binding = ItemVideoGridBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return  new VideoGridViewHolder(binding);
        }else{
            CustomHeaderVideoBinding binding = CustomHeaderVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return  new CustomViewHolder(binding);
        }

    }

    /**
     * Does not scroll anything. It stores the child index, row index and menu identifier in
     * MainActivity for setChildItems to restore on the next bind. indexOf gives -1 for a menu not
     * in the list, which matches no row.
     */
    public void scrollToPosition(Menu menu, int i) {
        MainActivity.gridChildPos = i;
        MainActivity.gridRVPos = menus.indexOf(menu);
        MainActivity.gridRVMenuID = menu.getIdentifier();
    }

    /**
     * Implemented by VideoGridViewHolder so a CtaHeader can report which purchase action was
     * tapped.
     */
    public interface CtaClickedInterface {
        public void onCtaClicked(Menu menu, CtaBehavior ctaBehavior);
    }

    /**
     * Replaces the contents in place unless this adapter is for a content menu; the adapter is not
     * notified here.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menuUpdatedFeedResponse) {
        if (menus != null && menuUpdatedFeedResponse != null && !isContentMenu) {
            menus.clear();
            menus.addAll(menuUpdatedFeedResponse);
        }
    }
}
