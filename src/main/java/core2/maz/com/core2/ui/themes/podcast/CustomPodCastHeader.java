/*
 * A LinearLayout header for a podcast feed that shows the parent menu's image, title and subtitle
 * and switches between a subscribe and an unsubscribe button. setData stores the parent fragment,
 * both menus and the podcast fragment that the click handlers later read, so it must run before
 * any click. If the menu is null or not flagged for a featured header, the header is hidden and
 * nothing is stored. Subscribing records the podcast through PodCastUtils and may start a download
 * of the first item when it is audio. AppConstants.isTvodApp() decides which lock check runs and
 * which id is recorded.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutPodcastHeaderBinding;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastHeader extends LinearLayout {

    private Typeface headerTypeFace;
    private Typeface typeface;
    private LayoutPodcastHeaderBinding binding;
    private Fragment parentFragment;
    private Menu parentMenu;
    private Menu firstItem;
    private PodCastFragment podCastFragment;

    public CustomPodCastHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fonts load only for a non-empty context. A failure is printed and leaves the typeface
        // null, and setDynamicFonts then skips it.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout as this view's children, so nothing else needs
        // to add it.
        binding = LayoutPodcastHeaderBinding.inflate(inflater, this, true);

        binding.tvSubscribe.setOnClickListener(v -> {
            this.handleSubscribeClick(v);
        });

        binding.tvUnsubscribe.setOnClickListener(v -> {
            this.handleUnsubscribeClick(v);
        });
    }

    /**
     * Gated by the purchase lock on parentMenu. The subscription is keyed by the first item's
     * identifier, or an empty string when there is no first item. A download is queued only for an
     * audio item. When locked, an alert is shown and the buttons are left unchanged. The activity
     * is cast to MainActivity, so the host must be one.
     */
    private void downloadUnlockedFirstAudioFileForGen1(FragmentActivity activity) {
        if (!PurchaseHelper.getInstance().isLocked(parentMenu)) {
            PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem != null ? firstItem.getIdentifier() : "");
            if (firstItem != null && "audio".equalsIgnoreCase(firstItem.getType())) {
                if (activity != null) {
                    DownloadUtils.handleDownLoadAction(firstItem, (MainActivity) activity, true);
                }
            }
            binding.tvSubscribe.setVisibility(GONE);
            binding.tvUnsubscribe.setVisibility(VISIBLE);
        } else {
            if (activity != null) {
                UiUtil.showAlertDialog((MainActivity) activity, activity.getString(R.string.feed_locked_subscribe_msg), false, "");
            }
        }
    }

    /**
     * Here the TVOD lock is checked on firstItem rather than on the menu, and the key is the
     * item's cid. When the item is locked, the row click is forwarded to podCastFragment at
     * position 0 instead of showing a dialog.
     */
    private void downloadUnlockedFirstAudioFileForGen2(FragmentActivity activity) {
        if (!GenericUtilsKt.isTVODLocked(firstItem)) {
            PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem != null ? firstItem.getCid() : "");
            if (firstItem != null && "audio".equalsIgnoreCase(firstItem.getType())) {
                if (activity != null) {
                    DownloadUtils.handleDownLoadAction(firstItem, (MainActivity) activity, true);
                }
            }
            binding.tvSubscribe.setVisibility(GONE);
            binding.tvUnsubscribe.setVisibility(VISIBLE);
        } else {
            if (activity != null) {
                podCastFragment.onRowClickedEvent(firstItem, 0);
            }
        }
    }

    private void handleSubscribeClick(View v) {
        // Until setData has supplied a fragment, a subscribe click does nothing.
        if (parentFragment != null) {
            FragmentActivity activity = parentFragment.getActivity();
            if (AppConstants.isTvodApp()) {
                downloadUnlockedFirstAudioFileForGen2(activity);
            } else {
                downloadUnlockedFirstAudioFileForGen1(activity);
            }
        }
    }

    /**
     * Passes the same key the matching subscribe path used: the cid in TVOD apps, the identifier
     * otherwise, and an empty string with no first item. There is no lock check here. parentMenu
     * must already be set by setData.
     */
    private void handleUnsubscribeClick(View v) {
        PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(),
                firstItem != null ? AppConstants.isTvodApp() ? firstItem.getCid() :
                        firstItem.getIdentifier() : "");

        binding.tvSubscribe.setVisibility(VISIBLE);
        binding.tvUnsubscribe.setVisibility(GONE);
    }

    private void setDynamicFonts() {
        if (!AppUtils.isEmpty(headerTypeFace)) {
            binding.tvTitle.setTypeface(headerTypeFace);
            binding.tvSubscribe.setTypeface(headerTypeFace);
            binding.tvUnsubscribe.setTypeface(headerTypeFace);
        }
        if (!AppUtils.isEmpty(typeface)) {
            binding.tvSubTitle.setTypeface(typeface);
        }
    }

    private void setSubscribeColor() {
        // The cast requires the button's background to be a GradientDrawable. Color.parseColor
        // throws IllegalArgumentException if the primary color string cannot be parsed.
        GradientDrawable drawable = (GradientDrawable) binding.tvSubscribe.getBackground();
        drawable.setColor(Color.parseColor(ColorUtils.getPrimaryColor()));
    }

    private void setSubscribeStatus() {
        // Initial button state comes from the stored subscription list, keyed by the parent menu's
        // identifier.
        if (PodCastUtils.isPodCastSubscribed(parentMenu.getIdentifier())) {
            binding.tvSubscribe.setVisibility(GONE);
            binding.tvUnsubscribe.setVisibility(VISIBLE);
        } else {
            binding.tvSubscribe.setVisibility(VISIBLE);
            binding.tvUnsubscribe.setVisibility(GONE);
        }
        setSubscribeColor();
    }

    public void setData(Fragment parentFragment, Menu parentMenu, Menu firstItem, PodCastFragment podCastFragment) {
        // Both conditions must hold: a non-null menu whose featured-header flag is set.
        boolean isHeaderFeatured = parentMenu != null && parentMenu.isDisplayFeaturedHeader();
        if (parentMenu != null && isHeaderFeatured) {
            this.parentFragment = parentFragment;
            this.podCastFragment = podCastFragment;
            this.parentMenu = parentMenu;
            this.firstItem = firstItem;
            binding.headerPodcast.setVisibility(VISIBLE);
            // The image background tint applies only in a non-light theme, and only when the
            // cached app feed and its primary color are both present.
            if (!ColorUtils.isLightColorTheme() && !AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor())) {
                String color = (CachingManager.getAppFeed().getPrimaryColor());
                binding.ivHeader.setBackground(Utils.getColorDrawable(color, 10.0F));
            }
            setSubscribeStatus();
            // The image is loaded only when the menu has one, center-cropped with rounded corners
            // of radius 10, caching the source on disk.
            if (parentMenu.getImage() != null) {
                ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                options.setDiskStrategy(CacheStrategy.SOURCE);
                binding.ivHeader.setRoundedRadius(10);
                binding.ivHeader.loadImage(parentMenu.getImage(), options);
                binding.ivHeader.setContentDescription(parentMenu.getImageAltTag());
            }
            binding.tvTitle.setText(parentMenu.getTitle());
            binding.tvSubTitle.setText(parentMenu.getSubtitle());
            setDynamicFonts();
        } else {
            // Fields are not updated here, so they keep whatever an earlier call stored.
            binding.headerPodcast.setVisibility(GONE);
        }
    }
}
