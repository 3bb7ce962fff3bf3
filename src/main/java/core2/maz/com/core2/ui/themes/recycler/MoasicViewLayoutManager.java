package core2.maz.com.core2.ui.themes.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager for the mosaic layout of the saved section. It reports the mosaic margin
 * as its bottom padding, so the last row ends that far above the bottom edge.
 */
public class MoasicViewLayoutManager extends LinearLayoutManager {

    private final int padding;

    public MoasicViewLayoutManager(Context context, int padding) {
        super(context);
        this.padding = padding;
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }
}
