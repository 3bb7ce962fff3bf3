package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * A child list of a section, as items of the item feed.
 */
public class ItemListResponseModel {
    private ArrayList<ItemResponseModel> items;

    public ItemListResponseModel(ArrayList<ItemResponseModel> items) {
        this.items = items;
    }

    public ArrayList<ItemResponseModel> getItems() {
        return items;
    }
}
