/*
 * Binds a list of Menu entries to full-width image rows in a RecyclerView, each showing a cover
 * image, an optional title and a lock icon. Row heights come from a fixed height given by the
 * fragment, or, when the list has no more than fillScreenCount items, from splitting the parent's
 * height among the rows. Taps go back to the owning ImageChooserFragment, except trailer entries,
 * which start playback directly. Binding also asks the fragment to pin its recycler, toolbar or
 * coordinator layout, depending on the list size. Fields such as rowHeight, fixedHeight, maxLines,
 * isHideTitle and isParentLocked are shared by all holders, so a value set while binding one row
 * carries into later binds.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.ImageChooserItemBinding;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;

import java.util.ArrayList;

public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ChooserViewHolder> {
    private final Context context;
    private final ArrayList<Menu> menus;
    private final LayoutInflater inflater;
    private final ImageChooserFragment recyclerFragment;
    private final int screenWidth;
    /**
     * Height in pixels left for the title text. It is used in the layout listener to work out how
     * many title lines fit.
     */
    private int rowHeight;
    private final int bottomMargin;
    private final int fillScreenCount;
    /**
     * Image row height in pixels. Each holder overwrites it when the whole list fits on screen.
     */
    private int fixedHeight;
    /**
     * -1 means no line count has been measured yet. Once a row is measured, the value is applied
     * to every later bind.
     */
    private int maxLines = -1;
    private boolean isHideTitle = false;
    private Typeface typeface;
    private final int sectionIdentifier;
    /**
     * Starts from the constructor argument, but every bind of a non-null menu replaces it with
     * that item's own lock state.
     */
    private boolean isParentLocked;

    public ImageChooserAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, ImageChooserFragment fragment, int screenWidth, int fillScreenCount, int fixedHeight, boolean isParentLocked) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.recyclerFragment = fragment;
        this.screenWidth = screenWidth;
        this.fillScreenCount = fillScreenCount;
        this.fixedHeight = fixedHeight;
        this.isParentLocked = isParentLocked;
        // Leaves 50dp below the text area. For example, with fixedHeight 600px at density 2,
        // rowHeight is 600 - 100 = 500px.
        rowHeight = this.fixedHeight - Math.round(AppUtils.dipToPixels(context, 50));
        bottomMargin = Math.round(AppUtils.dipToPixels(context, 2));
        inflater = LayoutInflater.from(context);
        // If loading the font fails, typeface stays null and titles keep the view's default font.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends in place and notifies only the new range, starting at the old size. For example, 10
     * existing items plus 5 new ones gives a notified range of (10, 5). Nothing happens when
     * either list is null.
     */
    public void addPageItems(ArrayList<Menu> items) {
        if (menus != null && items != null) {
            int initialViewCount = menus.size();
            menus.addAll(items);
            notifyItemRangeInserted(initialViewCount, items.size());
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 when menus is null or empty, so the list then shows no rows.
        return !AppUtils.isEmpty(menus) && menus.size() > 0 ? menus.size() : 0;
    }

    @Override
    public void onBindViewHolder(ChooserViewHolder holder, int position) {
        // Only the last position is flagged, which removes its bottom margin and lets it trigger
        // the fragment's layout pinning.
        if (holder instanceof ImageViewHolder) {
            if (getItemCount() - 1 == position)
                ((ImageViewHolder) holder).setData(menus.get(position), true);
            else
                ((ImageViewHolder) holder).setData(menus.get(position), false);
        }
    }

    @Override
    public ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type. The parent is passed so the holder can read the parent's height
        // when sizing rows.
        ImageChooserItemBinding binding = ImageChooserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ImageViewHolder(binding, parent);
    }

    public class ImageViewHolder extends ChooserViewHolder implements View.OnClickListener {

        LinearLayout linLay_img_chooser;
        RelativeLayout rel_img_chooser;
        MazImageView iv_chooser;
        TextView tv_chooser;
        ImageView ivLock;

        public ImageViewHolder(ImageChooserItemBinding binding, ViewGroup parent) {
            super(binding.getRoot());

            this.linLay_img_chooser = binding.linLayImgChooser;
            this.rel_img_chooser = binding.relImgChooser;
            this.iv_chooser = binding.ivChooser;
            this.ivLock = binding.ivLock;
            this.tv_chooser = binding.tvChooser;

            itemView.setOnClickListener(this);
            binding.tvChooser.setOnClickListener(this);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.relImgChooser.getLayoutParams();

            // Short lists share the parent's height, minus a 2dp gap between each pair of rows.
            // For example, with a 1200px parent, 3 items and density 2: rowHeight = 400 - 100 =
            // 300, and fixedHeight = (1200 - 8) / 3 = 397 after integer division.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount) {
                rowHeight = parent.getHeight() / menus.size() - Math.round(AppUtils.dipToPixels(context, 50));
                fixedHeight = (parent.getHeight() - Math.round(AppUtils.dipToPixels(context, (menus.size() - 1) * 2))) / menus.size();
                params.height = fixedHeight;
                binding.relImgChooser.setLayoutParams(params);
            } else {
                params.height = fixedHeight;
                binding.relImgChooser.setLayoutParams(params);
            }

        }




        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();

            // Adapter position can be -1 if view is recycled
            if (adapterPosition >= menus.size() || adapterPosition < 0) {
                return;
            }

            Menu menu = menus.get(adapterPosition);
            // Trailer entries bypass the fragment's row handler.
            if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                GenericUtilsKt.navigateToPlayTrailer(menu, adapterPosition, context, "");
                return;
            }
            recyclerFragment.onRowClickedEvent(menu, adapterPosition, false);
        }

        public void setData(Menu menu, boolean isLastEntry) {
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), linLay_img_chooser, itemView, null, null, null, null);

            if (menu != null) {
                // TVOD apps check each item's own lock. Other apps use the purchase state of the
                // parent menu, and an item with no parent is unlocked.
                if (AppConstants.isTvodApp()) {
                    isParentLocked = GenericUtilsKt.isTVODLocked(menu);
                } else if (menu.getParent() != null) {
                    isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
                } else {
                    isParentLocked = false;
                }
            }

            if (isParentLocked) {
                // The lock icon is tinted with the feed's secondary colour.
                int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, color, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }

            // When every item fits on screen, the last bind tells the fragment to fix its recycler
            // and coordinator layout. On non-phone devices with exactly one item more than fits,
            // the toolbar is fixed instead; this check runs on every bind, not only the last.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount && isLastEntry) {
                recyclerFragment.fixedRecyclerView();
                recyclerFragment.fixedCoordinatorLayout(false);
            } else if (!AppUtils.isSmartPhone(context) && !AppUtils.isEmpty(menus) && menus.size() == fillScreenCount + 1) {
                recyclerFragment.fixToolbar();
                recyclerFragment.fixedCoordinatorLayout(false);
            }

            ViewGroup.MarginLayoutParams itemLayoutParams = (RecyclerView.LayoutParams) linLay_img_chooser.getLayoutParams();
            // The last row gets no bottom margin, so the gap appears only between rows.
            itemLayoutParams.setMargins(0, 0, 0, isLastEntry ? 0 : bottomMargin);
            linLay_img_chooser.setLayoutParams(itemLayoutParams);

            // Chooses the image size that best fits the screen width, then loads it into a box of
            // screenWidth by fixedHeight.
            final String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), screenWidth, menu.getImage());

            ImageCoverHandler.loadImage(menu.getImage(), url, iv_chooser, screenWidth, fixedHeight);
            iv_chooser.setContentDescription(menu.getImageAltTag());
            tv_chooser.setContentDescription(menu.getImageAltTag());
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());

            // The title shows unless titles are hidden for the whole adapter or the parent menu
            // hides titles.
            if (!isHideTitle && (parentMenu == null || !parentMenu.isHideTitle())) {
                if (!AppUtils.isEmpty(typeface)) {
                    tv_chooser.setTypeface(typeface);
                }
                if (!AppUtils.isEmpty(menu.getTitle())) {
                    tv_chooser.setText(menu.getTitle());
                } else {
                    tv_chooser.setText("");
                }
                if (maxLines != -1) {
                    tv_chooser.setMaxLines(maxLines);
                }

                // Waits for layout so the line height is known. The listener removes itself first,
                // so it runs only once per bind.
                tv_chooser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_chooser.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        final float textLineHeight = tv_chooser.getLineHeight();
                        // For example, rowHeight 300 with a 48px line height gives 6 lines. A
                        // rowHeight smaller than one line gives 0, which adds padding and falls
                        // back to a single line.
                        maxLines = (int) (rowHeight / textLineHeight);

                        int paddingHorizontal = Math.round(AppUtils.dipToPixels(context, 25));
                        int paddingVertical = Math.round(AppUtils.dipToPixels(context, 5));

                        if (maxLines == 0) {
                            tv_chooser.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            maxLines = 1;
                        }
                        if (tv_chooser.getLineCount() != maxLines) {
                            // Posting defers the change until after the current layout pass has
                            // finished.
                            new Handler().post(() -> {
                                tv_chooser.setMaxLines(maxLines);
                            });
                        }
                        if (maxLines == 1) {
                            new Handler().post(() -> {
                                tv_chooser.setSingleLine();
                            });
                        }

                    }
                });
                // Text that runs past the last allowed line ends with an ellipsis.
                tv_chooser.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tv_chooser.setText("");
                // Once set, the flag stays true, so every later bind in this adapter also clears
                // its title.
                isHideTitle = true;
            }
        }
    }

    /**
     * Base holder type. onBindViewHolder fills in only ImageViewHolder instances.
     */
    public class ChooserViewHolder extends RecyclerView.ViewHolder {
        public ChooserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
