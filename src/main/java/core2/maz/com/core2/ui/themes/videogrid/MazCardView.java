package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;

/**
 * Rounded card with the cover image of one item and a play icon over its centre. Callers hand it
 * the item and the image size in dp; setData leaves the card's size to the caller, setCornerData
 * sizes the card to it.
 */
public class MazCardView extends FrameLayout {

    private static final float CORNER_RADIUS_DP = 8f;

    private final CardView cvRootContainer;
    private final MazImageView ivCover;
    private final ImageView ivCoverPlayVideo;

    public MazCardView(Context context) {
        this(context, null);
    }

    public MazCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MazCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cvRootContainer = new CardView(context);
        cvRootContainer.setCardElevation(0);
        addView(cvRootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivCover = new MazImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCover.setBackgroundResource(R.drawable.img_placeholder);
        cvRootContainer.addView(ivCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivCoverPlayVideo = new ImageView(context);
        ivCoverPlayVideo.setId(R.id.ivCoverPlayVideo);
        ivCoverPlayVideo.setImageResource(R.drawable.watch_play);
        ivCoverPlayVideo.setVisibility(GONE);
        int iconSize = (int) AppUtils.dipToPixels(context, 40f);
        cvRootContainer.addView(ivCoverPlayVideo, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
    }

    public CardView getCvRootContainer() {
        return cvRootContainer;
    }

    public ImageView getIvCoverPlayVideo() {
        return ivCoverPlayVideo;
    }

    /**
     * Loads the item's cover, choosing the image size closest to the given width in dp.
     */
    public void setData(Menu menu, PointF imageDimen) {
        if (menu == null) {
            return;
        }
        ivCover.setContentDescription(menu.getImageAltTag());
        if (menu.getImage() == null) {
            ivCover.clear();
            return;
        }
        int width = (int) AppUtils.dipToPixels(getContext(), imageDimen.x);
        String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
        ImageCoverHandler.loadImage(menu.getImage(), imageUrl, ivCover);
    }

    /**
     * Like setData, with rounded corners unless the feed turns them off, the card taking the given
     * size.
     */
    public void setCornerData(Menu menu, PointF imageDimen) {
        float radius = GenericUtilsKt.shouldDisableCornerRadius() ? 0 : AppUtils.dipToPixels(getContext(), CORNER_RADIUS_DP);
        cvRootContainer.setRadius(radius);
        getLayoutParams().width = (int) AppUtils.dipToPixels(getContext(), imageDimen.x);
        getLayoutParams().height = (int) AppUtils.dipToPixels(getContext(), imageDimen.y);
        setLayoutParams(getLayoutParams());
        setData(menu, imageDimen);
    }
}
