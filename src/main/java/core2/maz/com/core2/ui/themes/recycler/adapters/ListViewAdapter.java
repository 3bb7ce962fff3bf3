/*
 * Maps every ItemNAd to one of four view types: DFP ads and "ad" or "extra" menus get a hidden ad
 * row, "header" menus a header row, and all others an article row built by createArticleView.
 * Fonts and header style are read once from FontManger in the constructor and shared by every
 * bind. bindArticle sets the lock, title and buttons, then calls bindImage and bindRememberSpot.
 * createArticleView and bindImage are the points a subclass such as the card layout overrides.
 * Every tap in an article row goes through ArticleViewHolder.onClick, which resolves the row's
 * current position and dispatches on the id of the tapped view.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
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
import core2.maz.com.core2.utills.UiUtil;

/**
 * The "list" layout (and "squared", its variant with square thumbnails on black): one row per
 * item with thumbnail, title, lock and remember-spot bar, and save, share and download buttons.
 * Header items become section headers; ad items take no room.
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MainViewHolder> {
    /**
     * View-type codes from getItemViewType; onCreateViewHolder gives AD and DFP_AD the same
     * layout.
     */
    protected static final int CUSTOM_FEED = 1;
    protected static final int ARTICLE = 2;
    protected static final int AD = 3;
    protected static final int DFP_AD = 4;

    protected final Context context;
    protected final Activity activity;
    protected final Fragment fragment;
    protected final int sectionIdentifier;
    protected final boolean isComingFromSave;
    protected final String mazIdIdentifier;
    /**
     * Computed once in the constructor; when true, save and share behave as on the saved screen,
     * just as with isComingFromSave.
     */
    protected final boolean mazIdFeedTypeSave;
    /**
     * Not final, because a save-icon tap on the saved screen replaces it with the list
     * SaveDeleteUtils returns.
     */
    protected ArrayList<ItemNAd> menus;
    private final boolean isSquared;
    protected Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    public ListViewAdapter(ArrayList<ItemNAd> menus, Context context, Fragment fragment, int sectionIdentifier,
                           boolean isComingFromSave, String mazIdIdentifier, boolean isParentLocked, boolean isSquared) {
        this.menus = menus;
        this.context = context;
        // The context must be an Activity.
        this.activity = (Activity) context;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.isSquared = isSquared;
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // With a null context the fonts and header style stay null or false, and the bind methods
        // then skip the typeface and colour they would set.
        if (context != null) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                // The layout's own fonts stay in use.
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the next page and reports only the new rows.
     */
    public void addPageItems(ArrayList<Menu> pageItems) {
        // e.g. with 20 rows and 10 new items, notifyItemRangeInserted(20, 10) announces positions
        // 20 to 29 only, leaving the first 20 rows untouched.
        if (menus != null && pageItems != null) {
            int curSize = menus.size();
            menus.addAll(pageItems);
            notifyItemRangeInserted(curSize, pageItems.size());
        }
    }

    /**
     * Replaces the rows in place; the caller redraws the list.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedItems) {
        // The same list object is cleared and refilled, so anything else holding it sees the new
        // contents too.
        if (menus != null && updatedItems != null) {
            menus.clear();
            menus.addAll(updatedItems);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return AppUtils.isEmpty(menus) ? 0 : menus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a DFP ad must be a Menu, since it is cast without a check.
        ItemNAd item = menus.get(position);
        if (item.isDfpAd()) {
            return DFP_AD;
        }
        String type = ((Menu) item).getType();
        // equalsIgnoreCase returns false for a null argument, so a menu with no type becomes
        // ARTICLE.
        if ("header".equalsIgnoreCase(type)) {
            return CUSTOM_FEED;
        } else if ("ad".equalsIgnoreCase(type) || "extra".equalsIgnoreCase(type)) {
            return AD;
        }
        return ARTICLE;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only article rows go through createArticleView; ad and header rows always use the
        // inflated layouts, whichever subclass is in use.
        if (viewType == ARTICLE) {
            return new ArticleViewHolder(createArticleView(parent));
        } else if (viewType == AD || viewType == DFP_AD) {
            return new MainViewHolder(inflater.inflate(R.layout.ad, parent, false));
        }
        return new CustomViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parent, false));
    }

    protected View createArticleView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_items, parent, false);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Dispatch is by holder class: both specialised holders extend MainViewHolder, so a plain
        // MainViewHolder can only be an ad row.
        if (holder instanceof ArticleViewHolder) {
            bindArticle((ArticleViewHolder) holder, (Menu) menus.get(position), position);
        } else if (holder instanceof CustomViewHolder) {
            bindHeader((CustomViewHolder) holder, (Menu) menus.get(position));
        } else {
            // Ad rows stay invisible.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void bindHeader(CustomViewHolder vh, Menu menu) {
        if (headerTypeFace != null) {
            vh.textViewHeader.setTypeface(headerTypeFace);
        }
        if (!AppUtils.isEmpty(headerColorName)) {
            vh.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
        }
        // The title is upper-cased only when the header style asks for caps and a title exists; a
        // null title is set as is.
        vh.textViewHeader.setText(isHeaderCaps && menu.getTitle() != null ? menu.getTitle().toUpperCase() : menu.getTitle());
    }

    private void bindArticle(ArticleViewHolder vh, Menu menu, int position) {
        // TVOD apps lock per item; elsewhere the parent's purchase state decides.
        boolean isLocked = AppConstants.isTvodApp() ? GenericUtilsKt.isTVODLocked(menu)
                : menu.getParent() != null && PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
        if (isLocked) {
            // The lock icon is tinted with the feed's secondary colour, the same colour the
            // remember-spot bar uses.
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            GenericUtilsKt.setColorFilterForImageView(vh.ivLock, color, Mode.SRC_IN);
            vh.ivLock.setVisibility(View.VISIBLE);
        } else {
            vh.ivLock.setVisibility(View.GONE);
        }
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), vh.outerLayout, vh.itemView,
                vh.imageViewSave, vh.imageViewShare, null, vh.ivTvodDownload);

        if (typeface != null) {
            vh.textViewArticleText.setTypeface(typeface);
        }
        vh.textViewArticleText.setText(menu.getTitle());
        // One-based: the third row titled "News" reads "Item 3 is News".
        vh.textViewArticleText.setContentDescription("Item " + (position + 1) + " is " + menu.getTitle());
        // isSquared is fixed per adapter, so a recycled holder never needs this styling undone.
        if (isSquared) {
            vh.itemView.setBackgroundColor(Color.BLACK);
            vh.textViewArticleText.setTextColor(Color.WHITE);
        }

        bindImage(vh, menu);

        boolean showPlay = GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType()));
        // INVISIBLE rather than GONE, so the play icon's space stays reserved whether it shows or
        // not.
        vh.imageViewListPlayVideo.setVisibility(showPlay ? View.VISIBLE : View.INVISIBLE);

        // Menus, PDFs, live items and deep links cannot be saved; the rest show their saved state.
        if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())
                || "live".equalsIgnoreCase(menu.getType()) || "deeplink".equalsIgnoreCase(menu.getType())) {
            vh.imageViewSave.setVisibility(View.INVISIBLE);
        } else {
            vh.imageViewSave.setVisibility(View.VISIBLE);
            SaveDeleteUtils.setSaveStatus(menu, vh.imageViewSave, context, isComingFromSave || mazIdFeedTypeSave);
        }
        // Share is hidden for fewer types than save: apdf, live and deeplink items still show
        // share.
        vh.imageViewShare.setVisibility("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ? View.INVISIBLE : View.VISIBLE);
        // These calls run after the type-based visibility above is set, so what they set for the
        // save and share icons is what stays.
        SaveUtils.hideSaveIcon(vh.imageViewSave);

        if (GenericUtilsKt.isDownloadEnabledForTVOD(menu)) {
            vh.ivTvodDownload.setVisibility(View.VISIBLE);
            vh.ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(context, menu));
        } else {
            vh.ivTvodDownload.setVisibility(View.GONE);
        }
        GenericUtilsKt.hideSaveShareForExtraOrTrailer(menu.getCatalog(), vh.imageViewSave, vh.imageViewShare);

        bindRememberSpot(vh, menu);
    }

    /**
     * The thumbnail is as high as the text block beside it, and square in the squared layout.
     */
    protected void bindImage(ArticleViewHolder vh, Menu menu) {
        // The width comes from a dimension resource; the height is changed only in the squared
        // layout and otherwise stays as the row layout gives it.
        int imageWidth = (int) context.getResources().getDimension(R.dimen.list_view_image_width);
        ViewGroup.LayoutParams params = vh.imageViewArticle.getLayoutParams();
        params.width = imageWidth;
        if (isSquared) {
            params.height = imageWidth;
        }
        vh.imageViewArticle.setLayoutParams(params);
        if (menu.getImage() != null) {
            vh.imageViewArticle.setVisibility(View.VISIBLE);
            String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), imageWidth, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), imageUrl, vh.imageViewArticle);
            vh.imageViewArticle.setContentDescription(menu.getImageAltTag());
        } else {
            // INVISIBLE keeps the thumbnail's space, so titles stay in line with rows that have an
            // image.
            vh.imageViewArticle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A bar along the bottom shows how much of the item was read or watched.
     */
    private void bindRememberSpot(ArticleViewHolder vh, Menu menu) {
        if ("menu".equalsIgnoreCase(menu.getType())) {
            vh.rememberSpot.setVisibility(View.INVISIBLE);
            return;
        }
        float percentage = RememberSpot.getInstance(context).getPercentage(menu);
        // Scaled against the screen width: 1080 px and a percentage of 0.25 give a 270 px bar; the
        // cast truncates, and 0 progress gives width 0, which hides the bar.
        int width = (int) (AppUtils.getDisplayMetrics(activity).widthPixels * percentage);
        ViewGroup.LayoutParams lp = vh.rememberSpot.getLayoutParams();
        lp.width = width;
        vh.rememberSpot.setLayoutParams(lp);
        vh.rememberSpot.setVisibility(width > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public final TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        public final View outerLayout;
        public final MazImageView imageViewArticle;
        public final ImageView imageViewListPlayVideo;
        public final TextView textViewArticleText;
        public final ImageView ivLock;
        public final ImageView imageViewSave;
        public final ImageView imageViewShare;
        public final ImageView ivTvodDownload;
        public final View rememberSpot;

        public ArticleViewHolder(View view) {
            super(view);
            outerLayout = view.findViewById(R.id.outerLayout);
            imageViewArticle = view.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = view.findViewById(R.id.imageViewListPlayVideo);
            textViewArticleText = view.findViewById(R.id.textViewArticleText);
            ivLock = view.findViewById(R.id.ivLock);
            imageViewSave = view.findViewById(R.id.imageViewSave);
            imageViewShare = view.findViewById(R.id.imageViewShare);
            ivTvodDownload = view.findViewById(R.id.ivTvodDownload);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            // The bar colour is set once per holder, not on every bind.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            View bbLine = view.findViewById(R.id.bbLine);
            if (bbLine != null) {
                // The card layout has no such view, so a missing line is allowed.
                bbLine.setVisibility(View.INVISIBLE);
            }
            // The holder listens for the row and all three buttons and tells them apart by view
            // id, so any createArticleView result must contain those three button views.
            view.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            ivTvodDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Rows can shift after binding, e.g. when a saved item is removed.
            int pos = getBindingAdapterPosition();
            // A position at or past the end means the list has shrunk since this row was bound.
            if (pos == RecyclerView.NO_POSITION || pos >= menus.size()) {
                return;
            }
            Menu menu = (Menu) menus.get(pos);
            int id = view.getId();
            if (id == R.id.imageViewSave) {
                if (isComingFromSave || mazIdFeedTypeSave) {
                    // Removing a saved item can drop rows, so the returned list replaces this one.
                    menus = SaveDeleteUtils.onSavedIconClickEvent(pos, context, fragment, menus, ListViewAdapter.this);
                } else {
                    // Elsewhere the tap is handed on as a SaveActionItem holding the item and its
                    // position.
                    SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu, pos, false, false, false, false));
                }
            } else if (id == R.id.imageViewShare) {
                if (GenericUtilsKt.isGEN2ShareLocked(menu.getIdentifier())) {
                    // A locked share shows the message and stops before anything is shared.
                    UiUtil.showAlertDialog(activity, context.getString(R.string.kLockedShareMessage), false, "");
                    return;
                }
                ShareUtils.shareItem(context, menu, isComingFromSave || mazIdFeedTypeSave);
            } else if (id == R.id.ivTvodDownload) {
                // The download needs an attached fragment; without its activity the tap is
                // ignored.
                if (fragment != null && fragment.getActivity() != null) {
                    GenericUtilsKt.handleDownloadClickEventTVOD(fragment.getActivity(), menu);
                }
            } else {
                // Any other view, i.e. the row itself.
                onRowClick(menu, pos);
            }
        }
    }

    /**
     * Trailers play at once and live channels start their current program; everything else goes
     * through the host's row handling.
     */
    protected void onRowClick(Menu menu, int pos) {
        // The trailer check comes first, so a trailer plays even if it would also count as a live
        // channel.
        if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
            GenericUtilsKt.navigateToPlayTrailer(menu, pos, activity, mazIdIdentifier);
        } else if (GenericUtilsKt.isLiveChannel(menu) && fragment.getActivity() instanceof MainActivity
                && GenericUtilsKt.isLiveChannelHasMenus(menu)) {
            new EPGViewUtils(menu, fragment).onChannelClick(menu, (MainActivity) fragment.getActivity());
        } else if (fragment instanceof RecyclerFragment) {
            ((RecyclerFragment) fragment).onRowClickedEvent(menu, pos, null, false, null, false);
        } else if (fragment instanceof SaveFragment) {
            // The saved screen passes the whole ItemNAd list, an empty maz id and section 0; with
            // any other kind of host fragment the tap does nothing.
            ThemeClickUtils.onRowClickedEvent(activity, menu, pos, null, menus, isComingFromSave, false, false, "", 0, null, false, false, false);
        }
    }
}
