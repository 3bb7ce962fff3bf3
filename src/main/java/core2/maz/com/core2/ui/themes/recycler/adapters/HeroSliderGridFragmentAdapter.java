/*
 * Turns a list of Menu entries into a vertical list. Entries typed "header" become bold title
 * rows, and every other entry becomes a row with a title, an optional purchase call-to-action and
 * a horizontal child list backed by HeroGridChildAdapter. The constructor reads the fonts and
 * header color once, and every holder shares them. When pagination is on, each grid row fetches
 * further pages through PaginationUtils as the user swipes sideways, keeping its page number in
 * the holder and in AppFeedManager.pageNumMap. A touch listener keeps horizontal swipes inside a
 * row while it can still scroll, and CTA taps are passed on to MainActivity.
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
import core2.maz.com.core2.databinding.ItemVideoHeroGridBinding;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationScrollListener;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.CtaBehavior;
import core2.maz.com.core2.ui.themes.videogrid.CtaHeader;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.Objects;

public class HeroSliderGridFragmentAdapter extends RecyclerView.Adapter<HeroSliderGridFragmentAdapter.MainViewHolder> {

    /**
     * The caller's list is stored as-is, so addPageItems and setUpdatedMazIdItems change that same
     * list in place.
     */
    private ArrayList<Menu> menus;
    /**
     * Filled by casting the fragment, so the constructor throws ClassCastException unless the
     * fragment implements ChildClickedInterface.
     */
    private final ChildClickedInterface childClickedInterface;
    private Context context;
    private Fragment fragment;
    private Menu parent;
    private int sectionIdentifier;
    private Feed feed;
    private boolean isContentMenu;
    /**
     * These stay null when the context is empty or FontManger throws, so later code checks
     * typeface before applying it.
     */
    private Typeface typeface, secondaryTypeface, headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    public HeroSliderGridFragmentAdapter(Context context, ArrayList<Menu> menus, Fragment fragment, int sectionIdentifier, Menu parent, boolean isContentMenu) {
        this.context = context;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.parent = parent;
        childClickedInterface = (ChildClickedInterface) fragment;
        this.isContentMenu = isContentMenu;
        feed = CachingManager.getAppFeed();
        // Fonts are read in order inside one try, so an exception part way leaves every field
        // after the failing call at its default (null or false).
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
                secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a page and reports only the new range; e.g. 10 existing items plus 5 new ones
     * notifies an insert at index 10 with count 5. Nothing happens if either list is null.
     */
    public void addPageItems(ArrayList<Menu> temp) {
        if (menus != null && temp != null) {
            int count = menus.size();
            menus.addAll(temp);
            notifyItemRangeInserted(count, temp.size());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so the list view shows nothing instead of failing.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Menu menu = menus.get(position);
        if ("header".equalsIgnoreCase(menu.getType())) {
            return 1;
        } else if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
            return 2;
        } else {
            return 101;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
        final Menu menu = menus.get(position);
        if (holder instanceof HeroGridViewHolder) {
            // CTAs are hidden only when CtaUtils reports that the in-app purchase exists and has
            // been bought.
            boolean showCTAS = CtaUtils.checkIAPExistAndPruchasedBoth(menu) ? false : true;
            ((HeroGridViewHolder) holder).setData(menu, showCTAS, position);
        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder) holder).setData(menu);
        }
    }


    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new CustomViewHolder(CustomHeaderVideoBinding.inflate(
                    LayoutInflater.from(viewGroup.getContext()),
                    viewGroup, false));
        } else {
            return new HeroGridViewHolder(ItemVideoHeroGridBinding.inflate(
                    LayoutInflater.from(viewGroup.getContext()),
                    viewGroup, false));
        }
    }

    /**
     * Performs no scrolling itself. It records the child position, this menu's index (-1 if
     * absent, per indexOf) and its identifier in MainActivity statics for later restoring.
     */
    public void scrollToPosition(Menu menu, int gridChildPos) {
        MainActivity.gridChildPos = gridChildPos;
        MainActivity.gridRVPos = menus.indexOf(menu);
        MainActivity.gridRVMenuID = menu.getIdentifier();
    }

    /**
     * The private constructor means only the holders nested in this adapter can extend it.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View v) {
            super(v);

        }
    }

    public class CustomViewHolder extends MainViewHolder {
        TextView tvHeader;

        private CustomViewHolder(CustomHeaderVideoBinding binding) {
            super(binding.getRoot());

            tvHeader = binding.tvHeader;
        }

        /**
         * The color is applied only when a header color name exists; otherwise the layout's color
         * stays. The title is upper-cased when the header-caps setting is on, and the bold primary
         * typeface is always applied.
         */
        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else {
                tvHeader.setText(menu.getTitle());
            }
            tvHeader.setTypeface(typeface, Typeface.BOLD);
        }
    }

    public class HeroGridViewHolder extends MainViewHolder implements CtaClickedInterface {
        private static final int PAGE_START = 1;
        TextView tvTitle;
        CtaHeader ctaHeader;
        RecyclerView rvItems;
        private int position;
        /**
         * Set in loadMoreItems and cleared in the page callback, so the scroll listener skips
         * requests while one is in flight.
         */
        private boolean isLoading = false;
        private LinearLayoutManager linearLayoutManager;
        private HeroGridChildAdapter adapter;
        private RecyclerView.OnItemTouchListener itemTouchListener;
        /**
         * The page counter lives on the holder, so it survives recycling. It is reset to the first
         * page on every bind in setChildItems, then restored from pageNumMap when a saved page is resumed.
         */
        private int currentPage = PAGE_START;

        private HeroGridViewHolder(ItemVideoHeroGridBinding binding) {
            super(binding.getRoot());

            tvTitle = binding.tvTitle;
            ctaHeader = binding.ctaHeader;
            rvItems = binding.rvItems;
        }

        private void loadNextPage(Menu menu) {
            // Captures the adapter current at request time. If the holder is rebound before the
            // reply arrives, the adapters differ and the late page is dropped instead of landing
            // in another row. isLoading is cleared either way.
            final HeroGridChildAdapter requestAdapter = adapter;
            PaginationUtils.getPageItemFeed(menu, currentPage, true, new OnUpdatedItems() {
                @Override
                public void pageItems(ArrayList<Menu> result, boolean isLastPage) {
                    isLoading = false;
                    if (!AppUtils.isEmpty(result) && adapter != null && adapter == requestAdapter) {
                        adapter.addPageItems(result);
                    }
                }
            });
        }

        private void setChildItems(final Menu menu, ArrayList<Menu> temp) {
            // A live channel shows only itself, so any child list is replaced by the menu alone.
            if (GenericUtilsKt.isLiveChannel(menu)) {
                temp.clear();
                temp.add(menu);
            }
            adapter = new HeroGridChildAdapter(
                    context,
                    menu,
                    temp,
                    fragment,
                    menu.getThumbnailOrientationCode(parent),
                    childClickedInterface,
                    position,
                    PurchaseHelper.getInstance().isLocked(parent));

            // A new layout manager and adapter are built on each bind, so a recycled holder never
            // keeps the previous row's children.
            linearLayoutManager = new LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false);
            rvItems.setLayoutManager(linearLayoutManager);
            rvItems.setAdapter(adapter);

            // Removing the old listener before adding a new one stops listeners from piling up
            // each time the holder is rebound.
            if (itemTouchListener != null) {
                rvItems.removeOnItemTouchListener(itemTouchListener);
            }
            rvItems.addOnItemTouchListener(itemTouchListener = new RecyclerView.OnItemTouchListener() {
                double startX = 0;

                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On finger down the row claims the gesture, so the enclosing vertical
                            // list does not take it before the direction is known.
                            startX = e.getX();
                            rvItems.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            startX = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While the finger moves, the row keeps the gesture only if it can
                            // still scroll that way; at either end it lets the parent intercept.
                            boolean isScrollLeft = isDisallowIntercept(e);
                            //scrollevent is detected here
                            //parent view's intercept is disallowed while this list can still scroll that way
                            rvItems.getParent().requestDisallowInterceptTouchEvent(isScrollLeft);
                            break;
                    }

                    // Returning false leaves the events with the list, so its own scrolling and
                    // child clicks still work.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // unused
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    // unused
                }

                private boolean isDisallowIntercept(MotionEvent e) {
                    // Example: startX 200, x 150 gives direction 1 (finger moving left), and the
                    // result depends on canScrollHorizontally(1), i.e. whether more items lie
                    // toward the end.
                    int scrollDirection = e.getX() < startX ? 1 : -1;
                    boolean scrollRight = scrollDirection > 0;
                    boolean scrollLeft = scrollDirection < 0;
                    boolean isScrollLeft = (scrollRight && rvItems.canScrollHorizontally(1));
                    boolean isScrollRight = (scrollLeft && rvItems.canScrollHorizontally(-1));
                    return (isScrollLeft || isScrollRight);
                }
            });

            // Drops all scroll listeners, including an earlier bind's pagination listener, so only
            // the one added below is active.
            rvItems.clearOnScrollListeners();
            if (GenericUtilsKt.isPaginationEnabled() && !GenericUtilsKt.isLiveChannel(menu)) {
                // Starts at page 1. A saved page for this identifier is resumed only when the
                // adapter already holds more than one page of items; otherwise the saved entry is
                // reset to page 1 and marked not last.
                currentPage = PAGE_START;
                if (AppFeedManager.pageNumMap.containsKey(menu.getIdentifier())) {
                    if (adapter != null && adapter.getItemCount() > AppConstants.PER_PAGE_SIZE) {
                        currentPage = AppFeedManager.pageNumMap.get(menu.getIdentifier()).getPageNum();
                    } else {
                        currentPage = 1;
                        AppFeedManager.pageNumMap.put(menu.getIdentifier(), new CurrentPageInfo(1, false));
                    }
                }
                rvItems.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    public boolean isLastPage() {
                        // With no saved entry this is never the last page. requireNonNull throws
                        // if the identifier maps to null.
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
                        // The page number is raised before the fetch, so from page 1 the request
                        // asks for page 2.
                        isLoading = true;
                        currentPage = currentPage + 1;
                        loadNextPage(menu);
                    }

                });
            }
        }

        private void setCta(final Menu menu) {
            // Without menu access info the CTA stays hidden. With it, the CTA shows only while the
            // menu is locked and is filled in with this holder as the click target.
            if (menu.getMenuAccess() != null) {
                ctaHeader.setVisibility(View.VISIBLE);
                if (!PurchaseHelper.getInstance().isLocked(menu, false)) {
                    ctaHeader.setVisibility(View.GONE);
                } else {
                    ctaHeader.setCtaData(menu, this);
                }
            } else {
                ctaHeader.setVisibility(View.GONE);
            }
        }

        private void setData(@NonNull final Menu menu, boolean showCTAS, int position) {
            // The position is stored before setTitle and setChildItems because both read it. The
            // CTA is hidden first so a recycled holder never shows the previous row's CTA.
            this.position = position;
            ctaHeader.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(menu)) {
                ArrayList<Menu> temp = null;
                // Only "menu" entries take their children from AppFeedManager. Other types get a
                // one-item list holding the entry itself.
                if ("menu".equalsIgnoreCase(menu.getType())) {
                    temp = AppFeedManager.getMenus(menu.getIdentifier());
                }


                // TVOD apps never show this CTA, whatever showCTAS says.
                if (showCTAS && !AppConstants.isTvodApp()) {
                    ctaHeader.setVisibility(View.VISIBLE);
                    setCta(menu);
                } else {
                    ctaHeader.setVisibility(View.GONE);
                }

                setTitle(menu);

                if (!"menu".equalsIgnoreCase(menu.getType()) && temp == null) {
                    temp = new ArrayList<>();
                    temp.add(menu);
                }
                setChildItems(menu, temp);

                // The feed's video-grid text color is used when set, and black otherwise.
                // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
                if (AppUtils.isEmpty(feed.getVideoGridTextColor())) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
                }
                if (typeface != null) {
                    tvTitle.setTypeface(typeface);
                }
            }

        }

        private void setTitle(Menu menu) {
            String title = menu.getTitle();
            // The first row (position 0) never shows a title, nor does a row whose title is empty.
            // When shown, the feed title wins over the plain title.
            if (AppUtils.isEmpty(title) || position <= 0) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                String menuTitle = menu.getFeedTitle();
                if (!AppUtils.isEmpty(menuTitle)) {
                    tvTitle.setText(menuTitle);
                } else {
                    tvTitle.setText(title);
                }
            }
        }

        @Override
        public void onCtaClicked(Menu menu, CtaBehavior behavior) {
            // 0: in-app purchase, 1: first subscription, 2: second subscription
            switch (behavior.ordinal()) {
                // The context is cast to MainActivity, so it must be one. Any other behavior
                // ordinal does nothing.
                case 0:
                    ((MainActivity) context).performIapAction(ctaHeader.getTvCtaAction(), menu);
                    break;
                case 1:
                    ((MainActivity) context).performFirstSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
                case 2:
                    ((MainActivity) context).performSecondSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
            }
        }
    }

    /**
     * Lets CtaHeader report a CTA tap together with its menu and the chosen purchase behavior.
     */
    public interface CtaClickedInterface {
        void onCtaClicked(Menu menu, CtaBehavior behavior);
    }

    public void setUpdatedMazIdItems(ArrayList<Menu> updatedItems) {
        // Content menus keep their list unchanged. No notify call is made here, so the screen
        // updates only on a later notify or rebind.
        if (menus != null && updatedItems != null && !isContentMenu) {
            menus.clear();
            menus.addAll(updatedItems);
        }
    }
}
