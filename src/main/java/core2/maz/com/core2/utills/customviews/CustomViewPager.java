package core2.maz.com.core2.utills.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Article pager whose swiping can be switched off (while a page scrolls sideways content of its
 * own) and which reports a swipe past the first or the last page.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Called when the user drags beyond an end of the pager, where no page follows.
     */
    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }

    private boolean pagingEnabled = true;
    private OnSwipeOutListener onSwipeOutListener;
    private float downX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.onSwipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                checkSwipeOut(event.getX() - downX);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A drag of more than a tenth of the width to the right on the first page, or to the left on
     * the last one, is a swipe out.
     */
    private void checkSwipeOut(float deltaX) {
        PagerAdapter adapter = getAdapter();
        if (onSwipeOutListener == null || adapter == null || Math.abs(deltaX) < getWidth() / 10f) {
            return;
        }
        if (deltaX > 0 && getCurrentItem() == 0) {
            onSwipeOutListener.onSwipeOutAtStart();
        } else if (deltaX < 0 && getCurrentItem() == adapter.getCount() - 1) {
            onSwipeOutListener.onSwipeOutAtEnd();
        }
    }
}
