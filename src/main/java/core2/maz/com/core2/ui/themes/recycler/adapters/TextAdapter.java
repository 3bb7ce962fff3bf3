/*
 * Renders a list of Menu items as text rows in a RecyclerView. Each item's type string picks one
 * of three row kinds: a title row, a section header or a hidden ad slot. The header colour,
 * header-caps flag and both typefaces are read once in the constructor and applied on bind. Title
 * rows become unclickable offline when their pdf or hpub content is not on the device. They show a
 * lock label for locked menus, and on click go to trailer playback, the EPG channel view or the
 * RecyclerFragment row handler. The menus list is kept by reference and changed in place by the
 * paging and replace methods.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

import java.io.File;
import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MainViewHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder matches on them. Any value that
     * is not ARTICLE or CUSTOM_FEED inflates the ad layout.
     */
    private final int CUSTOM_FEED = 3;
    private final int ARTICLE = 1;
    private final int AD = 2;
    private Typeface typeface;
    private Typeface headerTypeFace;
    Context context;
    ArrayList<Menu> menus;
    int sectionIdentifier;
    Fragment fragment;
    private String headerColorName;
    private boolean isHeaderCaps;

    public TextAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;

        // All four lookups share one try block, so an exception stops the rest. For example, if
        // reading the header colour throws, both typefaces and the caps flag keep their defaults.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Each view type inflates its own layout and holder class. onBindViewHolder then uses
        // instanceof on the holder to decide how to fill it.
        if (viewType == ARTICLE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_items, parent, false);
            return new ArticleViewHolder(itemView);
        } else if (viewType == CUSTOM_FEED) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            return new CustomViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            return new AdViewHolder(itemView);
        }
    }

    /**
     * Bind title to respective position in home section
     ***/

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Title rows get text, clickability and a lock label. Header rows get styled header text.
        // Ad rows are bound by hiding their whole item view.
        Menu menu = menus.get(position);

        if (holder instanceof ArticleViewHolder) {
            String  assetType= menu.getType();

            // Clickability is set from the offline rules before the title is written, and is
            // recomputed on every bind.
            checkOfflinestatus(assetType, ((ArticleViewHolder) holder),menu.getIdentifier());
            ((ArticleViewHolder) holder).textViewFeedTitle.setText(menu.getTitle());

            // The lock label appears only for items of type "menu" that the purchase helper
            // reports as locked.
            if ("menu".equalsIgnoreCase(menu.getType())
                    && PurchaseHelper.getInstance().isLocked(menu)) {
                ((ArticleViewHolder) holder).tvLocked.setVisibility(View.VISIBLE);
            } else {
                ((ArticleViewHolder) holder).tvLocked.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomViewHolder) {
            // Header typeface and colour are applied only when the constructor resolved them;
            // otherwise the layout's defaults remain.
            if (!AppUtils.isEmpty(headerTypeFace)) {
                ((CustomViewHolder) holder).textViewHeader.setTypeface(headerTypeFace);
            }

            if (!AppUtils.isEmpty(headerColorName)) {
                ((CustomViewHolder) holder).textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }

            // When the caps flag is set, the title is upper-cased with the default locale before
            // display.
            if (isHeaderCaps) {
                ((CustomViewHolder) holder).textViewHeader.setText(menu.getTitle().toUpperCase());
            } else {
                ((CustomViewHolder) holder).textViewHeader.setText(menu.getTitle());
            }

        } else {
            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Get the total number feeds in each section
     ***/

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // "ad" and "extra" are matched in any case, but "header" must match exactly. A type of
        // "EXTRA" gives AD, while "Header" falls through to ARTICLE.
        if (menus.get(position).getType().equalsIgnoreCase("ad") || menus.get(position).getType().equalsIgnoreCase("extra")) {
            return AD;
        } else if ("header".equals(menus.get(position).getType())) {
            return CUSTOM_FEED;
        } else {
            return ARTICLE;
        }
    }

    private void checkOfflinestatus(String assetType, ArticleViewHolder holder, String identifier) {
        // Clickability is reset to true first because holders are reused, so a row disabled for
        // one item does not stay disabled for the next.
        holder.itemView.setClickable(true);
        if ("pdf".equalsIgnoreCase(assetType) || "apdf".equalsIgnoreCase(assetType)) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                String path = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                // The expected file is named after the identifier inside the Pdfs folder. An
                // identifier "abc" is looked up as <Pdfs folder>/abc.pdf, and only its presence
                // keeps the row clickable while offline.
                File file = new File(path, "/" + identifier + ".pdf");
                if (file.exists()) {
                    holder.itemView.setClickable(true);
                } else
                    holder.itemView.setClickable(false);
            } else
                holder.itemView.setClickable(true);
        } else if ("hpub".equalsIgnoreCase(assetType)) {
            // An hpub that is not local while online stays clickable.
            if (AppUtils.isHpubAvailLocally(identifier)) {
                // A locally stored hpub is always clickable. A missing one is disabled only when
                // the device has no connection.
                holder.itemView.setClickable(true);
            } else if (!AppUtils.isInternetAvailableOnDevice()) {
                holder.itemView.setClickable(false);
            }
        }
    }

    /**
     * For adding more items to adapter
     */
    public void addPageItems(ArrayList<Menu> items) {
        if (menus != null && items != null) {
            // Unlike the grid adapter, paging here triggers a full rebind through
            // notifyDataSetChanged instead of a range insert.
            menus.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * For replace the all old items with new
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        // Replaces the contents of the same list object and sends no notification; the caller must
        // refresh the adapter.
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }

    /**
     * Ad holder class
     */

    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View parent) {
            super(parent);
        }
    }


    /**
     * ArticleViewHolder holder class
     */

    class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {

        public TextView textViewFeedTitle;
        public TextView tvLocked;

        public ArticleViewHolder(View parent) {
            super(parent);

            textViewFeedTitle = (TextView) parent.findViewById(R.id.textViewFeedTitle);
            tvLocked = (TextView) parent.findViewById(R.id.tvLocked);

            // In a light colour theme, the background and text colours are overridden once when
            // the holder is created, not on each bind.
            if (ColorUtils.isLightColorTheme()) {
                parent.setBackgroundColor(context.getResources().getColor(R.color.white));
                textViewFeedTitle.setTextColor(ColorUtils.getTintColor());
                tvLocked.setTextColor(context.getResources().getColor(R.color.color_text_shadow_image));
            }

            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns -1 while an update is pending; the bounds check then ignores the click.
            int position = getAdapterPosition();

            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                // Clicks that are neither trailers nor EPG channels cast the fragment to
                // RecyclerFragment, so this adapter must be hosted by one.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, position, context, "");

                } else {

                    /**
                     * This condition is for the live channel which has the EPG menus
                     */
                    if (GenericUtilsKt.isLiveChannel(menu)
                            && !AppUtils.isEmpty(fragment.getActivity())
                            && fragment.getActivity() instanceof MainActivity
                            && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
                        EPGViewUtils epgViewUtils = new EPGViewUtils(menu, fragment);
                        epgViewUtils.onChannelClick(menu, ((MainActivity) fragment.getActivity()));
                    } else {

                        ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);

                    }
                }
            }
        }
    }

    /**
     * Custom Header view to use header text in between the listing
     */

    public class CustomViewHolder extends MainViewHolder {

        public LetterSpacingTextView textViewHeader;

        public CustomViewHolder(View parent) {
            super(parent);
            textViewHeader = (LetterSpacingTextView) parent.findViewById(R.id.textViewHeader);
            // Header text gets letter spacing once, at holder creation, and it is never changed on
            // bind.
            textViewHeader.setSpacing(3);
        }
    }

    /**
     * Main ViewHolder for the ViewHolders
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View parent) {
            super(parent);
        }
    }
}
