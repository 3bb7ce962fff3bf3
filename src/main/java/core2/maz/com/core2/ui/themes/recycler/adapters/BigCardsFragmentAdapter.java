/*
 * Lays out a RecyclerView of items as big cards, with section headers and ad slots hidden from
 * view. getItemViewType maps each item to a number: 3 for a DFP ad, 1 for a header, 2 for an ad or
 * extra, and otherwise whatever ThemeUtils.getViewType gives for the layout pattern.
 * onCreateViewHolder inflates a binding for that number, and onBindViewHolder passes the item,
 * cast to Menu, to the matching holder. Header font, colour and caps are read once in the
 * constructor and shared by every holder. A tap on a card goes to trailer playback, to the EPG
 * channel view, or to the fragment's row-click handler.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.AdBinding;
import core2.maz.com.core2.databinding.BigCardsImageOnlyBinding;
import core2.maz.com.core2.databinding.BigCardsImgTextBinding;
import core2.maz.com.core2.databinding.BigCardsTextOnlyBinding;
import core2.maz.com.core2.databinding.CustomHeaderTetrisBinding;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * The list passed in is kept as the same reference, so setUpdatedMazIdItems and addPageItems
 * change the caller's list in place.
 */
public class BigCardsFragmentAdapter extends RecyclerView.Adapter<BigCardsFragmentAdapter.MainViewHolder> {
    private Context context;
    private ArrayList<ItemNAd> menus;
    private Fragment fragment;
    private String[] layoutPattern;
    /**
     * cardWidth is the pixel width used both for cover layout params and for picking the best
     * image URL; sectionIdentifier goes with layoutPattern to ThemeUtils.getViewType.
     */
    private int cardWidth, sectionIdentifier;
    private String headerColorName;
    private Typeface headerTypeFace, typeface;
    private boolean isHeaderCaps;

    public BigCardsFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment, String[] layoutPattern,
            int cardWidth, int sectionIdentifier) {
        this.context = context;
        this.layoutPattern = layoutPattern;
        this.cardWidth = cardWidth;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        // When the context is empty or FontManger throws, the style fields stay null and
        // isHeaderCaps stays false; the bind code checks for these defaults before applying them.
        if (!AppUtils.isEmpty(context)) {
            try {

                this.headerColorName = FontManger.getHeaderColor(context);
                this.isHeaderCaps = FontManger.isHeaderCaps(context);
                this.headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                this.typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        ViewBinding binding;
        // Types 2 (ad or extra) and 3 (DFP ad) get a holder that is hidden on bind. Types 4 to 6
        // are the card layouts. Any other type, including header type 1, gets the header layout.
        switch (viewType) {
            case 2:
            case 3:
                binding = AdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new AdViewHolder((AdBinding) binding);
                break;
            case 4:
                binding = BigCardsImageOnlyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new ViewType((BigCardsImageOnlyBinding) binding, viewType);
                break;
            case 5:
                binding = BigCardsTextOnlyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new ViewType((BigCardsTextOnlyBinding) binding, viewType);
                break;
            case 6:
                binding = BigCardsImgTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new ViewType((BigCardsImgTextBinding) binding, viewType);
                break;
            default:
                binding = CustomHeaderTetrisBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                viewHolder = new CustomViewHolder((CustomHeaderTetrisBinding) binding);
                break;
        }
        // The cast always succeeds, since all three holder classes extend MainViewHolder.
        return (MainViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // menu stays null only for DFP ads, and those get type 3 and so an AdViewHolder, which
        // never reads it.
        Menu menu = null;
        if (!menus.get(position).isDfpAd()) {
            menu = (Menu) menus.get(position);
        }
        if (holder instanceof ViewType) {
            ((ViewType) holder).setData(menu);
        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder) holder).setData(menu, position);
        } else {
            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents in place but sends no change notification, so this method alone does
     * not tell the RecyclerView about the new items.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus1) {
        if (menus != null && menus1 != null) {
            this.menus.clear();
            menus.addAll(menus1);
        }
    }

    /**
     * Appends the next page of items and notifies the inserted range.
     *
     * @param menus1 items of the next page
     */
    public void addPageItems(ArrayList<Menu> menus1) {
        if (menus != null && menus1 != null) {
            // Example: with 10 items and a page of 5, the range is notified as (10, 5), covering
            // positions 10 to 14.
            int size = menus.size();
            menus.addAll(menus1);
            notifyItemRangeInserted(size, menus1.size());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 3: DFP ad, 1: header, 2: ad or extra, otherwise taken from the layout pattern
        ItemNAd menu = menus.get(position);
        if (menu.isDfpAd()) {
            return 3;
        } else {
            // Any item that is not a DFP ad is taken to be a Menu; anything else would throw
            // ClassCastException here.
            Menu menu1 = (Menu) menu;
            if ("header".equalsIgnoreCase(menu1.getType())) {
                return 1;
            }
            if ("ad".equalsIgnoreCase(menu1.getType())
                    || "extra".equalsIgnoreCase(menu1.getType())) {
                return 2;
            } else {
                // Only 4, 5 and 6 have card layouts; any other number returned here falls to the
                // header layout in onCreateViewHolder.
                return ThemeUtils.getViewType(menu1, layoutPattern, sectionIdentifier);
            }
        }

    }

    /**
     * Shared base type, so the adapter's single type parameter covers header, ad and card holders.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View v) {
            super(v);
        }
    }

    public class AdViewHolder extends MainViewHolder {

        private AdViewHolder(AdBinding binding) {
            super(binding.getRoot());
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        View viewTop;
        TextView tvHeader;

        private CustomViewHolder(CustomHeaderTetrisBinding binding) {
            super(binding.getRoot());
            viewTop = binding.viewTop;
            tvHeader = binding.tvHeader;
        }


        private void setData(Menu menu, int position) {
            // viewTop is hidden only on the first row, so a header at position 0 shows no top
            // view.
            if (position == 0) {
                viewTop.setVisibility(View.GONE);
            } else {
                viewTop.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isEmpty(headerTypeFace))
                tvHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // menu is non-null here, because header type 1 is only given to Menu items;
            // toUpperCase uses the default locale.
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else {
                tvHeader.setText(menu.getTitle());
            }
        }
    }


    /**
     * Card holder for types 4 to 6; views that the inflated layout lacks stay null, and setData
     * checks each one before use.
     */
    public class ViewType extends MainViewHolder implements View.OnClickListener {
        CardView cvRootContainer;
        MazImageView ivCover;
        ProgressBar rememberSpot;
        TextView tvTitle;
        ImageView ivCoverPlayVideo;
        private int viewType;

        private ViewType(ViewBinding binding, int viewType) {
            super(binding.getRoot());
            this.viewType = viewType;
            // Image-only cards have no title, and text-only cards have no cover or play icon.
            if (binding instanceof BigCardsImageOnlyBinding) {
                this.cvRootContainer = ((BigCardsImageOnlyBinding) binding).cvRootContainer;
                this.ivCover = ((BigCardsImageOnlyBinding) binding).ivCover;
                this.ivCoverPlayVideo = ((BigCardsImageOnlyBinding) binding).ivCoverPlayVideo;
                this.rememberSpot = ((BigCardsImageOnlyBinding) binding).rememberSpot;
            } else if (binding instanceof BigCardsImgTextBinding) {
                this.cvRootContainer = ((BigCardsImgTextBinding) binding).cvRootContainer;
                this.ivCover = ((BigCardsImgTextBinding) binding).ivCover;
                this.ivCoverPlayVideo = ((BigCardsImgTextBinding) binding).ivCoverPlayVideo;
                this.tvTitle = ((BigCardsImgTextBinding) binding).tvTitle;
                this.rememberSpot = ((BigCardsImgTextBinding) binding).rememberSpot;
            } else if (binding instanceof BigCardsTextOnlyBinding) {
                this.cvRootContainer = ((BigCardsTextOnlyBinding) binding).cvRootContainer;
                this.tvTitle = ((BigCardsTextOnlyBinding) binding).tvTitle;
                this.rememberSpot = ((BigCardsTextOnlyBinding) binding).rememberSpot;
            }
            if (CachingManager.getAppFeed().getSecondaryColor() != null) {
                if (rememberSpot != null) {
                    rememberSpot.setProgressTintList(ColorStateList.valueOf(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor())));
                }
            }
            // Runs after the secondary-colour tint, so for Bloomberg the black tint replaces it.
            if (AppConstants.isBloomberg()) {
                if (rememberSpot != null) {
                    rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
                }
            }
            // The listener is set once per holder; the item is looked up at tap time with
            // getAdapterPosition, so a recycled holder opens its current item.
            binding.getRoot().setOnClickListener(this);
        }


        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(menu)) {
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), cvRootContainer, itemView, null, null, null, null);

                if (ivCover != null) {
                    if (menu.getImage() != null) {
                        // Height keeps the image's aspect ratio at cardWidth: with cardWidth 1000
                        // and heightAndWidth {1600, 900}, h = 1000 * 900 / 1600 = 562 after
                        // integer division. A zero first element would throw ArithmeticException.
                        // Without an image, the params are left as they were, so a recycled view
                        // keeps its earlier size.
                        int[] heightAndWidth = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
                        int h = (cardWidth * heightAndWidth[1]) / heightAndWidth[0];
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(cardWidth, h);
                        ivCover.setLayoutParams(layoutParams);
                    }
                    String bestImageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), cardWidth, menu.getImage());
                    // Clearing first stops a recycled view from showing the previous item's image
                    // while the new one loads.
                    ivCover.clear();
                    ImageCoverHandler.loadImage(menu.getImage(), bestImageUrl, ivCover);
                    ivCover.setContentDescription(menu.getImageAltTag());
                    if (ivCoverPlayVideo != null) {
                        if (GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menu.getType())
                                || "audio".equalsIgnoreCase(menu.getType()))) {
                            ivCoverPlayVideo.setVisibility(View.VISIBLE);
                        } else {
                            ivCoverPlayVideo.setVisibility(View.GONE);
                        }
                    }
                }

                if (tvTitle != null) {
                    if (typeface != null) {
                        tvTitle.setTypeface(typeface);
                    }
                    tvTitle.setText(menu.getTitle());
                }

                if (rememberSpot != null) {
                    // Items of type "menu" never show a progress bar; every other type shows the
                    // saved progress.
                    if (!"menu".equalsIgnoreCase(menu.getType())) {
                        setRememberSpot(menu, rememberSpot);
                    } else {
                        rememberSpot.setVisibility(View.GONE);
                    }
                }
            }
        }

        private void setRememberSpot(Menu menu, ProgressBar rememberSpot) {
            // The fraction becomes a whole percentage by truncation: 0.375 gives 37.
            float perc = RememberSpot.getInstance(context).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            int percentage = (int) (100 * perc);
            rememberSpot.setProgress(percentage);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 while a holder is being removed; the range check then
            // ignores the tap.
            if (position < menus.size() && position >= 0) {
                Menu menu = (Menu) menus.get(position);
                // Trailers are checked first. Next come live channels with menus, but only when
                // the host activity is a MainActivity. Every other tap goes to onRowClickedEvent,
                // which needs the fragment to be a RecyclerFragment.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, context, "");
                } else if (GenericUtilsKt.isLiveChannel(menu)
                        && !AppUtils.isEmpty(fragment.getActivity())
                        && fragment.getActivity() instanceof MainActivity
                        && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
                    EPGViewUtils epgView = new EPGViewUtils(menu, fragment);
                    epgView.onChannelClick(menu, (MainActivity) fragment.getActivity());
                } else {
                    ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
                }
            }
        }
    }
}
