package core2.maz.com.core2.ui.themes.modular.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Text block of the news module whose lines flow around the views placed inside it (an image at
 * a corner, say): each line uses the width left free by the children beside it. Without children
 * it is a plain wrapping text.
 */
public class FlowTextView extends RelativeLayout {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    /**
     * Start x, baseline y and text of every line, worked out in onMeasure.
     */
    private final List<Line> lines = new ArrayList<>();

    private static class Line {
        final float x;
        final float baseline;
        final String text;

        Line(float x, float baseline, String text) {
            this.x = x;
            this.baseline = baseline;
            this.text = text;
        }
    }

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int textHeight = layoutLines(width);
        int height = Math.max(getMeasuredHeight(), textHeight);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Breaks the text into lines; returns the height they take.
     */
    private int layoutLines(int width) {
        lines.clear();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float top = getPaddingTop();
        String remaining = text.toString();
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        while (!remaining.isEmpty() && right > left) {
            float[] span = freeSpan(top, top + lineHeight, left, right);
            int count = span[1] - span[0] > 0 ? paint.breakText(remaining, true, span[1] - span[0], null) : 0;
            if (count > 0) {
                int end = breakAtWord(remaining, count);
                int newline = remaining.indexOf('\n');
                if (newline >= 0 && newline < end) {
                    end = newline + 1;
                }
                lines.add(new Line(span[0], top - metrics.ascent, remaining.substring(0, end).trim()));
                remaining = remaining.substring(end).replaceFirst("^ +", "");
            }
            top += lineHeight;
        }
        return (int) Math.ceil(top + getPaddingBottom());
    }

    /**
     * A line ends at the last space that fits, unless a single word is wider than the line.
     */
    private static int breakAtWord(String text, int count) {
        if (count >= text.length()) {
            return text.length();
        }
        int space = text.lastIndexOf(' ', count);
        return space > 0 ? space + 1 : count;
    }

    /**
     * The widest run of [left, right] not covered by a visible child overlapping the line.
     */
    private float[] freeSpan(float lineTop, float lineBottom, float left, float right) {
        float start = left;
        float end = right;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child.getBottom() <= lineTop || child.getTop() >= lineBottom) {
                continue;
            }
            // A child nearer the left edge pushes the line start, otherwise it cuts the line end.
            if (child.getLeft() - start < end - child.getRight()) {
                start = Math.max(start, child.getRight());
            } else {
                end = Math.min(end, child.getLeft());
            }
        }
        return new float[]{start, Math.max(start, end)};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && getChildCount() > 0) {
            // Children have their place only now, so the lines are worked out again around them.
            layoutLines(r - l);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            canvas.drawText(line.text, line.x, line.baseline, paint);
        }
    }
}
