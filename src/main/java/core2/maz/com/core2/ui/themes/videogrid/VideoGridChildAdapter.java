/*
 * Shows the child items of one parent menu as a grid of video thumbnails mixed with header rows,
 * driven by a RecyclerView. getItemViewType sorts each entry into ad, header or video;
 * onCreateViewHolder makes a thumbnail holder for video entries and a header holder for every
 * other type; onBindViewHolder hands the entry to that holder's setData. Fonts and header colour
 * are read once in the constructor, and the shared menus list grows through addPageItems.
 * Thumbnail clicks go to a trailer, the EPG channel view, or the hosting fragment's row handler
 * plus the child-click callback.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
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
import core2.maz.com.core2.databinding.ItemVideoGridChildBinding;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class VideoGridChildAdapter extends RecyclerView.Adapter<VideoGridChildAdapter.MainViewHolder> {
    private final Context context;
    private final Menu parent;
    /**
     * Read by getImageDimen: 1 gives portrait, 3 gives square, and any other value gives landscape
     * thumbnails.
     */
    private final int thumbnailOrientationCode;
    private final Fragment fragment;
    private final ChildClickedInterface childClickedInterface;
    private final ArrayList<Menu> menus;
    private final Feed feed;
    /**
     * These may stay null if the context is empty or font lookup throws, so each bind checks for
     * null before applying them.
     */
    private Typeface typeface, headerTypeFace, secondaryTypeface;
    private String headerColorName;
    private boolean isHeaderCaps;
    /**
     * Sizes are in dp and converted to pixels at bind time.
     */
    private final int PORTRAIT_WIDTH = 150;
    private final int PORTRAIT_HEIGHT = 200;
    private final int PORTRAIT_HEIGHT_GEN2 = 225;
    private final int LANDSCAPE_WIDTH = 170;
    private final int LANDSCAPE_HEIGHT = 96;
    /**
     * Starts with the constructor value, but VideoGridChildViewHolder.setData overwrites it for
     * every non-null item it binds, so it holds the lock state of the last bound item.
     */
    private boolean isParentLocked;

    public VideoGridChildAdapter(Context context, Menu parent,
                                 ArrayList<Menu> menus,
                                 Fragment fragment,
                                 int thumbnailOrientationCode,
                                 ChildClickedInterface childClickedInterface,
                                 boolean isParentLocked) {
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.thumbnailOrientationCode = thumbnailOrientationCode;
        this.childClickedInterface = childClickedInterface;
        this.isParentLocked = isParentLocked;
        // Cached once; setData reads the video grid text colour from this feed.
        this.feed = CachingManager.getAppFeed();
        // Font or colour failures are only printed, which leaves the affected fields at their
        // defaults.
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
     * Appends to the same list the adapter displays and reports only the new range. Example: 10
     * existing items plus 5 added notifies an insert of 5 starting at position 10. Nothing happens
     * if either list is null.
     */
    public void addPageItems(ArrayList<Menu> addedMenus) {
        if (this.menus != null && addedMenus != null) {
            int initialSize = this.menus.size();
            this.menus.addAll(addedMenus);
            notifyItemRangeInserted(initialSize, addedMenus.size());
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty lists both give a count of 0.
        return this.menus != null && this.menus.size() > 0 ? this.menus.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * Determines the view type for the given position: 3 for ads, 1 for headers, 102 for video items.
     */
    @Override
    public int getItemViewType(final int position) {
        // Every entry is cast to ItemNAd. The ad check runs first, so an ad entry is type 3 even
        // if its type string is "header".
        if (((ItemNAd) menus.get(position)).isDfpAd()) {
            return 3;
        } else if ("header".equalsIgnoreCase((menus.get(position)).getType())) {
            return 1;
        } else {
            return 102;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        Menu menu = null;
        // Ad entries are bound with a null menu.
        if (!((ItemNAd) menus.get(position)).isDfpAd()) {
            menu = menus.get(position);
        }
        if (holder instanceof VideoGridChildViewHolder) {
            VideoGridChildViewHolder videoGridChildViewHolder = (VideoGridChildViewHolder) holder;
            videoGridChildViewHolder.setData(menu);
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            customViewHolder.setData(menu, position);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 102 gets the thumbnail layout; both headers (1) and ads (3) get the header
        // layout.
        if (viewType == 102) {
            ItemVideoGridChildBinding view = ItemVideoGridChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new VideoGridChildViewHolder(view);
        } else {
            CustomHeaderVideoBinding view = CustomHeaderVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new CustomViewHolder(view);
        }
    }

    public class VideoGridChildViewHolder extends MainViewHolder implements View.OnClickListener {

        ImageView ivLock;
        TextView tvTitle;
        MazCardView mazCardView;
        ConstraintLayout cvVideoItemParent;

        private VideoGridChildViewHolder(ItemVideoGridChildBinding view) {
            super(view.getRoot());
            this.mazCardView = view.mcvVideoGrid;
            this.ivLock = view.ivLock;
            this.tvTitle = view.tvTitle;
            this.cvVideoItemParent = view.cvVideoItemParent;
        }

        /**
         * Returns the card size in dp. Type 1 gives 150x225 when poster aspect ratio is on, else
         * 150x200; type 3 gives 150x150; anything else gives 170x96.
         */
        private PointF getImageDimen(int type) {
            PointF pointF = new PointF();
            if (type == 1) {
                pointF.x = PORTRAIT_WIDTH;
                if (GenericUtilsKt.isUsePosterImageAspectRatio()) {
                    pointF.y = PORTRAIT_HEIGHT_GEN2;
                } else {
                    pointF.y = PORTRAIT_HEIGHT;
                }
            } else if (type == 3) {
                pointF.x = PORTRAIT_WIDTH;
                pointF.y = PORTRAIT_WIDTH;
            } else {
                pointF.x = LANDSCAPE_WIDTH;
                pointF.y = LANDSCAPE_HEIGHT;
            }
            return pointF;
        }

        /**
         * Returns early for an empty menu, then sets lock state, click handling, card size, title,
         * badges and the play icon in that order.
         */
        private void setData(Menu menu) {
            if (AppUtils.isEmpty(menu)) {
                return;
            }
            if (GenericUtilsKt.shouldDisableCornerRadius()) {
                mazCardView.getCvRootContainer().setRadius(0);
            }
            // TVOD apps check the item itself; otherwise the lock comes from the item's parent
            // through PurchaseHelper, and an item with no parent is unlocked. The result is
            // written to the adapter-wide field.
            if (menu != null) {
                if (AppConstants.isTvodApp()) {

                    isParentLocked = GenericUtilsKt.isTVODLocked(menu);

                } else if (menu.getParent() != null) {

                    isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());

                } else {
                    isParentLocked = false;
                }
            }
            if (isParentLocked) {
                // The lock icon is tinted with the feed's secondary colour using SRC_IN, so only
                // its opaque pixels take the colour.
                int lockColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, lockColor, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }
            cvVideoItemParent.setOnClickListener(this);
            // Passes the item's identifier and type so the offline check can act on the container
            // and the whole row view.
            ThemeUtils.checkForOffline(menu.getIdentifier(),
                    menu.getType(),
                    cvVideoItemParent,
                    itemView,
                    null,
                    null,
                    null, null);
            // With an orientation code of 2 the card is sized to 170x96 dp, converted by
            // AppUtils.dipToPixels, and the same dp size is passed to the card's setData.
            PointF pointF = getImageDimen(thumbnailOrientationCode);
            ViewGroup.LayoutParams layoutParams = mazCardView.getLayoutParams();
            layoutParams.width = (int) AppUtils.dipToPixels(context, pointF.x);
            layoutParams.height = (int) AppUtils.dipToPixels(context, pointF.y);
            mazCardView.setLayoutParams(layoutParams);
            mazCardView.setData(menu, pointF);
            setText(menu);
            // Falls back to black when the feed has no colour; Color.parseColor throws
            // IllegalArgumentException if the stored string is not a valid colour.
            if (AppUtils.isEmpty(feed.getVideoGridTextColor())) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
            }
            if (typeface != null) {
                tvTitle.setTypeface(typeface);
            }
            // Badges need the fragment's activity, so binding assumes the fragment is attached.
            GenericUtilsKt.setBadges(menu.getBadgeIds(), cvVideoItemParent, mazCardView, fragment.getActivity());
            // The play overlay shows only when the setting is on and the item type is "vid" or
            // "audio".
            if (GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menu.getType())
                    || "audio".equalsIgnoreCase(menu.getType()))) {
                mazCardView.getIvCoverPlayVideo().setVisibility(View.VISIBLE);
            } else {
                mazCardView.getIvCoverPlayVideo().setVisibility(View.GONE);
            }
        }

        /**
         * When the parent hides titles the title view is gone; otherwise it is shown and also
         * clickable, like the container.
         */
        private void setText(Menu menu) {
            if (parent.isHideTitle()) {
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
            // getAdapterPosition returns -1 (NO_POSITION) when the holder is not bound to a
            // position, so the bounds check skips clicks that no longer map to a list entry.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < menus.size() && adapterPosition >= 0) {
                Menu menu = menus.get(adapterPosition);
                // Checks run in order: trailer catalog first, then a live channel that has menus
                // while hosted in MainActivity opens the EPG, and everything else goes to the
                // fragment.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, adapterPosition, context, "");
                } else if (GenericUtilsKt.isLiveChannel(menu) && !AppUtils.isEmpty(fragment.getActivity()) && fragment.getActivity() instanceof MainActivity && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
                    new EPGViewUtils(menu, fragment).onChannelClick(menu, (MainActivity) fragment.getActivity());
                } else {
                    ((RecyclerFragment) fragment).onRowClickedEvent(menu, adapterPosition,
                            Utils.prepareListForAdapter(menus, parent),
                            true,
                            parent,
                            false);
                    // After the row click, the callback receives the parent and the clicked
                    // position.
                    childClickedInterface.childPosition(parent, adapterPosition);
                }
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {

        TextView tvHeader;

        private CustomViewHolder(CustomHeaderVideoBinding view) {
            super(view.getRoot());
            this.tvHeader = view.tvHeader;
        }

        /**
         * Header text uses the cached header colour when one is set, is upper-cased when header
         * caps is on, and takes the header typeface in both cases.
         */
        private void setData(Menu menu, int position) {
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }

            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
                if (headerTypeFace != null) {
                    tvHeader.setTypeface(headerTypeFace);
                }
            } else {
                tvHeader.setText(menu.getTitle());
                if (headerTypeFace != null) {
                    tvHeader.setTypeface(headerTypeFace);
                }
            }
        }
    }

    /**
     * Common base so onCreateViewHolder can return either holder type.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

}
