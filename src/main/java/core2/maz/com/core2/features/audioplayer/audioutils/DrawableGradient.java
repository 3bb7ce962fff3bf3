package core2.maz.com.core2.features.audioplayer.audioutils;

import android.graphics.drawable.GradientDrawable;

/**
 * Top-to-bottom gradient between the given colours, used behind the audio player and podcast
 * rows.
 */
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(int[] colors, int cornerRadius) {
        super(Orientation.TOP_BOTTOM, colors);
        setShape(RECTANGLE);
        setCornerRadius(cornerRadius);
    }
}
