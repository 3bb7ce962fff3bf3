package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;

import java.util.Arrays;

/**
 * Cover images in the size that fits the view. A feed image lists the widths it is published in
 * ("sizes"); the file of width w is the image URL with "-w" before the extension. The sized file
 * is loaded first and the original URL when that fails.
 */
public class ImageCoverHandler {

    /**
     * The URL of the smallest published width that covers viewWidth (the largest when none does);
     * the original URL when the image lists no sizes.
     */
    public static String getBestImageUrl(int[] sizes, int viewWidth, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || sizes == null || sizes.length == 0) {
            return imageUrl;
        }
        int[] sorted = sizes.clone();
        Arrays.sort(sorted);
        int best = sorted[sorted.length - 1];
        for (int size : sorted) {
            if (size >= viewWidth) {
                best = size;
                break;
            }
        }
        int dot = imageUrl.lastIndexOf('.');
        int slash = imageUrl.lastIndexOf('/');
        if (dot <= slash) {
            return imageUrl;
        }
        return imageUrl.substring(0, dot) + "-" + best + imageUrl.substring(dot);
    }

    public static void loadImage(String originalUrl, String bestUrl, MazImageView imageView) {
        loadImageWithOptions(originalUrl, bestUrl, imageView, null);
    }

    public static void loadImage(String originalUrl, String bestUrl, MazImageView imageView, int width, int height) {
        ImageOptions options = new ImageOptions(TransformImage.NONE);
        if (width > 0 && height > 0) {
            options.setDimensions(new Dimensions(width, height));
        }
        loadImageWithOptions(originalUrl, bestUrl, imageView, options);
    }

    public static void loadImageWithOptions(String originalUrl, String bestUrl, MazImageView imageView, ImageOptions options) {
        if (imageView == null) {
            return;
        }
        String url = TextUtils.isEmpty(bestUrl) ? originalUrl : bestUrl;
        imageView.loadImage(url, options, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable drawable) {
            }

            @Override
            public void onFailed(Exception e) {
                if (!TextUtils.isEmpty(originalUrl) && !originalUrl.equals(url)) {
                    imageView.loadImage(originalUrl, options);
                }
            }
        });
    }
}
