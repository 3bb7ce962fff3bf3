/*
 * Pull-to-refresh that hands sideways gestures to its children. On each down it records the start
 * point. On each move it compares sideways and downward travel from that point. Once sideways
 * travel passes the touch slop and is larger than the downward travel, the gesture is marked
 * horizontal. Interception then stays off until the next down. In every other case
 * SwipeRefreshLayout decides as usual.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around the feed screens. The screens hold horizontal pagers and carousels, so a
 * gesture that moves sideways more than down is left to them and doesn't start a refresh.
 */
public class MazSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalGesture;

    public MazSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MazSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Reset on each down, so one sideways gesture doesn't block the next one.
                horizontalGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalGesture) {
                    return false;
                }
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // With a slop of 16 px, a move of dx 20 and dy 10 counts as horizontal; dx 20 with
                // dy 25 goes on to the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    horizontalGesture = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
