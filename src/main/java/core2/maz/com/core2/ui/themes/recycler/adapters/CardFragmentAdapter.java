/*
 * Builds each article row in code as a CardView instead of inflating the list row layout. Its
 * views carry the same ids that ListViewAdapter.ArticleViewHolder looks up, so that holder's
 * binding and click handling run unchanged. The tree is card, then a vertical LinearLayout holding
 * the image frame (cover, play and lock icons), the remember-spot bar, the title and a row of
 * buttons. bindImage is the only binding step replaced: it sizes the cover from the screen width
 * instead of the fixed thumbnail width. The constructor passes isSquared as false, so the black
 * squared styling never applies here.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

/**
 * The "cards" layout: each item on a card of its own, a 16:9 cover over the title and the save,
 * share and download buttons. Rows behave as in the list layout; only their look differs.
 */
public class CardFragmentAdapter extends ListViewAdapter {

    public CardFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment, int sectionIdentifier,
                               boolean isComingFromSave, String mazIdIdentifier, boolean isParentLocked, Menu parent) {
        super(menus, context, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked, false);
    }

    /**
     * A card with the views (and ids) of a list row, so the row's binding and clicks apply.
     */
    @Override
    protected View createArticleView(ViewGroup parentView) {
        Context ctx = parentView.getContext();
        int margin = dp(ctx, 8);
        CardView card = new CardView(ctx);
        // outerLayout is the view ListViewAdapter hands to its offline check, so the card itself
        // takes that role.
        card.setId(R.id.outerLayout);
        card.setRadius(dp(ctx, 6));
        card.setUseCompatPadding(true);
        // Opaque white on light themes, opaque black otherwise.
        card.setCardBackgroundColor(ColorUtils.isLightColorTheme() ? 0xFFFFFFFF : 0xFF000000);
        RecyclerView.LayoutParams cardParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the margin above and below, so two neighbouring cards end up a full 8dp apart, with
        // 8dp at the sides.
        cardParams.setMargins(margin, margin / 2, margin, margin / 2);
        card.setLayoutParams(cardParams);

        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        card.addView(content);

        FrameLayout imageFrame = new FrameLayout(ctx);
        MazImageView image = new MazImageView(ctx);
        image.setId(R.id.imageViewArticle);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageFrame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView play = new ImageView(ctx);
        play.setId(R.id.imageViewListPlayVideo);
        play.setImageResource(R.drawable.watch_play);
        // The play icon sits centred on the cover and the lock in its top-end corner;
        // ListViewAdapter shows or hides each per item.
        imageFrame.addView(play, new FrameLayout.LayoutParams(dp(ctx, 48), dp(ctx, 48), Gravity.CENTER));
        ImageView lock = new ImageView(ctx);
        lock.setId(R.id.ivLock);
        lock.setImageResource(R.drawable.in_issue);
        imageFrame.addView(lock, new FrameLayout.LayoutParams(dp(ctx, 24), dp(ctx, 24), Gravity.TOP | Gravity.END));
        content.addView(imageFrame);

        View rememberSpot = new View(ctx);
        rememberSpot.setId(R.id.rememberSpot);
        // Starts at zero width; bindRememberSpot later sets its width from the saved progress, so
        // it appears as a 2dp line under the cover.
        content.addView(rememberSpot, new LinearLayout.LayoutParams(0, dp(ctx, 2)));

        TextView title = new TextView(ctx);
        title.setId(R.id.textViewArticleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(ColorUtils.isLightColorTheme() ? 0xFF212121 : 0xFFFFFFFF);
        title.setPadding(margin, margin, margin, 0);
        content.addView(title);

        LinearLayout buttons = new LinearLayout(ctx);
        // Gravity END pushes the three buttons to the trailing edge, in the order download, share,
        // save.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(margin, 0, margin, margin / 2);
        buttons.addView(button(ctx, R.id.ivTvodDownload, R.drawable.download));
        buttons.addView(button(ctx, R.id.imageViewShare, R.drawable.pdf_view));
        buttons.addView(button(ctx, R.id.imageViewSave, R.drawable.saved_hollow_icon_white));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    private static ImageView button(Context ctx, int id, int drawable) {
        ImageView button = new ImageView(ctx);
        button.setId(id);
        button.setImageResource(drawable);
        int padding = dp(ctx, 8);
        button.setPadding(padding, padding, padding, padding);
        // A 40dp square with 8dp padding on every side leaves 24dp for the icon.
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(ctx, 40), dp(ctx, 40)));
        return button;
    }

    private static int dp(Context ctx, float value) {
        // Rounds instead of truncating, e.g. 6dp at density 2.625 is 15.75 px and becomes 16, not
        // 15.
        return Math.round(AppUtils.dipToPixels(ctx, value));
    }

    /**
     * The cover spans the card at 16:9.
     */
    @Override
    protected void bindImage(ArticleViewHolder vh, Menu menu) {
        // The cover spans the card, taken here as the full screen width, and the same width picks
        // the image size from the item's sizes.
        int width = AppUtils.getDisplayMetrics(activity).widthPixels;
        ViewGroup.LayoutParams params = vh.imageViewArticle.getLayoutParams();
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px, the .5 being
        // dropped.
        params.height = width * 9 / 16;
        vh.imageViewArticle.setLayoutParams(params);
        if (menu.getImage() != null) {
            vh.imageViewArticle.setVisibility(View.VISIBLE);
            String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), imageUrl, vh.imageViewArticle);
            vh.imageViewArticle.setContentDescription(menu.getImageAltTag());
        } else {
            // GONE rather than the list layout's INVISIBLE, so the cover view itself takes no
            // space for an item without an image.
            vh.imageViewArticle.setVisibility(View.GONE);
        }
    }
}
