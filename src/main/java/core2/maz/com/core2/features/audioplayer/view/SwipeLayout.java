package core2.maz.com.core2.features.audioplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row that the mini audio player sits in and that can be swiped to the left. A child laid out
 * with layout_gravity end (the right view) is revealed behind it. The swipe stops at the right
 * view's clamp (see {@link LayoutParams#clamp}); dragged on to the full width, the row counts as
 * swiped away. The listener is told which of the two was reached.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout layout, boolean moveToRight);

        /**
         * The row was released at or past the right view's clamp and rests there.
         */
        void onFirstSwipeClampReached(SwipeLayout layout, boolean rightSwipe);

        /**
         * The row was dragged over (almost) its whole width.
         */
        void onSecondSwipeClampReached(SwipeLayout layout, boolean rightSwipe);

        /**
         * The row settled open at its clamp.
         */
        void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight);

        /**
         * The row settled back closed.
         */
        void onRightStickyEdge(SwipeLayout layout, boolean moveToRight);
    }

    /**
     * The clamp of the right view: a distance in pixels, or CLAMP_PARENT (the whole width of the
     * row) or CLAMP_SELF (the right view's own width, the default).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int CLAMP_PARENT = -1;
        public static final int CLAMP_SELF = -2;

        public int clamp = CLAMP_SELF;

        public LayoutParams(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                clamp = ((LayoutParams) source).clamp;
            }
        }
    }

    /**
     * Share of the width past which a release counts as swiped away.
     */
    private static final float SWIPE_AWAY_SHARE = 0.9f;

    private final ViewDragHelper dragHelper;
    private OnSwipeListener onSwipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * The child with gravity end or right, or null when there is none.
     */
    public View getRightView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isRightView(child)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The child that is dragged: the first one that is not the right view.
     */
    private View getCenterView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isRightView(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean isRightView(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int absolute = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    /**
     * Distance from the closed position at which the row rests when opened; 0 without a right
     * view.
     */
    private int getClampDistance() {
        View rightView = getRightView();
        if (rightView == null) {
            return 0;
        }
        int clamp = ((LayoutParams) rightView.getLayoutParams()).clamp;
        if (clamp == LayoutParams.CLAMP_PARENT) {
            return getWidth();
        }
        if (clamp == LayoutParams.CLAMP_SELF) {
            return rightView.getWidth();
        }
        return Math.min(clamp, getWidth());
    }

    /**
     * Slides the row back to its closed position.
     */
    public void animateReset() {
        View center = getCenterView();
        if (center != null && center.getLeft() != 0) {
            dragHelper.smoothSlideViewTo(center, 0, center.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View center = getCenterView();
        int offset = center == null ? 0 : center.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (center != null && offset != 0) {
            center.offsetLeftAndRight(offset);
        }
        placeRightView();
    }

    /**
     * The right view sticks to the right edge of the dragged row.
     */
    private void placeRightView() {
        View center = getCenterView();
        View rightView = getRightView();
        if (center != null && rightView != null) {
            rightView.offsetLeftAndRight(center.getRight() - rightView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == getCenterView();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (onSwipeListener != null) {
                onSwipeListener.onBeginSwipe(SwipeLayout.this, false);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(-getWidth(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            placeRightView();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int offset = -releasedChild.getLeft();
            int clamp = getClampDistance();
            int target = 0;
            boolean swipedAway = offset >= getWidth() * SWIPE_AWAY_SHARE;
            boolean opened = clamp > 0 && offset >= clamp / 2;
            if (swipedAway && clamp < getWidth()) {
                target = getWidth();
            } else if (opened) {
                target = clamp;
            }
            dragHelper.settleCapturedViewAt(-target, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            if (onSwipeListener == null) {
                return;
            }
            if (swipedAway && clamp < getWidth()) {
                onSwipeListener.onSecondSwipeClampReached(SwipeLayout.this, false);
            } else if (opened) {
                onSwipeListener.onFirstSwipeClampReached(SwipeLayout.this, false);
                onSwipeListener.onLeftStickyEdge(SwipeLayout.this, false);
            } else {
                onSwipeListener.onRightStickyEdge(SwipeLayout.this, false);
            }
        }
    }
}
