/*
 * A RecyclerView adapter that shows one row of child menu items under a parent menu, as section
 * headers or as image cards with an optional lock icon and title. The constructor reads the app
 * feed and the header and font styling once, and the holders reuse them on every bind.
 * getItemViewType gives each item a type. onCreateViewHolder builds a header holder only for type
 * 1 and a card holder for every other type. onBindViewHolder hands ad items to the card holder as
 * null, so they stay blank. Card size depends on thumbnailOrientationCode and on whether
 * parentItemViewTypePos marks a hero row. A card click goes to a trailer, the EPG or the host
 * fragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.CustomHeaderVideoBinding;
import core2.maz.com.core2.databinding.ItemVideoGridHeroChildBinding;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.MazCardView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class HeroGridChildAdapter extends RecyclerView.Adapter<HeroGridChildAdapter.MainViewHolder> {
    private Context context;
    private Menu parent;
    private ArrayList<Menu> menus;
    private Fragment fragment;
    /**
     * A value of 1 selects the PORTRAIT sizes, 3 selects a square, and any other value selects the
     * LANDSCAPE sizes, both in getImageDimen and in the hero sizing.
     */
    private int thumbnailOrientationCode;
    private ChildClickedInterface childClickedInterface;
    private Feed feed;
    private Typeface typeface;
    /**
     * When this is 0, every card is a hero cell sized from the screen width, and titles are hidden
     * in setText.
     */
    private int parentItemViewTypePos;
    private Typeface headerTypeFace, secondaryTypeface;
    private boolean isHeaderCaps;
    private String headerColorName;
    /**
     * Holds the value passed to the constructor only until the first card is bound, because each
     * card's setData recomputes and overwrites it.
     */
    private boolean isParentLocked;

    /**
     * These sizes are in dp; non-hero cards convert them to pixels with dipToPixels before
     * applying them.
     */
    private int PORTRAIT_WIDTH = 150;
    private int PORTRAIT_HEIGHT = 200;
    private int PORTRAIT_HEIGHT_GEN2 = 225;
    private int LANDSCAPE_WIDTH = 170;
    private int LANDSCAPE_HEIGHT = 96;

    public HeroGridChildAdapter(Context context, Menu parent, ArrayList<Menu> menus, Fragment fragment,
                                int thumbnailOrientationCode, ChildClickedInterface hoc, int parentItemViewTypePos, boolean isParentLocked) {
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.thumbnailOrientationCode = thumbnailOrientationCode;
        childClickedInterface = hoc;
        this.parentItemViewTypePos = parentItemViewTypePos;
        this.isParentLocked = isParentLocked;

        // The feed is read once, and setData dereferences it for the title color, so it must be
        // available before any card is bound.
        feed = CachingManager.getAppFeed();
        // Styling is loaded only when a context is present. An exception leaves the typefaces null
        // and isHeaderCaps false, and the holders check for null before applying a typeface.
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
     * Only the first item's title is checked, so an empty first title hides the titles of every
     * card, even cards whose own titles are set.
     */
    private boolean isFirstTitleNull() {
        return AppUtils.isEmpty(menus) || AppUtils.isEmpty(menus.get(0).getTitle());
    }


    /**
     * Appends the page in place and notifies only the new range: with 10 existing items and 5 new
     * ones, positions 10 to 14 are reported as inserted. Nothing happens if either list is null.
     */
    public void addPageItems(ArrayList<Menu> menus1) {
        if (menus != null && menus1 != null) {
            int start = menus.size();
            menus.addAll(menus1);
            notifyItemRangeInserted(start, menus1.size());
        }
    }

    @Override
    public int getItemCount() {
        if (menus != null && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ad check comes first, so an ad flagged as a header still gets type 3. Because
     * onCreateViewHolder only tests for 1, types 3 and 102 both get a card holder.
     */
    @Override
    public int getItemViewType(int position) {
        Menu menu = menus.get(position);
        if (menu.isDfpAd()) {
            return 3;
        } else if ("header".equalsIgnoreCase(menu.getType())) {
            return 1;
        } else {
            return 102;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder viewHolder, final int i) {
        Menu menu = null;
        // Ads are bound with a null menu, and the card's empty check then skips all binding. The
        // header holder never receives null, because ads never get type 1.
        if (menus.get(i).isDfpAd()) {
            menu = null;
        } else {
            menu = menus.get(i);
        }

        if (viewHolder instanceof HeroGridChildViewHolder) {
            ((HeroGridChildViewHolder) viewHolder).setData(menu);
        } else if (viewHolder instanceof CustomViewHolder) {
            ((CustomViewHolder) viewHolder).setData(menu, i);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MainViewHolder layoutView = null;
        // view type 1 is a section header
        if (i == 1) {
            CustomHeaderVideoBinding binding = CustomHeaderVideoBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            layoutView = new CustomViewHolder(binding);
        } else {
            ItemVideoGridHeroChildBinding binding = ItemVideoGridHeroChildBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            layoutView = new HeroGridChildViewHolder(binding);
        }

        return layoutView;
    }


    public class HeroGridChildViewHolder extends MainViewHolder implements View.OnClickListener {

        MazCardView mazCardView;
        ImageView ivLock;
        TextView tvTitle;
        ConstraintLayout cvVideoItemParent;


        private HeroGridChildViewHolder(ItemVideoGridHeroChildBinding binding) {
            super(binding.getRoot());
            this.mazCardView = binding.mcvVideoGrid;
            this.ivLock = binding.ivLock;
            this.tvTitle = binding.tvTitle;
            this.cvVideoItemParent = binding.cvVideoItemParent;

        }

        /**
         * Converts the screen width from pixels to dp by dividing by the density. At 1080 px and
         * density 2.625 that gives 411 dp; portrait then takes 90% (369), and other orientations
         * subtract 24 (387). The context must be an Activity because of the cast.
         */
        private int getFirstCellWidth() {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics((Activity) context);
            int deviceWidth = (int) (metrics.widthPixels / metrics.density);
            if (thumbnailOrientationCode == 1) {
                return (int) (deviceWidth * 0.9);
            } else {
                deviceWidth = deviceWidth - 24;
                return deviceWidth;
            }
        }

        private PointF getImageDimen(int thumbnailOrientationCode) {
            PointF imageDimen = new PointF();
            if (thumbnailOrientationCode == 1) {
                if (GenericUtilsKt.isUsePosterImageAspectRatio()) {
                    imageDimen.y = PORTRAIT_HEIGHT_GEN2;
                } else {
                    imageDimen.y = PORTRAIT_HEIGHT;
                }
                imageDimen.x = PORTRAIT_WIDTH;
            } else if (thumbnailOrientationCode == 3) {
                imageDimen.x = 150;
                imageDimen.y = 150;
            } else {
                imageDimen.x = LANDSCAPE_WIDTH;
                imageDimen.y = LANDSCAPE_HEIGHT;
            }
            return imageDimen;
        }

        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(menu)) {


                // The flag is reset before it is recomputed, so a recycled holder does not keep
                // the previous item's lock state.
                isParentLocked = false;

                if (menu != null) {
                    // In TVOD apps each item is checked for its own lock. Otherwise the lock
                    // follows the purchase state of the item's parent, and an item with no parent
                    // is shown unlocked.
                    if (AppConstants.isTvodApp()) {
                        isParentLocked = GenericUtilsKt.isTVODLocked(menu);
                    } else {
                        if (menu.getParent() != null) {
                            isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
                        } else {
                            isParentLocked = false;
                        }
                    }
                }

                if (isParentLocked) {
                    // The lock icon is tinted with the feed's secondary color using SRC_IN.
                    int stringProperties = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                    GenericUtilsKt.setColorFilterForImageView(ivLock, stringProperties, Mode.SRC_IN);

                    ivLock.setVisibility(View.VISIBLE);
                } else {
                    ivLock.setVisibility(View.GONE);
                }
                cvVideoItemParent.setOnClickListener(this);
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), cvVideoItemParent, itemView, null
                        , null, null, null);

                PointF imageDimen;

                imageDimen = getImageDimen(thumbnailOrientationCode);

                ViewGroup.LayoutParams params = mazCardView.getLayoutParams();

                // Hero cards get fresh WRAP_CONTENT params and their size goes only to
                // setCornerData. setMargins takes pixels, so 8 and 16 are pixel values, not dp.
                if (parentItemViewTypePos == 0) { //THis Check is for Hero Item
                    /*Set Params of the Container*/
                    ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams
                            (ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.setMargins(8, 0, 16, 0);
                    cvVideoItemParent.setLayoutParams(containerParams);
                    /*Set Layout Params of the Attached Image View*/
                    ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams
                            (ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    mazCardView.setLayoutParams(params1);
                    int firstCellWidth = getFirstCellWidth();
                    PointF pointF = new PointF();
                    pointF.x = firstCellWidth;
                    // The size is worked from the dp width. With a landscape width of 387, the
                    // height is 387 * 9 / 16 ≈ 217.7; a portrait width of 369 gives 553.5 with the
                    // poster ratio and 442.8 without it.
                    if (thumbnailOrientationCode == 1) {
                        if(GenericUtilsKt.isUsePosterImageAspectRatio()) {
                            pointF.y = firstCellWidth * 1.5f;
                        }else {
                            pointF.y = firstCellWidth * 1.2f;
                        }
                    } else if (thumbnailOrientationCode == 3) {
                        // Square hero cards ignore the screen width and always use 225 by 225.
                        pointF.x = 225;
                        pointF.y = 225;
                    } else {
                        pointF.y = firstCellWidth * 9 / 16f;
                    }
                    mazCardView.setCornerData(menu, pointF);
                } else {
                    // Non-hero cards are sized in pixels on the existing params. At density 2,
                    // landscape 170 by 96 dp becomes 340 by 192 px. setCornerData still gets the
                    // dp values.
                    params.width = (int)(AppUtils.dipToPixels(context, imageDimen.x));
                    params.height = (int)(AppUtils.dipToPixels(context, imageDimen.y));
                    mazCardView.setLayoutParams(params);

                    mazCardView.setCornerData(menu, imageDimen);
                }

                setText(menu);

                // With no configured color the title falls back to black. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                if (AppUtils.isEmpty(feed.getVideoGridTextColor())) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
                }

                // Badges are drawn using the fragment's activity, so the fragment must still be
                // attached when cards are bound.
                GenericUtilsKt.setBadges(menu.getBadgeIds(), cvVideoItemParent, mazCardView, fragment.getActivity());

                if (typeface != null)
                    tvTitle.setTypeface(typeface);
            }
        }

        private void setText(Menu menu) {
            // Titles are hidden when the first item has no title, when the parent hides titles, or
            // in a hero row. A visible title handles clicks the same way the card does.
            if (isFirstTitleNull() || parent.isHideTitle() || parentItemViewTypePos == 0) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setOnClickListener(this);
                tvTitle.setVisibility(View.VISIBLE);
                if (tvTitle != null) {
                    tvTitle.setText(menu.getTitle());
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 while the layout is changing, so the bounds check
            // drops clicks made during that time.
            int clickedPosition = getAdapterPosition();
            if (clickedPosition < menus.size() && clickedPosition >= 0) {
                Menu menu = menus.get(clickedPosition);
                if (!AppUtils.isEmpty(menu)) {
                    // A trailer catalog is checked first. A live channel with menus opens the EPG
                    // only when the host activity is a MainActivity. Every other click goes to the
                    // fragment, which must be a RecyclerFragment for the cast to work.
                    if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                        GenericUtilsKt.navigateToPlayTrailer(menu, clickedPosition, context, "");
                    } else if (GenericUtilsKt.isLiveChannel(menu) && !AppUtils.isEmpty(fragment.getActivity()) && fragment.getActivity() instanceof MainActivity && GenericUtilsKt.isLiveChannelHasMenus(menu)) {

                        EPGViewUtils epgViewUtils = new EPGViewUtils(menu, fragment);
                        epgViewUtils.onChannelClick(menu, (MainActivity) fragment.getActivity());
                    } else {
                        ((RecyclerFragment) fragment).onRowClickedEvent(menu, clickedPosition, Utils.prepareListForAdapter(menus, parent), true, parent, false);

                        // The parent and the clicked position are reported only after the fragment
                        // has handled the row click, and only on that last branch.
                        childClickedInterface.childPosition(parent, clickedPosition);

                    }
                }
            }
        }
    }


    /**
     * A common base type, so a single adapter can return both the header holder and the card
     * holder.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        TextView tvHeader;

        private CustomViewHolder(CustomHeaderVideoBinding binding) {
            super(binding.getRoot());
            this.tvHeader = binding.tvHeader;
        }

        private void setData(Menu menu, int i) {
            // The header color is applied only when a color name is set; otherwise the layout's
            // own color stays.
            if (!AppUtils.isEmpty(headerColorName))
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));

            // Upper-casing uses the default locale. The title must be non-null here, or
            // toUpperCase throws.
            if (isHeaderCaps)
                tvHeader.setText(menu.getTitle().toUpperCase());
            else
                tvHeader.setText(menu.getTitle());

            if (headerTypeFace != null)
                tvHeader.setTypeface(headerTypeFace);
        }
    }
}
