/*
 * Feeds every touch to a pinch detector and a gesture detector, and both change one shared matrix
 * and a cumulative scale. At scale 1 the view uses FIT_CENTER and ignores drags. The first zoom
 * copies the fitted matrix and switches to MATRIX; each later scale or pan edits that matrix,
 * clamps it to the view and applies it. Reaching scale 1, a double tap while zoomed, or a new
 * drawable each return the view to the fitted layout.
 */
package core2.maz.com.core2.utills.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.maz.customLayouts.image.MazImageView;

/**
 * Gallery image that can be zoomed with two fingers or a double tap (up to 4x) and panned while
 * zoomed. A single tap is still a click. Unzoomed, the image is fitted to the view.
 */
public class TouchImageView extends MazImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scale relative to the fitted image, which zoomBy keeps between 1 and MAX_SCALE; 1 means
     * unzoomed.
     */
    private float currentScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout has passed, so the first tap of a double
                // tap does not also count as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                // Each distance is the last position minus the new one, so it is negated to move
                // the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return currentScale > 1f;
    }

    /**
     * Back to the whole image fitted to the view.
     */
    public void resetZoom() {
        currentScale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Example: at scale 3 a factor of 2 would give 6, which is clamped to 4, so the matrix is
        // scaled by only 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
        factor = newScale / currentScale;
        // Back at 1 the view returns to FIT_CENTER, and the next zoom copies a fresh fitted
        // matrix.
        if (newScale == 1f) {
            resetZoom();
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Zooming starts from the fitted image.
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        currentScale = newScale;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(zoomMatrix);
    }

    /**
     * No gap may show at an edge of an image larger than the view; a smaller one stays centred.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the image's own bounds through the matrix to find where the image now sits in the
        // view.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomMatrix.mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        zoomMatrix.postTranslate(dx, dy);
    }

    private static float shift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            // Example: a 600 px image at 200..800 in a 1000 px view gives 400 / 2 - 200 = 0, so it
            // stays centred.
            return (size - length) / 2 - start;
        }
        // Example: a 2000 px image at 50..2050 moves back by 50; at -1200..800 it moves right by
        // 200 to meet the far edge.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isZoomed()) {
            // While zoomed the pager must not take the drag as a page change.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so the detectors keep receiving the whole gesture.
        return true;
    }
}
