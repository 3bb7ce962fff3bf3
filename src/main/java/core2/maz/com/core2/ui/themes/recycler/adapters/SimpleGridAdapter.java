/*
 * Binds a list of Menu items into a RecyclerView grid. Each cell shows a fixed-size image, a
 * title, a lock icon, a play icon and a progress bar. The constructor stores the list, the target
 * image size and the owning fragment, and resolves the primary typeface once. Each holder sizes
 * its image when it is created, and setData fills the cell on every bind. Clicks look the item up
 * by adapter position and go to trailer playback, the EPG channel view or a fragment-specific row
 * handler. The menus list is kept by reference and changed in place by the paging and replace
 * methods.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.SimpleGridLayoutItemBinding;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

public class SimpleGridAdapter extends RecyclerView.Adapter<SimpleGridAdapter.MainViewHolder> {

    private final LayoutInflater inflater;
    private Typeface typeface;
    private int sectionIdentifier;
    private Context context;
    private ArrayList<Menu> menus;
    private int width;
    private int height;
    private Fragment fragment;
    /**
     * Shared by every cell: setData overwrites it for each bound item before reading it, so the
     * constructor value only lasts until the first bind.
     */
    private Boolean isParentLocked;

    public SimpleGridAdapter(Context context, ArrayList<Menu> menus,
                             Fragment fragment, int width, int height, int sectionIdentifier,Boolean isParentLocked) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        inflater = LayoutInflater.from(context);
        this.isParentLocked = isParentLocked;

        // The typeface is resolved once for all cells; if the lookup throws, typeface stays null
        // and setData leaves each title in the TextView's default font.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleGridLayoutItemBinding binding = SimpleGridLayoutItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SimpleGridView(binding);
    }

    /**
     * Every position becomes its own view type, so a recycled holder is only reused at the same
     * position. onCreateViewHolder ignores the value and always builds the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        Menu menu = menus.get(position);
        if (holder instanceof SimpleGridView) {
            ((SimpleGridView) holder).setData(menu);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, so onBindViewHolder is never asked for a
        // position in that case.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    /**
     * For adding more items to adapter
     */
    public void addPageItems(ArrayList<Menu> items) {
        if (menus != null && items != null) {
            // The start index is taken before addAll, so the notification covers only the appended
            // range. For example, 10 existing items plus 5 new ones gives
            // notifyItemRangeInserted(10, 5).
            int startIndex = menus.size();
            menus.addAll(items);
            notifyItemRangeInserted(startIndex, items.size());
        }
    }

    /**
     * For replace the all old items with new
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        // Replaces the contents of the same list object in place and sends no notification, so the
        // caller has to refresh the adapter afterwards.
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class SimpleGridView extends MainViewHolder implements View.OnClickListener {
        TextView simpleGridTitle;
        ConstraintLayout cvRootContainer;
        MazImageView simpleGridImage;
        ImageView ivCoverPlayVideo, ivLock;
        ProgressBar rememberSpot;

        private SimpleGridView(SimpleGridLayoutItemBinding binding) {
            super(binding.getRoot());

            this.cvRootContainer = binding.cvRootContainer;
            this.simpleGridImage = binding.simpleGridImage;
            this.ivCoverPlayVideo = binding.ivCoverPlayVideo;
            this.ivLock = binding.ivLock;
            this.simpleGridTitle = binding.simpleGridTitle;
            this.rememberSpot = binding.rememberSpot;

            // Every cell's image view is forced to the adapter-wide width and height, whatever
            // size the layout declares.
            ViewGroup.LayoutParams layoutParams = binding.simpleGridImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            binding.simpleGridImage.setLayoutParams(layoutParams);

            if (CachingManager.getAppFeed().getSecondaryColor() != null) {
                binding.rememberSpot.setProgressTintList(ColorStateList.valueOf(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor())));
            }

            // This runs after the secondary-colour tint, so when this flag is set the black tint
            // replaces it.
            if (AppConstants.isBloomberg()) {
                binding.rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            }
            itemView.setOnClickListener(this);
        }


        private void setData(Menu menuItem) {

            // A null item ends the bind early, leaving whatever the recycled cell showed before.
            if (AppUtils.isEmpty(menuItem))
                return;

            ThemeUtils.checkForOffline(menuItem.getIdentifier(), menuItem.getType(), cvRootContainer, itemView, null, null, null, null);

            //If a row have image
            if (simpleGridImage != null) {
                // To change the scaling of row image to center crop
                if (!AppUtils.isEmpty(menuItem))
                    if (menuItem.getWidth() > 0 && menuItem.getHeight() > 0) {
                        // Center-crop is applied only when both dimensions differ and the aspect
                        // ratios differ by more than 10%. For a 300x200 cell (1.5) and a 400x400
                        // image (1.0), the ratio is 1.5, which is above 1.1, so the image is
                        // cropped. When the test fails, the scale type is left as it was.
                        if (width != menuItem.getWidth() && height != menuItem.getHeight()) {
                            double ratio = (((float) width) / (height)) / (((float) menuItem.getWidth()) / menuItem.getHeight());
                            if (ratio > 1.1 || ratio < 0.9)
                                simpleGridImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                //To change the image for preview and save
                if (fragment instanceof SaveFragment && width > height && !AppUtils.isEmpty(menuItem.getPreviewImage()) && menuItem.getPreviewImage() instanceof String) {
                    // Reached only for SaveFragment cells that are wider than tall and have a
                    // non-empty String preview image. The URL is chosen from the preview sizes for
                    // the cell width, and the preview alt text is used.
                    String previewImageCover = ImageCoverHandler.getBestImageUrl(menuItem.getPreviewSizes(), width, (String) menuItem.getPreviewImage());
                    simpleGridImage.clear();

                    ImageCoverHandler.loadImage((String) menuItem.getPreviewImage(), previewImageCover, simpleGridImage, width, height);
                    simpleGridImage.setContentDescription(menuItem.getPreviewAltTag());
                } else {
                    // Every other case uses the item's regular image, its size list and its image
                    // alt text.
                    String imageCover = ImageCoverHandler.getBestImageUrl(menuItem.getSizes(), width, menuItem.getImage());
                    simpleGridImage.clear();

                    ImageCoverHandler.loadImage(menuItem.getImage(), imageCover, simpleGridImage, width, height);
                    simpleGridImage.setContentDescription(menuItem.getImageAltTag());
                }

                // The play overlay is visible only when the global play-icon flag is on and the
                // type is "vid" or "audio" in any case; otherwise it is hidden, so recycled cells
                // never keep a stale icon.
                if (ivCoverPlayVideo != null) {
                    if (GenericUtilsKt.isShowPlayIcon()) {
                        if ("vid".equalsIgnoreCase(menuItem.getType()) || "audio".equalsIgnoreCase(menuItem.getType())) {
                            ivCoverPlayVideo.setVisibility(View.VISIBLE);
                        } else {
                            ivCoverPlayVideo.setVisibility(View.GONE);
                        }
                    } else {
                        ivCoverPlayVideo.setVisibility(View.GONE);
                    }
                }
            }


            // TVOD apps lock each item on its own. Other apps ask the purchase helper about the
            // item's parent, cast to Menu.
            if (AppConstants.isTvodApp()){
                isParentLocked =  GenericUtilsKt.isTVODLocked(menuItem);
            }else {
                isParentLocked = PurchaseHelper.getInstance().isLocked( (Menu) menuItem.getParent());
            }

            // A locked cell shows the lock icon tinted with the feed's secondary colour.
            if (isParentLocked) {
                int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, color, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }
            //To set title
            if (simpleGridTitle != null) {
                // The typeface is applied only when the constructor managed to resolve it.
                if (typeface != null)
                    simpleGridTitle.setTypeface(typeface);
                simpleGridTitle.setText(menuItem.getTitle());
            }
            //Set remember spot
            if (!"menu".equalsIgnoreCase(menuItem.getType())) {
                setRememberSpot(menuItem);
            } else
                rememberSpot.setVisibility(View.GONE);

            // Badges are placed using the fragment's activity, so the fragment has to be attached
            // when cells bind.
            GenericUtilsKt.setBadges(menuItem.getBadgeIds(), cvRootContainer, simpleGridImage, fragment.getActivity());
        }

        private void setRememberSpot(Menu menuItem) {
            // The stored value is scaled by 100 and truncated to an int, so 0.427 becomes a
            // progress of 42.
            float percentage = RememberSpot.getInstance(context).getPercentage(menuItem);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress((int) (percentage * 100));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while an update is pending, and the
            // bounds check below then ignores the click.
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                // A "trailer" catalog goes straight to trailer playback and skips the other
                // routing.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, context, "");
                } else {

                    /*
                     * This condition is for the live channel which has the EPG menus
                     * */
                    if (GenericUtilsKt.isLiveChannel(menu)
                            && !AppUtils.isEmpty(fragment.getActivity())
                            && fragment.getActivity() instanceof MainActivity
                            && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
                        // The EPG channel view opens only for live channels that have menus, and
                        // only when the fragment is attached to a MainActivity.
                        EPGViewUtils epgViewUtils = new EPGViewUtils(menu, fragment);
                        epgViewUtils.onChannelClick(menu, ((MainActivity) fragment.getActivity()));
                    } else {

                        // Only RecyclerFragment and SaveFragment hosts react to clicks; for any
                        // other fragment type the click does nothing.
                        if (fragment instanceof RecyclerFragment) {
                            ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);

                        } else if (fragment instanceof SaveFragment) {
                            // The SaveFragment path casts context to Activity, so the adapter must
                            // be built with an Activity context when a SaveFragment hosts it.
                            ThemeClickUtils.onRowClickedEvent(((Activity) context), menu, position, menus, null,
                                    true, false, false, "", 0, null, false, false, false);
                        }

                    }
                }
            }
        }
    }
}
