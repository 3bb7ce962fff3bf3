package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import core2.maz.com.core2.utills.AppUtils;

/**
 * Vertical manager of the edge layout. It also gives the size of its cards: a card takes most of
 * the screen width (less on tablets) and its image is 16:9 of that width.
 */
public class EdgeViewCenterLayoutManager extends CenterLayoutManager {

    private final int widthOfItemView;
    private final int heightOfImageView;

    public EdgeViewCenterLayoutManager(Context context) {
        super(context);
        int screenWidth;
        if (context instanceof Activity) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics((Activity) context);
            screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        // Example: a 1080 px wide phone gives 972 x 546 px, a 1600 px tablet 960 x 540 px.
        float share = AppUtils.isSmartPhone(context) ? 0.9f : 0.6f;
        widthOfItemView = (int) (screenWidth * share);
        heightOfImageView = widthOfItemView * 9 / 16;
    }

    public int getWidthOfItemView() {
        return widthOfItemView;
    }

    public int getHeightOfImageView() {
        return heightOfImageView;
    }
}
