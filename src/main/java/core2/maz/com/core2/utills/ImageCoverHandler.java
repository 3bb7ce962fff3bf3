package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;

import java.util.Map;

/**
 * Cover images in the size that fits the view. A feed image lists the widths it is published in
 * with the URL of each ("sizes"). The sized file is loaded first and the original URL when that
 * fails.
 */
public class ImageCoverHandler {

    /**
     * The URL of the smallest published width that covers viewWidth (the largest when none does);
     * the original URL when the image lists no sizes. sizes maps widths to URLs.
     */
    public static String getBestImageUrl(Map<String, String> sizes, int viewWidth, String imageUrl) {
        if (sizes == null || sizes.isEmpty()) {
            return imageUrl;
        }
        String best = null;
        int bestWidth = 0;
        String largest = null;
        int largestWidth = -1;
        for (Map.Entry<String, String> size : sizes.entrySet()) {
            int width;
            try {
                width = Integer.parseInt(size.getKey().trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (width > largestWidth) {
                largestWidth = width;
                largest = size.getValue();
            }
            if (width >= viewWidth && (best == null || width < bestWidth)) {
                best = size.getValue();
                bestWidth = width;
            }
        }
        String url = best != null ? best : largest;
        return TextUtils.isEmpty(url) ? imageUrl : url;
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
