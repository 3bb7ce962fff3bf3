package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsControllerCompat;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/**
 * Colours derived from the feed's primary colour. A light primary colour (luminance above one
 * half) makes a light theme: toolbar texts and icons then turn dark so they stay readable.
 */
public class ColorUtils {

    private static final String DEFAULT_PRIMARY_COLOR = "#000000";

    /** The feed's primary colour as "#RRGGBB", black when the feed has none. */
    public static String getPrimaryColor() {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || TextUtils.isEmpty(feed.getPrimaryColor())) {
            return DEFAULT_PRIMARY_COLOR;
        }
        return feed.getPrimaryColor();
    }

    public static boolean isLightColorTheme() {
        return androidx.core.graphics.ColorUtils.calculateLuminance(CachingManager.getColor(getPrimaryColor())) > 0.5;
    }

    /** Colour of texts and icons drawn on the primary colour. */
    public static int getTintColor() {
        return isLightColorTheme() ? Color.BLACK : Color.WHITE;
    }

    /** In a light theme the status bar icons turn dark. */
    public static void changeStatusBarToLightTheme(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(isLightColorTheme());
    }

    /**
     * Tints a toolbar's title, back icon, navigation/overflow icons and action text for a light
     * theme; any of them may be null. A dark theme leaves them as they are.
     */
    public static void setLightThemeColors(TextView title, ImageView icon, View toolbar, TextView actionText) {
        if (!isLightColorTheme()) {
            return;
        }
        int tint = getTintColor();
        if (title != null) {
            title.setTextColor(tint);
        }
        if (icon != null) {
            icon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar instanceof Toolbar) {
            Drawable navigationIcon = ((Toolbar) toolbar).getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable overflowIcon = ((Toolbar) toolbar).getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (actionText != null) {
            actionText.setTextColor(tint);
        }
    }
}
