/*
 * Builds a screen with a toolbar that has a back arrow and a list filled by OptionsAdapter. The
 * first two rows open other testing screens. The remaining rows write the tapped theme name to
 * PersistentManager and rebind the list so the tick moves. The tick is worked out from the stored
 * value on every bind, so it always shows what is stored at that moment.
 */
package core2.maz.com.core2.features.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.customviews.SimpleDividerIncludingLastItemDecoration;

/**
 * Testing options of staging builds, opened from Settings: the analytics log tools, the push
 * simulator, and a layout theme that replaces the feed's layout of every section (the sections
 * read it on staging builds), or "default" to keep the feed's own.
 */
public class DebugOptionActivity extends AppCompatActivity {

    /**
     * Layout names the sections know; picking one shows every section in it.
     */
    static final String[] LAYOUT_THEMES = {"list", "cards", "text", "squared", "simpleGrid", "edge", "fullTile",
            "bigcards", "mosaic", "coverList", "grid", "carousel", "detail", "hero", "videoGrid"};

    private OptionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_recycler_view_layout);
        Toolbar toolbarContainer = findViewById(R.id.toolbarContainer);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        // setSupportActionBar has just run, so the action bar is not null here; its own title is
        // emptied because toolbarTitle carries the text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbarTitle.setText("Testing options");
        ColorUtils.setLightThemeColors(toolbarTitle, null, null, null);
        GenericUtilsKt.showToolbarShadow(findViewById(R.id.tabBarShadowView));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OptionsAdapter();
        recyclerView.setAdapter(adapter);
        // The divider decoration also draws a line under the last row.
        recyclerView.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(getResources()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home; returning true marks it handled
        // after the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows: the two tools, then "default" and each layout theme, the chosen one ticked.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.Holder> {

        @Override
        public int getItemCount() {
            // Two tool rows, one default row, then one row per theme: with 15 themes that is 18
            // rows.
            return 3 + LAYOUT_THEMES.length;
        }

        private String themeAt(int position) {
            // Row 2 is the default entry and rows 3 and up index the array, so row 3 gives "list"
            // and row 17 gives "videoGrid". Only positions 2 and above are valid; 0 or 1 would
            // index -3 or -2.
            return position == 2 ? getString(R.string.default_layout_theme) : LAYOUT_THEMES[position - 3];
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_notification_row_item, parent, false);
            // The inflated root's params are replaced so that every row fills the list's width.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (position == 0) {
                holder.title.setText(R.string.analytics_header_text);
            } else if (position == 1) {
                holder.title.setText(R.string.toolbar_header_simulate_push_key);
            } else {
                String theme = themeAt(position);
                // Case is ignored, so a stored "Cards" still ticks the "cards" row; when the
                // stored value matches no row, nothing is ticked.
                boolean chosen = theme.equalsIgnoreCase(PersistentManager.getLayoutThemeOnStaging());
                holder.title.setText(chosen ? theme + "  \u2713" : theme);
            }
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView title;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // While a row is being rebound or removed this is NO_POSITION (-1), which the
                // position > 1 check skips, so themeAt never gets a bad index.
                int position = getBindingAdapterPosition();
                if (position == 0) {
                    startActivity(new Intent(DebugOptionActivity.this, DebugAnalyticsActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(DebugOptionActivity.this, DebugMenuItemListActivity.class));
                } else if (position > 1) {
                    PersistentManager.setLayoutThemeOnStaging(themeAt(position));
                    // A new choice moves the tick between two rows, so the whole list is rebound
                    // rather than only the tapped row.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
