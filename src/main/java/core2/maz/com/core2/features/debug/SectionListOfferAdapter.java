/*
 * Lists Menu items by title, and turns a tapped row into a test push payload that it stores
 * through PersistentManager.setFirstNotificationTypeRequest. The payload is a JSON object with
 * "l_url" (the prefix given to the constructor plus the item identifier), the fixed message
 * "Testing", and "item" (the item's fields serialised through ItemNotification).
 * DebugMenuItemListActivity.sendNotification later reads this payload back and parses those same
 * three keys.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SectionListOfferAdapter extends RecyclerView.Adapter<SectionListOfferAdapter.SingleItemRowHolder> {

    private ArrayList<Menu> itemsList;
    private Context mContext;
    /**
     * Prefix for the "l_url" value. For example, "p/" with identifier "abc" gives "p/abc".
     */
    private String _lurl;

    public SectionListOfferAdapter(Context context, ArrayList<Menu> itemsList, String lurl) {
        this.itemsList = itemsList;
        this.mContext = context;
        this._lurl = lurl;
    }

    @Override
    public int getItemCount() {
        // Returns the list size when AppUtils.isEmpty reports the list as non-empty, and 0
        // otherwise.
        if (!AppUtils.isEmpty(itemsList) && itemsList.size() > 0) {
            return itemsList.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int position) {
        Menu section = itemsList.get(position);
        holder.tv_title_name.setText(section.getTitle());
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the row root's layout_ attributes from the XML are not applied.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.debug_notification_row_item, null);
        return new SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tv_title_name;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
            // The holder is the row's click listener, so a tap resolves the item from the holder's
            // current adapter position.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Menu section = itemsList.get(getAdapterPosition());
            // The toast appears before the payload is built, so it still shows if building the
            // payload then fails.
            Toast.makeText(mContext, mContext.getString(R.string.text_copy_payload) + section.getTitle(), Toast.LENGTH_SHORT).show();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("l_url", _lurl + section.getIdentifier());
                jsonObject.put("message", "Testing");

                ItemNotification itemNotification = new ItemNotification();
                itemNotification.setContentUrl(itemsList.get(getAdapterPosition()).getContentUrl());
                itemNotification.setIdentifier(section.getIdentifier());
                itemNotification.setType(section.getType());
                itemNotification.setUrl(section.getSourceUrl());
                Gson gson = new Gson();
                // The item is serialised by Gson and parsed back into a JSONObject so it nests as
                // an object rather than a quoted string. sendNotification relies on that when it
                // calls getJSONObject("item").
                String json = gson.toJson(itemNotification);
                JSONObject jsonObjectItem = new JSONObject(json);
                jsonObject.put("item", jsonObjectItem);

                // There is one stored slot, so each tap replaces the previous payload. Any failure
                // above is only logged, and in that case nothing is stored.
                PersistentManager.setFirstNotificationTypeRequest(jsonObject.toString());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "");
            }
        }
    }
}
