/*
 * Turns each SectionContentModel into a vertical row. The row has a title made of the path's
 * labels joined with " > ", and a horizontal RecyclerView of the menus stored under the path's
 * last identifier, shown by a SectionListOfferAdapter that receives the path's link prefix. Rows
 * are built in code around the shared debug row layout.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;

/**
 * Push simulator list: one row per content path of the feed ("Section > Sub menu"), holding the
 * path's items side by side. Tapping an item stores a test push for it (see
 * SectionListOfferAdapter) whose link is the app's item link "core://item/<path ids>?item=<id>".
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private final Context mContext;
    private final ArrayList<SectionContentModel> dataList;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionContentModel> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Link of the path without the item id, which the item row appends.
     */
    static String getItemLinkPrefix(SectionContentModel model) {
        return "core://item/" + TextUtils.join("/", model.getIdentifierList()) + "?item=";
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is inflated against row so its attributes resolve, but it is attached by hand
        // and given full-width LinearLayout params.
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_notification_row_item, row, false);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(header);
        RecyclerView items = new RecyclerView(parent.getContext());
        items.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        row.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title view is looked up once here, so binding does not search the row again.
        return new ItemRowHolder(row, header.findViewById(R.id.tv_title_name), items);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        SectionContentModel model = dataList.get(position);
        holder.title.setText(TextUtils.join(" > ", model.getLabelList()));
        // Items are fetched again on every bind, so the row shows the feed as it stands at that
        // moment.
        ArrayList<Menu> items = AppFeedManager.getMenus(model.getLastIdentifier());
        // A fresh inner adapter replaces whatever adapter a recycled row held from its previous
        // path.
        holder.items.setAdapter(new SectionListOfferAdapter(mContext, items, getItemLinkPrefix(model)));
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView items;

        ItemRowHolder(View itemView, TextView title, RecyclerView items) {
            super(itemView);
            this.title = title;
            this.items = items;
        }
    }
}
