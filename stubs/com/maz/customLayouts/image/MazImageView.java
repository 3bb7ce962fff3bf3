// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): an image view that loads its image with Glide.
package com.maz.customLayouts.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** Loads a URL or file into itself with Glide, shaped and cached as its {@link ImageOptions} say. */
public class MazImageView extends AppCompatImageView {
    private static final int DEFAULT_ROUNDED_RADIUS_DP = 8;

    private int roundedRadiusDp = DEFAULT_ROUNDED_RADIUS_DP;

    public MazImageView(Context context) {
        super(context);
    }

    public MazImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MazImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The corner radius, in dp, of {@link TransformImage#CENTER_CROP_ROUNDED}. */
    public void setRoundedRadius(int radiusDp) {
        roundedRadiusDp = radiusDp;
    }

    public void loadImage(String url) {
        load(url, null, null);
    }

    public void loadImage(String url, ImageOptions options) {
        load(url, options, null);
    }

    public void loadImage(String url, ImageLoaderCallbacks callbacks) {
        load(url, null, callbacks);
    }

    public void loadImage(String url, ImageOptions options, ImageLoaderCallbacks callbacks) {
        load(url, options, callbacks);
    }

    public void loadImage(File file, ImageOptions options) {
        load(file, options, null);
    }

    /** Cancels a running load and empties the view. */
    public void clear() {
        Glide.with(this).clear(this);
        setImageDrawable(null);
    }

    private void load(Object model, @Nullable ImageOptions options, @Nullable ImageLoaderCallbacks callbacks) {
        RequestBuilder<Drawable> request = Glide.with(this).load(model);
        if (options != null) {
            request = applyOptions(request, options);
        }
        if (callbacks != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object failedModel,
                                            @NonNull Target<Drawable> target, boolean isFirstResource) {
                    callbacks.onFailed(e != null ? e : new Exception("Could not load " + failedModel));
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object loadedModel,
                                               Target<Drawable> target, @NonNull DataSource dataSource,
                                               boolean isFirstResource) {
                    callbacks.onSuccess(resource);
                    return false;
                }
            });
        }
        request.into(this);
    }

    private RequestBuilder<Drawable> applyOptions(RequestBuilder<Drawable> request, ImageOptions options) {
        if (options.getPlaceholder() != 0) {
            request = request.placeholder(options.getPlaceholder());
        }
        if (options.getPriority() != null) {
            request = request.priority(options.getPriority() == Priority.IMMEDIATE
                    ? com.bumptech.glide.Priority.IMMEDIATE : com.bumptech.glide.Priority.HIGH);
        }
        if (options.getDiskStrategy() == CacheStrategy.SOURCE) {
            request = request.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        Dimensions dimensions = options.getDimensions();
        if (dimensions != null) {
            request = request.override(dimensions.getWidth(), dimensions.getHeight());
        }
        TransformImage transform = options.getTransform();
        if (transform == null) {
            return request;
        }
        switch (transform) {
            case BLUR:
                return request.transform(new BlurTransformation());
            case CENTER_CROP:
                return request.centerCrop();
            case CENTER_CROP_ROUNDED:
                return request.transform(new CenterCrop(), new RoundedCorners(roundedRadiusPx()));
            case FIT_CENTER:
                return request.fitCenter();
            default:
                return request.dontTransform();
        }
    }

    private int roundedRadiusPx() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, roundedRadiusDp,
                getResources().getDisplayMetrics());
        return Math.max(1, Math.round(px));
    }
}
