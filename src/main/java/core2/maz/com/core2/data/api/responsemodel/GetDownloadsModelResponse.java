package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The user's downloads; each item may hold its seasons and episodes in contentArray.
 */
public class GetDownloadsModelResponse {
    private ArrayList<ItemResponseModel> content;

    public ArrayList<ItemResponseModel> getContent() {
        return content;
    }
}
