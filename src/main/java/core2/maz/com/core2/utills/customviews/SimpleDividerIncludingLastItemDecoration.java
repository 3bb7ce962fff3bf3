/*
 * Reserves the divider's height below each row through the item offsets and then paints into that
 * gap, so no line overlaps a row.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;

/**
 * Draws a divider one dp high under every row of a vertical list, the last row included.
 */
public class SimpleDividerIncludingLastItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;

    public SimpleDividerIncludingLastItemDecoration(Resources resources) {
        paint.setColor(resources.getColor(R.color.description_text));
        // Rounds the density down but keeps at least one pixel: 2.625 gives 2 px, and 0.75 gives 1
        // px.
        dividerHeight = Math.max(1, (int) resources.getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so off-screen rows draw nothing; each line spans the
        // list width between its side paddings.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips the row's bottom margin, so the line fills the gap that getItemOffsets added
            // after it.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
